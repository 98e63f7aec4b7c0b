package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * A Material icon by name.
 *
 * Props:
 *   - name:       String - icon name, e.g. "home"
 *   - size:       Float dp (default 24)
 *   - color:      String colour (default theme onSurface)
 *   - a11y_label: String - content description
 */
object IconRenderer {
    /**
     * Size is read as dp: 32 gives a 32 dp icon, and 24 is used without the prop.
     */
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        // A colour of 0 counts as unset, so transparent black can't be chosen; the tint then
        // follows the light or dark theme.
        val colorInt = node.props.getColor("color", 0)
        MaterialIcon(
            name = node.props.getString("name"),
            contentDescription = node.props.getString("a11y_label"),
            modifier = modifier,
            size = node.props.getFloat("size", 24f).dp,
            tint = if (colorInt != 0) Color(colorInt) else tokens.onSurface,
        )
    }
}
