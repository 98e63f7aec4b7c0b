/*
 * Lets the app render Stack nodes through its NodeRenderer interface by forwarding each call to
 * the native_ui plugin's StackRenderer.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.StackRenderer

/**
 * Shim renderer for the native_ui Stack. Delegates to StackRenderer.
 */
object StackNodeRenderer : NodeRenderer {
    /**
     * This annotation is mandatory because the body invokes a composable.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        StackRenderer.Render(node, modifier)
    }
}
