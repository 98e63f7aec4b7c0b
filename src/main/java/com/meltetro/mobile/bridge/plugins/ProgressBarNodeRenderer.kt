/*
 * Renders progress-bar nodes by handing them to the plugin's ProgressBarRenderer, exposed through
 * NodeRenderer as a stateless object.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.ProgressBarRenderer

/**
 * Thin Render-only wrapper around the ProgressBarRenderer
 */
object ProgressBarNodeRenderer : NodeRenderer {

    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Nothing is read from the node here, and ProgressBarRenderer receives it whole along with
        // the caller's modifier.
        ProgressBarRenderer.Render(node, modifier)
    }
}
