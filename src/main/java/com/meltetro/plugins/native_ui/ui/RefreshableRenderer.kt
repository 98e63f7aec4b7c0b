/*
 * Renders a node as a pull-to-refresh box holding a lazy vertical list of its children, each drawn
 * by NodeView and keyed by its id. A pull sends the node's on_refresh event id with the node id
 * through NativeUIBridge, then shows the spinner for a fixed 800 ms instead of waiting for any
 * reply.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object RefreshableRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        var isRefreshing by remember { mutableStateOf(false) }
        val coroutineScope = rememberCoroutineScope()
        // With the default 0 a pull does nothing and the spinner never shows.
        val onRefreshEventId = node.props.getInt("on_refresh", 0)

        PullToRefreshBox(
            isRefreshing = isRefreshing,
            onRefresh = {
                if (onRefreshEventId != 0) {
                    isRefreshing = true
                    NativeUIBridge.sendPressEvent(onRefreshEventId, node.id)
                    coroutineScope.launch {
                        // The reset runs in a scope tied to this composition, so leaving it
                        // cancels the delay.
                        delay(800)
                        isRefreshing = false
                    }
                }
            },
            modifier = modifier.fillMaxSize()
        ) {
            LazyColumn {
                items(
                    node.children,
                    key = { it.id },
                ) { child ->
                    NodeView(child)
                }
            }
        }
    }
}
