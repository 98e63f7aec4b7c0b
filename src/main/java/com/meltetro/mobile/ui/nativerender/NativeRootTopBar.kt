/*
 * Implements a composable lambda as a class whose constructor captures every value the bar needs,
 * so the caller builds the bar's inputs once and passes the object wherever a `@Composable () ->
 * Unit` is expected. invoke only reads those fields and keeps no state of its own. Both bar
 * variants get the same title, navigation icon, colors, scroll behavior and action nodes, so they
 * differ only in layout. Search state lives in InlineNavSearchField, which gets the query callback
 * id, the active node's id and the debounce interval.
 */
package com.meltetro.mobile.ui.nativerender

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LargeTopAppBar
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Top bar for the root stack. Renders the active level's top_bar_action
// nodes into a LargeTopAppBar (when useLargeTitle) or a TopAppBar
// (otherwise). Renders nothing when hideNavBar is set.
//
// Wrapped in a Column so an InlineNavSearchField can stack below the bar
// when the active level has both a search and a title.
class NativeRootTopBar(
    private val hideNavBar: Boolean,
    private val barContainerColor: Color,
    private val useLargeTitle: Boolean,
    private val titleContent: @Composable () -> Unit,
    private val navIconContent: @Composable () -> Unit,
    private val barColors: TopAppBarColors,
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val hasSearch: Boolean,
    private val hasTitle: Boolean,
    private val searchPlaceholder: String,
    private val searchOnQueryCb: Int,
    private val activeNode: NativeUINode,
    private val searchDebounceMs: Int,
    private val actions: List<NativeUINode>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // With hideNavBar true nothing is emitted, not even the background Column, so no bar
        // chrome or color is drawn.
        if (!hideNavBar) {
            // The background sits on the Column rather than on the bar alone, so the search field
            // below shares the bar's container color.
            Column(modifier = Modifier.background(barContainerColor)) {
                if (useLargeTitle) {
                    // Both branches pass the same scrollBehavior, whose nestedScrollConnection the
                    // root content attaches when barReactsToScroll is set, so scrolling content
                    // moves whichever bar is shown.
                    LargeTopAppBar(
                        title = titleContent,
                        navigationIcon = navIconContent,
                        actions = { actions.forEach { TopBarActionView(it) } },
                        colors = barColors,
                        scrollBehavior = scrollBehavior
                    )
                } else {
                    TopAppBar(
                        title = titleContent,
                        navigationIcon = navIconContent,
                        actions = { actions.forEach { TopBarActionView(it) } },
                        colors = barColors,
                        scrollBehavior = scrollBehavior
                    )
                }
                // The field needs both flags, so a level with a search but no title shows no
                // inline field here.
                if (hasSearch && hasTitle) {
                    // Modifier order matters: the outer padding insets the pill 16dp from the
                    // edges, the clip rounds it with 28dp corners before the surfaceVariant fill,
                    // and the inner padding spaces the text inside the pill.
                    InlineNavSearchField(
                        placeholder = searchPlaceholder,
                        onQueryCb = searchOnQueryCb,
                        nodeId = activeNode.id,
                        debounceMs = searchDebounceMs,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                            .clip(RoundedCornerShape(28.dp))
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                            .padding(horizontal = 16.dp, vertical = 12.dp)
                    )
                }
            }
        }
    }
}
