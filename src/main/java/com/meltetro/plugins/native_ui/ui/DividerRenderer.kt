package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.argbToComposeColor

/**
 * Divider renderer — wraps a single Material3 [HorizontalDivider]. Falls
 * back to a light gray when the style hasn't supplied a `borderColor`.
 */
internal object DividerRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        // A borderColor of 0 counts as unset, like a missing style, and falls back to the light
        // gray.
        val customColor = node.style?.borderColor ?: 0
        HorizontalDivider(
            modifier = modifier,
            color = if (customColor != 0) argbToComposeColor(customColor)
            else Color(0xFFE0E0E0)
        )
    }
}
