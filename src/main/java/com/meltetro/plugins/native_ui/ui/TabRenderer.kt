package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.DefaultContainerNode
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * A `tab` node drawn on its own, outside a tab row or tab bar (which read tabs for their labels):
 * it shows its content, laid out like any container.
 */
internal object TabRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        // Draws only the tab's content; no label or tab chrome appears here.
        DefaultContainerNode(node, modifier)
    }
}
