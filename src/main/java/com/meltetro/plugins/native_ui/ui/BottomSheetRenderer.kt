package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.DefaultContainerNode
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme
import java.util.Locale

/**
 * Map the auto-sized detent list (small / medium / large and CSS-percent
 * fractions) to "is the sheet allowed at a partially-open position?".
 * Returns true when at least one detent is a non-full-height anchor.
 */
internal fun hasPartialDetent(detentList: String): Boolean {
    val entries = detentList.split(",").map { it.trim().lowercase(Locale.ROOT) }.filter { it.isNotEmpty() }
    if (entries.isEmpty()) return true // empty list ⇒ defaults are partial-enabled
    var hasFull = false
    for (entry in entries) {
        when (entry) {
            "small", "medium" -> return true
            "large", "full" -> hasFull = true
            else -> {
                // CSS-percent fraction: e.g. "0.4" or "0.6".
                val f = entry.toDoubleOrNull()
                if (f != null && f > 0.0) {
                    // For example, "0.4" is partial and returns at once, while "1" or "1.5" counts
                    // as full height.
                    if (f < 1.0) return true
                    hasFull = true
                }
            }
        }
    }
    // Returns false only if some entry is full height and none is partial. Unknown or non-positive
    // entries are ignored, so "abc" alone gives true.
    return !hasFull
}

/**
 * The children in a modal bottom sheet.
 *
 * Props:
 *   - visible:    Boolean - the sheet shows while true (default true: shown while in the tree)
 *   - detents:    String - comma list, see [hasPartialDetent]; no partial detent opens it full height
 *   - on_dismiss: callback ID - sent as SHEET_DISMISS when the user dismisses the sheet
 */
object BottomSheetRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val visible = node.props.getBool("visible", true)
        val onDismissCb = node.props.getCallbackId("on_dismiss")
        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        // Closes at once on a dismiss; a new visible value from the host starts over from that value.
        var open by remember(node.id, visible) { mutableStateOf(visible) }
        if (!open) return
        val sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = !hasPartialDetent(node.props.getString("detents"))
        )
        ModalBottomSheet(
            onDismissRequest = {
                open = false
                if (onDismissCb != 0) NativeUIBridge.sendSheetDismissEvent(onDismissCb, node.id)
            },
            sheetState = sheetState,
            containerColor = tokens.surface,
            contentColor = tokens.onSurface,
        ) {
            DefaultContainerNode(node, modifier)
        }
    }
}
