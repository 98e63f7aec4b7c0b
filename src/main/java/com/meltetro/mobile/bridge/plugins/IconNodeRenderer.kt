/*
 * Forwards icon nodes to the plugin's IconRenderer, letting a stateless object satisfy the
 * NodeRenderer interface.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.IconRenderer

object IconNodeRenderer : NodeRenderer {

    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Both arguments pass straight through, and this wrapper adds no logic of its own.
        IconRenderer.Render(node, modifier)
    }
}
