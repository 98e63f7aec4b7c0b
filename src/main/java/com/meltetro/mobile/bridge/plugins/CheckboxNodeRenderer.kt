/*
 * Bridges checkbox nodes to the plugin's CheckboxRenderer through the NodeRenderer interface,
 * using a stateless singleton.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.CheckboxRenderer

/**
 * Thin Render-only wrapper around the CheckboxRenderer
 */
object CheckboxNodeRenderer : NodeRenderer {

    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // No checks or changes happen here, so checkbox behaviour depends wholly on
        // CheckboxRenderer.
        CheckboxRenderer.Render(node, modifier)
    }
}
