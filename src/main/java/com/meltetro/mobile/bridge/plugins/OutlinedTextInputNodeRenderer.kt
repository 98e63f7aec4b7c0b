/*
 * Connects outlined text-input nodes to the plugin's OutlinedTextInputRenderer by implementing
 * NodeRenderer as a singleton object with no fields.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.OutlinedTextInputRenderer

/**
 * Thin Render-only wrapper around the OutlinedTextInputRenderer
 */
object OutlinedTextInputNodeRenderer : NodeRenderer {

    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Delegation is direct, so changes to how outlined text inputs look belong in
        // OutlinedTextInputRenderer.
        OutlinedTextInputRenderer.Render(node, modifier)
    }
}
