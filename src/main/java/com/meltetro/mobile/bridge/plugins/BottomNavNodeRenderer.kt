/*
 * Lets code that holds a NodeRenderer draw bottom-navigation nodes through the native_ui plugin,
 * with no state of its own.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.BottomNavRenderer

/**
 * BottomNav renderer — forwards to the native_ui plugin's renderer.
 */
internal object BottomNavNodeRenderer : NodeRenderer {
    /**
     * The node and modifier pass through unchanged to the plugin renderer, which does all the
     * drawing.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) = BottomNavRenderer.Render(node, modifier)
}
