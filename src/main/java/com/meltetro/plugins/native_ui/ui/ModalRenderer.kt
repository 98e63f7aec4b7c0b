package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import com.meltetro.mobile.ui.nativerender.DefaultContainerNode
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * The children in a dialog while the node is open.
 *
 * Props:
 *   - visible:    Boolean - the dialog shows while true (default false)
 *   - on_dismiss: callback ID - sent as SHEET_DISMISS on back press or a tap outside
 */
object ModalRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        // A missing visible prop reads as false, so the dialog starts closed.
        val visible = node.props.getBool("visible")
        val onDismiss = node.props.getCallbackId("on_dismiss")
        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        // Closes at once on a dismiss, without waiting for the host to send visible = false; a new
        // visible value from the host starts over from that value.
        var open by remember(node.id, visible) { mutableStateOf(visible) }
        // While closed nothing renders, the children included.
        if (!open) return
        // Back press and a tap outside both close it; the host hears of it only when on_dismiss is
        // set.
        Dialog(onDismissRequest = {
            open = false
            if (onDismiss != 0) NativeUIBridge.sendSheetDismissEvent(onDismiss, node.id)
        }) {
            Surface(shape = RoundedCornerShape(tokens.radiusLg), color = tokens.surface, contentColor = tokens.onSurface) {
                // The node's modifier applies to the content inside the surface, not to the dialog
                // window.
                DefaultContainerNode(node, modifier)
            }
        }
    }
}
