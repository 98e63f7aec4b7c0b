package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * A field showing the chosen option's label (or the placeholder); a tap opens a menu of the options.
 *
 * Props:
 *   - options:     list of {"value": String, "label": String} maps
 *   - value:       String controlled value (the chosen option's value)
 *   - placeholder: String shown while no option is chosen
 *   - on_change:   callback ID - select change with the picked option's value
 *   - disabled:    Boolean
 *   - a11y_label, a11y_hint
 *
 * An incoming value only overrides the local choice when it differs from the last sent value.
 */
internal object SelectRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val p = node.props
        val value = p.getString("value")
        val placeholder = p.getString("placeholder")
        val onChangeCb = p.getCallbackId("on_change")
        val disabled = p.getBool("disabled")
        // Anything other than a list gives no options; each entry must be a map, or the cast
        // fails.
        val options = (p["options"] as? List<*>).orEmpty().map { o ->
            val m = o as Map<*, *>
            // A missing label falls back to the value: {"value": "a"} gives the pair ("a", "a").
            m["value"].toString() to (m["label"] ?: m["value"]).toString()
        }
        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light

        // Keyed on node.id, so another node in this slot starts from its own value.
        val selected = remember(node.id) { mutableStateOf(value) }
        val lastSentValue = remember(node.id) { mutableStateOf(value) }
        // The menu's open flag stays local and is never sent.
        var expanded by remember { mutableStateOf(false) }
        // The echo of our own pick matches lastSentValue and is skipped; any other value replaces
        // the choice.
        LaunchedEffect(value) { adoptServerValue(value, lastSentValue, selected) }

        // A value matching no option shows the placeholder; with duplicate values the first
        // option's label wins.
        val chosenLabel = options.firstOrNull { it.first == selected.value }?.second
        // The accessibility modifier wraps the field and its menu together.
        Box(nuiA11y(modifier, p.getString("a11y_label"), p.getString("a11y_hint"))) {
            Row(
                modifier = Modifier
                    .border(1.dp, tokens.outline, RoundedCornerShape(tokens.radiusSm))
                    .clickable(enabled = !disabled) { expanded = true }
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = chosenLabel ?: placeholder,
                    modifier = Modifier.weight(1f),
                    color = if (chosenLabel != null) tokens.onSurface else tokens.onSurfaceVariant,
                    fontFamily = nuiDefaultFontFamily(),
                )
                MaterialIcon(name = "arrow_drop_down", tint = tokens.onSurfaceVariant)
            }
            ExpressiveMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                // A pick is recorded as sent before the event, so its echo is skipped; picking the
                // option already chosen sends again.
                options.forEach { (optionValue, optionLabel) ->
                    DropdownMenuItem(
                        text = { Text(optionLabel, fontFamily = nuiDefaultFontFamily()) },
                        onClick = {
                            expanded = false
                            selected.value = optionValue
                            lastSentValue.value = optionValue
                            if (onChangeCb != 0) NativeUIBridge.sendSelectChangeEvent(onChangeCb, node.id, optionValue)
                        },
                    )
                }
            }
        }
    }
}
