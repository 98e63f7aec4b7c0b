/*
 * Renders an activity-indicator node as a Material 3 indeterminate circular spinner. It reads the
 * size, colour and accessibility label from the node's props, and fills any gaps from the light or
 * dark NativeUITheme tokens picked by the system setting.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * `<ActivityIndicator>` in Compose is Material's [CircularProgressIndicator]
 * — the M3 spinner. We forward the size token + colour, and mark
 * the indicator as a polite live region for screen readers.
 */
object ActivityIndicatorRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props

        val size    = props.getString("size", "md")
        val a11y    = props.getString("a11y_label")
        val tokens   = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        val colorInt = props.getColor("color", 0)
        // A colour of 0 counts as unset and gives tokens.primary; for example, leaving out the
        // color prop yields 0, so the spinner uses the theme's primary colour.
        val tint     = if (colorInt != 0) Color(colorInt) else tokens.primary

        // Any size other than "sm" or "lg" gets 32.dp, including the default "md" and unknown
        // tokens.
        val indicatorSize = when (size) {
            "sm" -> 20.dp
            "lg" -> 48.dp
            else -> 32.dp
        }

        val a11yModifier = modifier
            .size(indicatorSize)
            .semantics(mergeDescendants = false) {
                // An empty label falls back to "Loading", so screen readers always announce
                // something.
                contentDescription = if (a11y.isEmpty()) "Loading" else a11y
                liveRegion = LiveRegionMode.Polite
            }

        CircularProgressIndicator(
            modifier = a11yModifier,
            color    = tint,
        )
    }
}
