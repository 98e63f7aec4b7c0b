/*
 * Bridges Tab nodes to the plugin's TabRenderer; the object holds no state, so one shared instance
 * serves every call.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.TabRenderer

/**
 * Shim registrar for the native_ui Tab renderer.
 */
object TabNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // The modifier is forwarded as given, not wrapped or extended.
        TabRenderer.Render(node, modifier)
    }
}
