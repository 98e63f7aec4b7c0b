/*
 * Implements NodeRenderer as a stateless singleton that routes every Render call to EmptyRenderer.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.EmptyRenderer

internal object TopBarActionNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // The node and modifier reach EmptyRenderer unchanged; this object applies no styling or
        // filtering first.
        EmptyRenderer.Render(node, modifier)
    }
}
