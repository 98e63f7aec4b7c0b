/*
 * Exposes the plugin's carousel renderer through the NodeRenderer interface as a stateless
 * singleton.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.CarouselRenderer

/**
 * Shim registrar for the native_ui Carousel renderer.
 */
object CarouselNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Passes node and modifier unchanged, so all rendering of the node happens in
        // CarouselRenderer.
        CarouselRenderer.Render(node, modifier)
    }
}
