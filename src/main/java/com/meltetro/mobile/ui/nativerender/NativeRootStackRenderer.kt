package com.meltetro.mobile.ui.nativerender

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.plugins.native_ui.NativeUITheme
import com.meltetro.plugins.native_ui.NativeUITransition
import com.meltetro.plugins.native_ui.ui.nuiDefaultFontFamily
import kotlinx.coroutines.delay

/**
 * The screen root for an app without tabs: the top bar and, below it, the visited levels in an
 * AnimatedContent keyed by uri. Each tree the host sends goes through the [NavigationCoordinator]
 * (push, replace or pop back); back (the arrow or the system back) pops a level and sends
 * SYSTEM_BACK.
 *
 * Read from the active level's root:
 *  - child "top_bar_title" (prop "title"): the bar's title; children "top_bar_action": its actions;
 *  - child "bottom_bar": its children are drawn as the bottom bar;
 *  - children of a type hosted by [NativeRootHostRegistry] ("drawer", "floating_overlay") wrap the
 *    screen; the first other child is the screen's content;
 *  - props "large_title" (bool, a large bar that collapses on scroll), "hide_nav_bar" (bool),
 *    "on_search" (callback: a search field in the bar, below the title or in its place),
 *    "search_placeholder", "search_debounce_ms" (default 300).
 */
