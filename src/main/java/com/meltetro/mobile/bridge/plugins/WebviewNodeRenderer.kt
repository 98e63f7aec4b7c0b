/*
 * Adapts the plugin's webview renderer to NodeRenderer; all rendering happens in WebviewRenderer.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.WebviewRenderer

/**
 * The object is a stateless singleton, so a single instance can be shared.
 */
object WebviewNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        WebviewRenderer.Render(node, modifier)
    }
}
