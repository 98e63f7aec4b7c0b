package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.ButtonGroupRenderer

/**
 * Shim registrar for the native_ui ButtonGroup renderer.
 *
 * Kept as a one-liner delegator to the plugin's ButtonGroupRenderer.
 */
object ButtonGroupNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Keeping this a bare delegation means the shim never diverges from the plugin; node and
        // modifier reach ButtonGroupRenderer exactly as the caller supplied them.
        ButtonGroupRenderer.Render(node, modifier)
    }
}
