/*
 * Draws a node as one of four Material 3 button composables chosen by the variant prop. All four
 * share the same click handler, accessibility modifier, token-based corner shape and content
 * lambda, which puts an optional icon before an optional label. Colours come from the token set
 * matching the system dark mode. Any variant not matched explicitly, including "primary",
 * "destructive" and an empty string, falls to the filled `Button`; "destructive" only swaps its
 * colours.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Material 3 button.
 *
 * Props:
 *   - label:      String
 *   - variant:    "filled" (default, also "primary"), "outlined", "text", "tonal", "destructive"
 *   - icon:       MaterialIcon name drawn before the label
 *   - disabled:   Boolean
 *   - a11y_label, a11y_hint
 *
 * A press sends the node's on_press callback (none when it is 0).
 */
internal object ButtonRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val p = node.props
        val label = p.getString("label")
        val variant = p.getString("variant", "filled")
        val icon = p.getString("icon")
        // Passed on as `enabled = false`, so Compose ignores clicks and no press event is sent.
        val disabled = p.getBool("disabled")
        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light

        // An on_press of 0 means no callback; the node id tells the host which button sent the
        // press.
        val onClick = {
            if (node.onPress != 0) NativeUIBridge.sendPressEvent(node.onPress, node.id)
        }
        // The incoming modifier already carries the node's layout and style from `NodeView`, and
        // accessibility labels are added on top of it.
        val m = nuiA11y(modifier, p.getString("a11y_label"), p.getString("a11y_hint"))
        val shape = RoundedCornerShape(tokens.radiusMd)
        val content: @Composable RowScope.() -> Unit = {
            if (icon.isNotEmpty()) {
                // The label describes the button, so the icon has no description of its own.
                MaterialIcon(name = icon, size = 18.dp)
                // The gap appears only when both icon and label exist, so an icon-only button has
                // no trailing space.
                if (label.isNotEmpty()) Spacer(Modifier.width(8.dp))
            }
            if (label.isNotEmpty()) Text(label, fontFamily = nuiDefaultFontFamily())
        }

        // The default "filled" applies only when the prop is missing; a present but unknown value
        // reaches the else branch the same way.
        when (variant) {
            "outlined" -> OutlinedButton(
                onClick = onClick, modifier = m, enabled = !disabled, shape = shape,
                colors = ButtonDefaults.outlinedButtonColors(contentColor = tokens.primary),
                border = BorderStroke(1.dp, tokens.outline), content = content,
            )
            "text" -> TextButton(
                onClick = onClick, modifier = m, enabled = !disabled, shape = shape,
                colors = ButtonDefaults.textButtonColors(contentColor = tokens.primary), content = content,
            )
            "tonal" -> FilledTonalButton(
                onClick = onClick, modifier = m, enabled = !disabled, shape = shape,
                colors = ButtonDefaults.filledTonalButtonColors(
                    containerColor = tokens.secondary, contentColor = tokens.onSecondary,
                ),
                content = content,
            )
            else -> Button(
                onClick = onClick, modifier = m, enabled = !disabled, shape = shape,
                colors = if (variant == "destructive") {
                    // Destructive keeps the filled button's shape and layout and changes only its
                    // container and content colours.
                    ButtonDefaults.buttonColors(containerColor = tokens.destructive, contentColor = tokens.onDestructive)
                } else {
                    ButtonDefaults.buttonColors(containerColor = tokens.primary, contentColor = tokens.onPrimary)
                },
                content = content,
            )
        }
    }
}
