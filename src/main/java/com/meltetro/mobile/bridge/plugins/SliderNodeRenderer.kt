/*
 * Adapts the plugin's SliderRenderer to NodeRenderer, so slider nodes render through a single
 * stateless object.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.SliderRenderer

/**
 * Thin Render-only wrapper around the SliderRenderer
 */
object SliderNodeRenderer : NodeRenderer {

    /**
     * Composable so the delegated SliderRenderer.Render call runs inside the caller's composition.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        SliderRenderer.Render(node, modifier)
    }
}
