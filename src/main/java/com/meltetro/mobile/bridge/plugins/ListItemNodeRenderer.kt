package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.ListItemRenderer

/**
 * Thin adapter into the plugin-owned {@link ListItemRenderer}. This
 * object satisfies the {@link NodeRenderer} interface and delegates to it.
 */
object ListItemNodeRenderer : NodeRenderer {
    /**
     * Passes the modifier straight through, so the caller's size and padding constraints reach
     * ListItemRenderer without being altered or wrapped.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) =
        ListItemRenderer.Render(node, modifier)
}
