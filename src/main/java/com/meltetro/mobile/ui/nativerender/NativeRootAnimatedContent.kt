package com.meltetro.mobile.ui.nativerender

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll

// Content of the root stack's AnimatedContent, keyed by level uri. The
// active level stores its padding in levelPaddings; other levels reuse
// their stored padding, falling back to the current padding. Render
// priority: cached level NodeView → currentUri fallback → blank placeholder.
class NativeRootAnimatedContent(
    private val barReactsToScroll: Boolean,
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val activeUri: String,
    private val levelPaddings: HashMap<String, PaddingValues>,
    private val padding: PaddingValues,
    private val coordinator: NavigationCoordinator,
    private val currentUri: String,
    private val screenContent: NativeUINode?
) : @Composable (AnimatedContentScope, String) -> Unit {
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, uri: String) {
        // The nested-scroll connection is attached only when barReactsToScroll, so only then does
        // content scrolling drive scrollBehavior.
        val innerModifier = (if (barReactsToScroll) {
            Modifier.nestedScroll(scrollBehavior.nestedScrollConnection)
        } else Modifier).fillMaxSize().let { m ->
            val effectivePadding = if (uri == activeUri) {
                // Recording the active level's padding during composition lets it keep that
                // padding while it animates out, instead of taking the incoming level's.
                levelPaddings[uri] = padding
                padding
            } else {
                // A uri never composed as active has no entry and uses the current padding.
                levelPaddings[uri] ?: padding
            }
            m.padding(effectivePadding)
        }
        Box(modifier = innerModifier, contentAlignment = Alignment.TopStart) {
            // First child of the cached root that isn't bar chrome or hosted elsewhere
            val rebuilt = coordinator.rootNodeCache[uri]?.let { rebuiltRoot -> screenContentOf(rebuiltRoot) }
            // A cached root takes precedence over screenContent, even for currentUri.
            if (rebuilt != null) {
                NodeView(rebuilt)
            } else if (uri == currentUri && screenContent != null) {
                // screenContent is shown only for currentUri; other uncached uris get the blank
                // box.
                NodeView(screenContent)
            } else {
                Box(modifier = Modifier.fillMaxSize())
            }
        }
    }
}

/** First child of a screen root that isn't bar chrome or hosted elsewhere: the screen's content. */
internal fun screenContentOf(root: NativeUINode): NativeUINode? =
    root.children.firstOrNull { child ->
        child.type !in listOf("top_bar_action", "top_bar_title", "bottom_bar") &&
                !NativeRootHostRegistry.consumes(child.type)
    }
