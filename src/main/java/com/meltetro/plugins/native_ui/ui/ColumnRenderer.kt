package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.DefaultContainerNode
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * Reads no props of its own; the node goes to the default container as it is.
 */
object ColumnRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        // Like rows, columns are plain containers; the default container lays the children out.
        DefaultContainerNode(node, modifier)
    }
}
