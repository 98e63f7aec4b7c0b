package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView

/** All the children, one under the other; long lists use VirtualListRenderer. */
object ListRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        // Every child is composed at once, however many there are; nothing here is lazy.
        Column(modifier) {
            node.children.forEach { NodeView(it) }
        }
    }
}
