package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView

/** A lazy list: only the children on screen are composed. */
object VirtualListRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        // Child ids must be unique within the list, because LazyColumn throws on a duplicate key.
        LazyColumn(modifier) {
            // Keyed by node id, so item state follows its node when the host inserts or moves items.
            items(node.children, key = { it.id }) { NodeView(it) }
        }
    }
}
