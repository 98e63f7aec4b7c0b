package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView

object ScrollViewRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val horizontal = node.props.getBool("horizontal", false)
        val keyboardController = LocalSoftwareKeyboardController.current

        // Hide the keyboard as soon as a vertical drag starts on the list.
        val dismissOnDragModifier = modifier.pointerInput(Unit) {
            detectVerticalDragGestures(
                onDragStart = { keyboardController?.hide() },
                onVerticalDrag = { _, _ -> }
            )
        }

        if (horizontal) {
            // Uses the plain modifier, so horizontal drags never hide the keyboard.
            LazyRow(modifier = modifier) {
                // Keying by id keeps item state with its node when children move; ids must be
                // unique.
                items(node.children, key = { it.id }) { NodeView(it) }
            }
        } else {
            // Scroll anchoring: with scroll_anchor="bottom", jump to the last
            // item on first population (no animation) and animate to the
            // last item whenever the content grows afterwards.
            val stickBottom = node.props.getString("scroll_anchor", "") == "bottom"
            val listState = rememberLazyListState()
            // Kept across recompositions, so only the very first scroll skips the animation.
            var didInitialScroll by remember { mutableStateOf(false) }

            // Total descendant count drives the scroll effect below, so growth
            // inside nested children re-triggers it even when the top-level
            // child count stays the same.
            val descendants = if (stickBottom) totalDescendants(node) else 0

            // Keyed on the anchor flag and descendant count, the effect restarts, cancelling any
            // running animation, whenever either changes.
            LaunchedEffect(stickBottom, descendants) {
                // An empty list has no last index, so nothing scrolls, and the first-population
                // flag stays unset until children arrive.
                if (!stickBottom || node.children.isEmpty()) return@LaunchedEffect
                val last = node.children.size - 1
                if (!didInitialScroll) {
                    // First population: land on the last item without animating.
                    didInitialScroll = true
                    // An offset of Int.MAX_VALUE asks for the last item scrolled past its top,
                    // which the list clamps to the end of content, so a tall last item shows its
                    // bottom rather than its top.
                    listState.scrollToItem(last, Int.MAX_VALUE)
                } else {
                    // Content grew: follow it.
                    listState.animateScrollToItem(last, Int.MAX_VALUE)
                }
            }

            LazyColumn(modifier = dismissOnDragModifier, state = listState) {
                items(node.children, key = { it.id }) { NodeView(it) }
            }
        }
    }

}
