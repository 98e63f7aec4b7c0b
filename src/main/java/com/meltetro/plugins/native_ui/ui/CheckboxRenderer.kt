package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Renders NativeUI Checkbox components as Material 3 Checkbox.
 *
 * Keeps a local checked state plus the last value sent to the bridge;
 * an incoming value only overrides the local state when it differs
 * from the last sent value.
 *
 * Props:
 *   - value:      Boolean controlled state
 *   - label:      String - displayed next to the checkbox
 *   - on_change:  callback ID - fired on state change
 *   - disabled:   Boolean
 *   - a11y_label: String - accessibility label
 *   - a11y_hint:  String - accessibility hint
 *
 * Events:
 *   - on_change -> fires bridge with checked state
 */
internal object CheckboxRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val value = node.props.getBool("value", false)
        val label = node.props.getString("label")
        val callbackId = node.props.getCallbackId("on_change")
        val disabled = node.props.getBool("disabled", false)
        val a11yLabel = node.props.getString("a11y_label")
        val a11yHint = node.props.getString("a11y_hint")

        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        // Keyed on node.id, so a different node starts fresh from its own prop, while re-renders
        // of the same node keep the user's toggled state.
        val checkedState = remember(node.id) { mutableStateOf(value) }
        // Starts equal to the initial prop, so the first LaunchedEffect run does not rewrite
        // checkedState.
        val lastSentValue = remember(node.id) { mutableStateOf(value) }

        // Runs only when the incoming prop changes. An echo of a value this checkbox just sent
        // already matches lastSentValue, so it is skipped and the local state stands. For example,
        // after a tap sends true, an incoming true changes nothing, while an incoming false resets
        // both states to false.
        LaunchedEffect(value) {
            if (value != lastSentValue.value) {
                checkedState.value = value
                lastSentValue.value = value
            }
        }

        val colors = CheckboxDefaults.colors(
            checkedColor = tokens.primary,
            uncheckedColor = tokens.outline,
            checkmarkColor = tokens.onPrimary,
            disabledCheckedColor = tokens.primary.copy(alpha = 0.38f),
            disabledUncheckedColor = tokens.outline.copy(alpha = 0.38f),
        )

        // Updates both states before notifying, so the value echoed back through props matches
        // lastSentValue and is ignored.
        val toggle: (Boolean) -> Unit = { newValue ->
            checkedState.value = newValue
            lastSentValue.value = newValue
            if (callbackId != 0) {
                NativeUIBridge.sendCheckboxChangeEvent(callbackId, node.id, newValue)
            }
        }

        // Whole row is the toggle surface.
        Row(
            modifier = nuiA11y(modifier, a11yLabel, a11yHint).toggleable(
                value = checkedState.value,
                enabled = !disabled,
                role = Role.Checkbox,
                onValueChange = toggle,
            ),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Has no handler of its own, so the Row's toggleable receives every tap and there is
            // one semantics node for accessibility.
            Checkbox(
                checked = checkedState.value,
                // null - the row handles toggling.
                onCheckedChange = null,
                enabled = !disabled,
                colors = colors,
            )

            // An empty label adds no Text, so no spacing is left after the box.
            if (label.isNotEmpty()) {
                Text(
                    text = label,
                    color = tokens.onSurface,
                    fontFamily = nuiDefaultFontFamily(),
                )
            }
        }
    }
}
