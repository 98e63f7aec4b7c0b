package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.RenderNode

/**
 * Bottom clearance is in dp and is added on top of the navigation bar inset.
 */
private const val DEFAULT_BOTTOM_CLEARANCE = 72
private const val DEFAULT_TOP_CLEARANCE = 8

/**
 * Produces a full-screen layered surface: app [content] fills the host and the overlay
 * children are drawn above it, centered horizontally at the top or bottom of the screen.
 */
@Composable
fun NativeFloatingOverlayHost(
    node: NativeUINode?,
    content: @Composable () -> Unit,
) {
    // With no overlay node, content renders without the extra full-size Box.
    if (node == null) {
        content()
        return
    }

    // "bottom" (default) places the overlay above the navigation bar; "top" pins it
    // just under the status bar.
    val top = node.props.getString("alignment", "bottom") == "top"

    // The system bar inset is applied separately; a caller offset > 0 replaces the
    // default extra clearance.
    val offset = node.props.getInt("offset", 0)
    // Zero or a negative offset falls back to the default; for example, offset 20 gives 20.dp with
    // no default added, while offset 0 at the bottom gives 72.dp.
    val clearance = (if (offset > 0) offset else if (top) DEFAULT_TOP_CLEARANCE else DEFAULT_BOTTOM_CLEARANCE).dp

    // Drawing order follows declaration order, so content goes in first and the overlay Box is
    // composed after it, which keeps the overlay above the app content.
    Box(modifier = Modifier.fillMaxSize()) {
        content()
        Box(
            modifier = Modifier
                .align(if (top) Alignment.TopCenter else Alignment.BottomCenter)
                .then(if (top) Modifier.statusBarsPadding() else Modifier.navigationBarsPadding())
                .padding(if (top) PaddingTop(clearance) else PaddingBottom(clearance))
        ) {
            // Children stack according to the Box, so several children overlap instead of forming
            // a column.
            for (child in node.children) RenderNode(child)
        }
    }
}

private fun PaddingBottom(value: Dp): PaddingValues = PaddingValues(bottom = value)

private fun PaddingTop(value: Dp): PaddingValues = PaddingValues(top = value)
