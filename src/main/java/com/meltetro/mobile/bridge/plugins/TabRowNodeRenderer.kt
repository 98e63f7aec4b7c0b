/*
 * Forwards TabRow nodes from the NodeRenderer interface to the plugin's TabRowRenderer without
 * inspecting or changing them.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.TabRowRenderer

/**
 * Shim registrar for the native_ui TabRow renderer.
 */
object TabRowNodeRenderer : NodeRenderer {
    /**
     * Compose allows composable calls only from composable functions, so this annotation must
     * stay.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        TabRowRenderer.Render(node, modifier)
    }
}
