package com.meltetro.mobile.ui.nativerender

import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Badge
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.meltetro.plugins.native_ui.NativeUITheme
import com.meltetro.plugins.native_ui.ui.nuiDefaultFontFamily

/**
 * The screen root for an app with tabs: a root of type "tabs" whose "tab" children each carry a
 * pane, with the tab bar at the bottom and the selected tab's pane above it.
 *
 * Root props: "active_tab" (index of the tab the host shows, default 0), "hide_tab_bar" (bool),
 * "tab_bar_color", "active_color", "text_color" (colours; unset keeps the theme's). An optional
 * child "bottom_bar" is the accessory above the tab bar (its first child is drawn).
 * Tab props: "label", "icon", "badge" (text), "news" (bool, a dot), "search" (bool, selects without
 * a press), "url" (the tab's screen is loaded by the host), "hidden" (bool, no bar item); on_press.
 * A tab's children are its pane; a "top_bar_title" child (prop "title") gives the pane a top bar
 * with its "top_bar_action" children, and the tab prop "can_go_back" a back arrow there, which
 * like the system back sends SYSTEM_BACK with the tab's id.
 *
 * A tab is identified by its url, or its node id when it has none. Pressing a url tab makes it
 * pending (the tab bar's rule). For each tree from the host: if its active tab was superseded (the
 * user pressed another url tab before its load came back), that stale answer is ignored once;
 * otherwise, if it is the pending tab, or nothing is pending and the host's active tab changed,
 * that tab is selected and nothing is pending any more.
 */
