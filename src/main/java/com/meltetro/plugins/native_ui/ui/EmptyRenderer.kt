package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * Empty renderer — paints nothing for the node it is given.
 */
internal object EmptyRenderer {
    /**
     * Both arguments are ignored, so the node's children are not drawn either.
     */
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {}
}
