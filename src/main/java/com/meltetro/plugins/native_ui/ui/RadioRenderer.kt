/*
 * Draws one radio option as a full-width row whose whole area is the touch target, with the radio
 * circle and an optional label inside. The two-argument Render passes no selection, no caller-side
 * disable and no callback to the full overload, so that row shows unselected and clicking it does
 * nothing. Selection is found by comparing the caller's selectedValue with the node's "value"
 * prop, and colors come from the light or dark theme tokens.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Single radio button + label. The current selection, the disabled override and the
 * change callback are passed in by the caller.
 *
 * Props:
 *   value        — option value
 *   label        — optional text
 *   disabled     — bool
 */
object RadioRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) = Render(node, modifier, null, false, null)

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier, selectedValue: String?, disabled: Boolean, onValueChange: ((String) -> Unit)?) {
        val props    = node.props
        val value    = props.getString("value")
        val label    = props.getString("label")
        // Either the caller or the node's own "disabled" prop can disable the row, and neither can
        // re-enable what the other disabled.
        val isDisabled = disabled || props.getBool("disabled")
        // Plain string equality: an option with value "a" shows selected only when selectedValue
        // is exactly "a".
        val isSelected = selectedValue == value
        val isDark   = isSystemInDarkTheme()
        val tokens = if (isDark) NativeUITheme.dark else NativeUITheme.light
        // Disabled states reuse the enabled colors at 38% alpha, so a disabled selected option
        // still reads as selected.
        val colors = RadioButtonDefaults.colors(
            selectedColor        = tokens.primary,
            unselectedColor      = tokens.onSurfaceVariant,
            disabledSelectedColor   = tokens.primary.copy(alpha = 0.38f),
            disabledUnselectedColor = tokens.onSurfaceVariant.copy(alpha = 0.38f),
        )

        Row(
            modifier = modifier
                .fillMaxWidth()
                .selectable(
                    selected = isSelected,
                    enabled  = !isDisabled,
                    role     = Role.RadioButton,
                    onClick  = { onValueChange?.invoke(value) },
                ),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null onClick makes the circle and label share the Row's single clickable area and
            // its radio-button semantics.
            RadioButton(
                selected  = isSelected,
                onClick   = null, // handled by Row.selectable
                enabled   = !isDisabled,
                colors    = colors,
            )
            // An empty label draws no Text, so the row holds only the circle.
            if (label.isNotEmpty()) {
                Text(text = label, color = tokens.onSurface, fontFamily = nuiDefaultFontFamily())
            }
        }
    }
}
