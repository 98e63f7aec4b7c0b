package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.EmptyRenderer

/**
 * Thin adapter into the plugin-owned {@link EmptyRenderer}. This
 * object satisfies the {@link NodeRenderer} interface and delegates to it.
 *
 * Shim registrar for the native_ui Empty renderer.
 */
internal object EmptyNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Delegates to EmptyRenderer with the same node and modifier; whatever EmptyRenderer
        // draws, this shim adds nothing.
        EmptyRenderer.Render(node, modifier)
    }
}