@Composable
fun NativeRootTabsRenderer(root: NativeUINode) {
    val p = root.props
    // Only "tab" children count, so active_tab, selection and tabIds all index this list.
    val tabs = root.children.filter { it.type == "tab" }
    // A tab's key is its url, or its node id as text when the url is empty. Two tabs with the same
    // url share one key.
    val tabIds = tabs.map { it.props.getString("url").ifEmpty { it.id.toString() } }
    // 0 when absent.
    val activeTabIdx = p.getInt("active_tab")
    // Seeded from the host only on first composition; later changes arrive through the effect
    // below.
    val selection = remember { mutableIntStateOf(activeTabIdx) }
    val pendingTabId = remember { mutableStateOf<String?>(null) }
    // A plain set, so changing it causes no recomposition.
    val supersededTabIds = remember { HashSet<String>() }
    // Starts equal to active_tab, so the first tree never counts as a change.
    val lastActive = remember { mutableIntStateOf(activeTabIdx) }
    // Runs after composition for each root not equal to the previous one.
    LaunchedEffect(root) {
        val activeId = tabIds.getOrNull(activeTabIdx)
        when {
            // A stale answer: the user has moved on to another tab.
            activeId != null && supersededTabIds.remove(activeId) -> Unit
            // With tab 1 pending and the host answering with active 1, tab 1 is selected and
            // pending clears. With nothing pending and active moving from 0 to 2, tab 2 is
            // selected. A repeated 2 changes nothing, so a local selection stays.
            activeId == pendingTabId.value || (pendingTabId.value == null && activeTabIdx != lastActive.intValue) -> {
                selection.intValue = activeTabIdx
                pendingTabId.value = null
            }
        }
        // Updated on every path, the stale one included, so the next tree compares against this
        // one.
        lastActive.intValue = activeTabIdx
    }

    val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
    val font = nuiDefaultFontFamily()
    // Null when the selection is out of range. Then no top bar is drawn and the pane is an empty
    // box.
    val tab = tabs.getOrNull(selection.intValue)
    val paneNodes = remember { HashMap<String, NativeUINode>() }
    val screenPaddings = remember { HashMap<String, PaddingValues>() }
    // Unset means no back arrow, and the system back goes to the activity.
    val canGoBack = tab?.props?.getBool("can_go_back") == true
    // Sends 0 when no tab is selected.
    val back = { NativeUIBridge.sendBackEvent(tab?.id ?: 0) }
    BackHandler(enabled = canGoBack, onBack = back)

    // Hosts come from the tabs root's own children, not from the selected tab's.
    NativeRootHostRegistry.Wrap(root) {
        Scaffold(
            topBar = {
                val title = tab?.children?.firstOrNull { it.type == "top_bar_title" }
                if (title != null) {
                    // Only a tab with a "top_bar_title" child gets a bar.
                    TopAppBar(
                        title = { Text(title.props.getString("title"), fontFamily = font) },
                        navigationIcon = { if (canGoBack) IconButton(onClick = back, content = backIcon) },
                        actions = { tab.children.filter { it.type == "top_bar_action" }.forEach { TopBarActionView(it) } },
                        colors = TopAppBarDefaults.topAppBarColors(
                            containerColor = tokens.surface,
                            titleContentColor = tokens.onSurface,
                            navigationIconContentColor = tokens.onSurface,
                            actionIconContentColor = tokens.onSurface,
                        ),
                    )
                }
            },
            bottomBar = {
                NativeRootTabsTabBar(
                    hideTabBar = p.getBool("hide_tab_bar"),
                    accessory = root.children.firstOrNull { it.type == "bottom_bar" },
                    bgArgb = p.getColor("tab_bar_color", 0),
                    visibleTabs = tabs.filter { !it.props.getBool("hidden") },
                    tabs = tabs,
                    selection = selection,
                    activeTabIdx = activeTabIdx,
                    tabIds = tabIds,
                    pendingTabId = pendingTabId,
                    supersededTabIds = supersededTabIds,
                    chromeFontFamily = font,
                    activeColorArgb = p.getColor("active_color", 0),
                    textColorArgb = p.getColor("text_color", 0),
                ).Content()
            },
            containerColor = tokens.background,
        ) { padding ->
            val selectedKey = tabIds.getOrNull(selection.intValue).orEmpty()
            // Crossfade keeps the content lambda it had when a key first showed; reading the latest
            // one through a state lets a new tree for the selected tab redraw its pane.
            val drawPane by rememberUpdatedState<@Composable (String) -> Unit> { key ->
                // The selected pane records its node and padding, so while fading out it keeps
                // them instead of taking the incoming pane's.
                if (key == selectedKey && tab != null) {
                    paneNodes[key] = tab
                    screenPaddings[key] = padding
                }
                // A key never selected has no node, so it draws an empty box.
                val pane = paneNodes[key]
                // Keyed per pane, so its disposable is created when the pane enters composition
                // and disposed when it leaves.
                DisposableEffect(key) { NativeRootTabsPaneDisposable(paneNodes, key, screenPaddings) }
                if (pane != null) {
                    // The title and action children are removed because the top bar draws them. A
                    // key with no recorded padding uses the current padding.
                    DefaultContainerNode(
                        pane.copy(children = pane.children.filter { it.type != "top_bar_title" && it.type != "top_bar_action" }),
                        Modifier.fillMaxSize().padding(screenPaddings[key] ?: padding),
                    )
                } else {
                    Box(Modifier.fillMaxSize())
                }
            }
            // Switching tabs fades between keys. A new tree for the same tab redraws without a
            // fade.
            Crossfade(targetState = selectedKey, label = "tab panes") { drawPane(it) }
        }
    }
}

/** The accessory above the tab bar. */
@Composable
internal fun AccessoryContent(node: NativeUINode) {
    // 16 dp at the sides and 8 dp above and below.
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        NodeView(node)
    }
}

/** A tab's badge: its text, or a dot when the text is empty (a "news" tab). */
@Composable
internal fun TabBadge(text: String, fontFamily: FontFamily) {
    // A Badge with no content draws as the small dot.
    if (text.isEmpty()) Badge() else Badge { Text(text, fontFamily = fontFamily) }
}
