/*
 * Bridges NodeRenderer to VirtualListRenderer through a stateless object that adds no behaviour.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.VirtualListRenderer

internal object VirtualListNodeRenderer: NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Both arguments are forwarded as received, so all rendering of the node is left to
        // VirtualListRenderer.
        VirtualListRenderer.Render(node, modifier)
    }
}
