/*
 * Connects rectangle nodes to the plugin's RectRenderer behind the NodeRenderer interface; as a
 * singleton object, it holds no state for each node.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.RectRenderer

/**
 * Node renderer that forwards to `RectRenderer.Render(node, modifier)`.
 */

internal object RectNodeRenderer : NodeRenderer {
    /**
     * Because it is Composable, it can only be called during composition.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) = RectRenderer.Render(node, modifier)
}
