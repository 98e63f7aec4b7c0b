package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView

/** Layers the children over each other, the first at the bottom. */
object StackRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        Box(modifier) {
            // Later children are drawn over earlier ones, aligned top-start by Box's default.
            node.children.forEach { NodeView(it) }
        }
    }
}
