/*
 * Draws a Material linear progress bar from a node's props. A "value" prop gives a determinate
 * bar, and no "value" prop gives an indeterminate one. Both kinds use the theme's primary and
 * surfaceVariant colours and carry the a11y_label.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * A linear progress bar.
 *
 * Props:
 *   - value:      Float 0..1 - the filled fraction; without it the bar is indeterminate
 *   - a11y_label: String - accessibility label
 */
object ProgressBarRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        val barModifier = nuiA11y(modifier, node.props.getString("a11y_label"), "")
        // The key's presence, not its number, picks the mode, so a value of 0 still gives a
        // determinate, empty bar.
        if (node.props["value"] != null) {
            val value = node.props.getFloat("value")
            LinearProgressIndicator(
                progress = { value },
                modifier = barModifier,
                color = tokens.primary,
                trackColor = tokens.surfaceVariant,
            )
        } else {
            LinearProgressIndicator(modifier = barModifier, color = tokens.primary, trackColor = tokens.surfaceVariant)
        }
    }
}
