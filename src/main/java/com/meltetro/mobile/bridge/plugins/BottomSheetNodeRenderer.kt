/*
 * Adapts the plugin's bottom sheet renderer to the app's NodeRenderer interface, adding no state
 * or logic of its own.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.BottomSheetRenderer

/**
 * Shim registrar for the native_ui BottomSheet renderer.
 */
object BottomSheetNodeRenderer : NodeRenderer {
    /**
     * Required because Compose only lets composable functions call the composable delegate.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        BottomSheetRenderer.Render(node, modifier)
    }
}
