package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * A straight horizontal line across the node's width.
 *
 * Props:
 *   - color:     String colour (default theme outline)
 *   - thickness: Float dp (default 1)
 */
object LineRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        // A colour of 0 means unset and falls back to the theme's outline; thickness is in dp, 1
        // by default.
        val colorInt = node.props.getColor("color", 0)
        // The line spans the width the modifier gives it.
        HorizontalDivider(
            modifier = modifier,
            thickness = node.props.getFloat("thickness", 1f).dp,
            color = if (colorInt != 0) Color(colorInt) else tokens.outline,
        )
    }
}
