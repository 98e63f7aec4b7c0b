/*
 * Draws a row node by handing the node and modifier unchanged to DefaultContainerNode, with no
 * row-specific handling.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.DefaultContainerNode
import com.meltetro.mobile.ui.nativerender.NativeUINode

object RowRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        DefaultContainerNode(node, modifier)
    }
}
