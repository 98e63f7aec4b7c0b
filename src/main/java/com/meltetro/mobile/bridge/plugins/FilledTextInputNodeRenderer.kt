/*
 * Makes filled text-input nodes drawable through NodeRenderer by forwarding them to the plugin's
 * FilledTextInputRenderer from a stateless object.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.FilledTextInputRenderer

/**
 * Thin Render-only wrapper around the FilledTextInputRenderer
 */
object FilledTextInputNodeRenderer : NodeRenderer {

    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // The caller's modifier is handed on as-is, with no padding or sizing added at this level.
        FilledTextInputRenderer.Render(node, modifier)
    }
}
