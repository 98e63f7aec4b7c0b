/*
 * Implements NodeRenderer as a stateless singleton delegating to EmptyRenderer, the same target
 * used by the bottom bar and top bar action renderers.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.EmptyRenderer

internal object FloatingOverlayNodeRenderer: NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Arguments are forwarded exactly as received; nothing here reads or changes the node.
        EmptyRenderer.Render(node, modifier)
    }
}
