package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

// `Toggle(label:value:on_change:)` — Switch (binary state) plus optional
// text label to the side. Uses the optimistic local-state -> `lastSentValue`
// echo-suppression pattern (see the `LaunchedEffect(value)` below) so an
// echo round-trip never overwrites a newer user edit.
internal object ToggleRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val label = props.getString("label")
        val value = props.getBool("value")
        val callbackId = props.getCallbackId("on_change")
        val disabled = props.getBool("disabled")
        val a11yLabel = props.getString("a11y_label")
        val a11yHint = props.getString("a11y_hint")

        // Picks the palette from the system dark-mode setting on every composition, so switching
        // themes recolors the toggle without a new node.
        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light

        // Optimistic local state: renders the new value immediately on tap so the
        // Switch animates without waiting for an echo cycle. `lastSentValue`
        // tracks what the user last sent; when it is echoed back we discard the
        // echo instead of overwriting a value the user has already moved past.
        // Resets to the prop when the node is re-keyed (different toggle rendered
        // at the same tree position).
        var isChecked by remember(node.id) { mutableStateOf(value) }
        var lastSentValue by remember(node.id) { mutableStateOf(value) }
        // Keyed on the prop alone, so this runs once on first composition, where value already
        // equals lastSentValue and nothing changes, then again each time the host sends a
        // different value.
        LaunchedEffect(value) {
            // An echo of the value the user just sent matches lastSentValue and is dropped.
            // Example: user taps to true, host echoes true, isChecked stays as the user left it.
            if (value != lastSentValue) {
                isChecked = value
                lastSentValue = value
            }
        }
        val switchColors = SwitchDefaults.colors(
            checkedThumbColor = tokens.onPrimary,
            checkedTrackColor = tokens.primary,
            checkedBorderColor = tokens.primary,
            uncheckedThumbColor = tokens.outline,
            uncheckedTrackColor = tokens.surfaceVariant,
            uncheckedBorderColor = tokens.outline
        )
        // Updates local state before sending, so the Switch moves at once even when no callback is
        // bound.
        val onChange: (Boolean) -> Unit = { new ->
            isChecked = new
            lastSentValue = new
            if (callbackId != 0) {
                NativeUIBridge.sendToggleChangeEvent(callbackId, node.id, new)
            }
        }
        // Accessibility label and hint go on the outermost element, the row when there is a label
        // and the bare Switch otherwise, so only one node carries them.
        val semantics = nuiA11y(modifier, a11yLabel, a11yHint)
        if (label.isNotEmpty()) {
            // Tap the whole label-and-switch row to flip the toggle.
            // `role = Switch` gives the row switch semantics for
            // accessibility. Disabled applies to both the row
            // (`toggleable.enabled`) and the inner Switch (`enabled`).
            Row(
                modifier = semantics.toggleable(
                    value = isChecked,
                    enabled = !disabled,
                    role = Role.Switch,
                    onValueChange = onChange
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1 lets the label take all spare width, which pushes the Switch to the end
                // of the row.
                Text(
                    label,
                    modifier = Modifier.weight(1f),
                    color = tokens.onSurface,
                    fontFamily = nuiDefaultFontFamily(),
                )
                // Keeps an 8 dp gap between the label and the Switch even when the label fills its
                // width.
                Spacer(Modifier.width(8.dp))
                // null onCheckedChange: the Row's `toggleable` modifier owns
                // the tap target, so the row is the single source of truth
                // for tap handling.
                Switch(
                    checked = isChecked,
                    onCheckedChange = null,
                    enabled = !disabled,
                    colors = switchColors
                )
            }
        } else {
            // Label-less switch: tap on the thumb fires the callback directly.
            Switch(
                checked = isChecked,
                onCheckedChange = onChange,
                modifier = semantics,
                enabled = !disabled,
                colors = switchColors
            )
        }
    }
}
