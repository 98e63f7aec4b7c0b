/*
 * Shows a node's children as pages of a `HorizontalPager`, one child per page, each drawn through
 * `NodeView`.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView

/** One child per page, swiped horizontally. */
object CarouselRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        // Reads the page count through a lambda, so it follows the current children list.
        val pagerState = rememberPagerState { node.children.size }
        // Keying pages by child id keeps each page tied to its node when children are reordered.
        HorizontalPager(state = pagerState, modifier = modifier, key = { node.children[it].id }) { page ->
            NodeView(node.children[page])
        }
    }
}
