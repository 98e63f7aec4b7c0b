package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.RowRenderer

/**
 * Thin adapter into the plugin-owned {@link RowRenderer}.
 * This object satisfies the {@link NodeRenderer} interface
 * and delegates to it.
 */
object RowNodeRenderer : NodeRenderer {
    /**
     * Stateless delegation: each recomposition forwards the current node and modifier to
     * RowRenderer, which decides all of the rendering.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) =
        RowRenderer.Render(node, modifier)
}