@Composable
fun NativeRootStackRenderer(root: NativeUINode, uri: String) {
    // A single coordinator holds the level stack across recompositions. It is lost if the activity
    // is recreated.
    val coordinator = remember { NavigationCoordinator() }
    // Runs once per tree from the host, not again after a back press that left root and uri as they were.
    remember(root, uri) { coordinator.show(uri, root) }
    // After a back press this can differ from uri, since the host's tree stays as it was.
    val activeUri = coordinator.topUri
    // Falls back to the incoming root when the top uri has no cached tree.
    val active = coordinator.rootNodeCache[activeUri] ?: root
    // Props come from the level shown, not necessarily the host's latest tree.
    val p = active.props
    val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
    val font = nuiDefaultFontFamily()

    val useLargeTitle = p.getBool("large_title")
    // exitUntilCollapsed lets a large bar shrink as content scrolls; pinned keeps the bar fixed.
    val scrollBehavior = if (useLargeTitle) TopAppBarDefaults.exitUntilCollapsedScrollBehavior()
    else TopAppBarDefaults.pinnedScrollBehavior()
    // A missing title child or prop gives "", which lets search take the title's place.
    val title = active.children.firstOrNull { it.type == "top_bar_title" }?.props?.getString("title").orEmpty()
    // 0 means no search callback; every search check below compares with 0.
    val searchCb = p.getCallbackId("on_search")
    val searchPlaceholder = p.getString("search_placeholder")
    // 300 ms when the prop is absent.
    val searchDebounceMs = p.getInt("search_debounce_ms", 300)
    // Pops locally first, then tells the host. The arrow and the system back share this lambda.
    val back = {
        coordinator.pop()
        NativeUIBridge.sendBackEvent()
    }
    // Enabled only while a level lies below the top, so at the first level the system back goes to
    // the activity.
    BackHandler(enabled = coordinator.canGoBack, onBack = back)
    // Padding recorded per level uri, kept across recompositions, so a level animating out keeps
    // its own.
    val levelPaddings = remember { HashMap<String, PaddingValues>() }
    // The content of the host's current tree, for its level while it is not cached (popped, animating out).
    val screenContent = screenContentOf(root)

    // Hosts are looked up among the shown level's children, so a drawer follows the level on
    // screen.
    NativeRootHostRegistry.Wrap(active) {
        Scaffold(
            // invoke() on the class itself: the Compose compiler gives a class implementing a
            // composable function type no Function2 bridge to be called through.
            topBar = {
                NativeRootTopBar(
                    hideNavBar = p.getBool("hide_nav_bar"),
                    barContainerColor = tokens.surface,
                    useLargeTitle = useLargeTitle,
                    titleContent = {
                        if (title.isNotEmpty()) {
                            // A title takes the title slot; search then goes below it.
                            Text(title, fontFamily = font, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        } else if (searchCb != 0) {
                            // A level with search but no title has its field in the title's place.
                            InlineNavSearchField(searchPlaceholder, searchCb, active.id, searchDebounceMs, Modifier.fillMaxWidth())
                        }
                    },
                    navIconContent = {
                        if (coordinator.canGoBack) IconButton(onClick = back, content = backIcon)
                    },
                    barColors = TopAppBarDefaults.topAppBarColors(
                        containerColor = tokens.surface,
                        scrolledContainerColor = tokens.surface,
                        navigationIconContentColor = tokens.onSurface,
                        titleContentColor = tokens.onSurface,
                        actionIconContentColor = tokens.onSurface,
                    ),
                    scrollBehavior = scrollBehavior,
                    hasSearch = searchCb != 0,
                    hasTitle = title.isNotEmpty(),
                    searchPlaceholder = searchPlaceholder,
                    searchOnQueryCb = searchCb,
                    activeNode = active,
                    searchDebounceMs = searchDebounceMs,
                    actions = active.children.filter { it.type == "top_bar_action" },
                ).invoke()
            },
            bottomBar = {
                active.children.firstOrNull { it.type == "bottom_bar" }?.children?.forEach { NodeView(it) }
            },
            containerColor = tokens.background,
        ) { padding ->
            // AnimatedContent keeps the content lambda it had when a uri first showed; reading the
            // latest one through a state lets a new tree for the same uri (or new padding) redraw it.
            val levelContent by rememberUpdatedState(
                NativeRootAnimatedContent(
                    barReactsToScroll = useLargeTitle,
                    scrollBehavior = scrollBehavior,
                    activeUri = activeUri,
                    levelPaddings = levelPaddings,
                    padding = padding,
                    coordinator = coordinator,
                    currentUri = uri,
                    screenContent = screenContent,
                )
            )
            // Keyed by uri, so a new tree for the same uri redraws without a transition.
            AnimatedContent(
                targetState = activeUri,
                // A level that left the stack is going back; otherwise the new level was pushed.
                transitionSpec = { levelTransition(forward = initialState in coordinator.stack) },
                label = "root stack",
            ) { levelUri -> levelContent(this, levelUri) }
        }
    }
}

/** The transition NativeUI.Transition.Set put in force: "slide" (default), "fade" or "none". */
private fun levelTransition(forward: Boolean): ContentTransform {
    // Read each time a transition starts, so a later NativeUI.Transition.Set applies to the next
    // one.
    val ms = NativeUITransition.durationMs
    // Any other type, including unset, slides.
    return when (NativeUITransition.type) {
        "fade" -> fadeIn(tween(ms)) togetherWith fadeOut(tween(ms))
        "none" -> EnterTransition.None togetherWith ExitTransition.None
        else -> slideInHorizontally(tween(ms)) { w -> if (forward) w else -w } togetherWith
                // Forward: the new level enters from +width (the right) while the old leaves to
                // -width; going back mirrors both.
                slideOutHorizontally(tween(ms)) { w -> if (forward) -w else w }
    }
}

/** A top bar action: an icon button (props "icon", "a11y_label" or "label") sending its press. */
@Composable
fun TopBarActionView(node: NativeUINode) {
    val p = node.props
    // A press id of 0 means no handler, so nothing is sent.
    IconButton(onClick = { if (node.onPress != 0) NativeUIBridge.sendPressEvent(node.onPress, node.id) }) {
        // a11y_label wins over label. If both are empty there is no description.
        MaterialIcon(p.getString("icon"), contentDescription = p.getString("a11y_label").ifEmpty { p.getString("label") })
    }
}

/** A one-line search field; the query goes to the host once typing has paused for [debounceMs]. */
@Composable
fun InlineNavSearchField(
    placeholder: String,
    onQueryCb: Int,
    nodeId: Int,
    debounceMs: Int,
    modifier: Modifier,
) {
    val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
    val font = nuiDefaultFontFamily()
    // null until the user types, so nothing is sent for the empty start.
    var query by remember(nodeId) { mutableStateOf<String?>(null) }
    // query is remembered per nodeId, so a field for another node starts empty.
    LaunchedEffect(query) {
        // Nothing is sent before the first keystroke. Clearing the field afterwards does send an
        // empty query.
        val q = query ?: return@LaunchedEffect
        // Each keystroke restarts this effect, cancelling the wait of the one before.
        delay(debounceMs.toLong())
        // Checked after the wait. With 300 ms and "a", "b", "c" typed 100 ms apart, only "abc" is
        // sent, 300 ms after the "c".
        if (onQueryCb != 0) NativeUIBridge.sendTextChangeEvent(onQueryCb, nodeId, q)
    }
    BasicTextField(
        value = query.orEmpty(),
        onValueChange = { query = it },
        modifier = modifier,
        singleLine = true,
        textStyle = TextStyle(color = tokens.onSurface, fontSize = tokens.fontMd, fontFamily = font),
        cursorBrush = SolidColor(tokens.primary),
        decorationBox = { inner ->
            Box {
                // The placeholder shows while the field is empty, including after clearing, and
                // the text field is drawn over it.
                if (query.isNullOrEmpty()) {
                    Text(placeholder, color = tokens.onSurfaceVariant, fontSize = tokens.fontMd, fontFamily = font)
                }
                inner()
            }
        },
    )
}
