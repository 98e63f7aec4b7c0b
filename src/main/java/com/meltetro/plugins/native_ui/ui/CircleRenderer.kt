package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * A filled circle the size of the node's layout.
 *
 * Props:
 *   - color / fill: String colour (default the style's background, else theme primary)
 */
object CircleRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        // Precedence is color, then fill, then the style's background, then theme primary. A
        // colour that parses to 0 counts as none and falls through.
        val colorInt = node.props.getColor("color", node.props.getColor("fill", node.style?.bgColor ?: 0))
        // The clip comes first, so the style's background and border are cut to the circle too.
        Box(
            Modifier.clip(CircleShape).then(modifier)
                .background(if (colorInt != 0) Color(colorInt) else tokens.primary)
        )
    }
}
