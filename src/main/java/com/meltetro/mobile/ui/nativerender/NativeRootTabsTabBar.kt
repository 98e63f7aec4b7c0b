package com.meltetro.mobile.ui.nativerender

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarDefaults
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.MaterialIcon

/**
 * Bottom chrome of the root tabs renderer: an optional accessory surface
 * stacked above a Material navigation bar with one item per visible tab.
 */
internal class NativeRootTabsTabBar(
    private val hideTabBar: Boolean,
    private val accessory: NativeUINode?,
    private val bgArgb: Int,
    private val visibleTabs: List<NativeUINode>,
    private val tabs: List<NativeUINode>,
    private val selection: MutableIntState,
    private val activeTabIdx: Int,
    private val tabIds: List<String>,
    private val pendingTabId: MutableState<String?>,
    private val supersededTabIds: MutableSet<String>,
    private val chromeFontFamily: FontFamily,
    private val activeColorArgb: Int,
    private val textColorArgb: Int,
) {
    @Composable
    fun Content() {
        if (hideTabBar) return
        Column {
            // Accessory slot stacked above the navigation bar; renders the
            // accessory node's first child. Hidden whenever the tab bar is.
            accessory?.children?.firstOrNull()?.let { acc ->
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    // Round the top corners and keep the bottom square so the
                    // accessory bar sits flush against the navigation bar
                    // beneath it.
                    shape = RoundedCornerShape(
                        topStart = 16.dp,
                        topEnd = 16.dp,
                        bottomStart = 0.dp,
                        bottomEnd = 0.dp,
                    ),
                    color = MaterialTheme.colorScheme.surfaceContainerHigh,
                    tonalElevation = 3.dp,
                    shadowElevation = 4.dp,
                ) {
                    AccessoryContent(acc)
                }
            }
            // An explicit background overrides the Material default
            // container color. 0 = use default.
            val barContainer = if (bgArgb != 0) {
                argbToComposeColor(bgArgb)
            } else {
                NavigationBarDefaults.containerColor
            }
            NavigationBar(
                containerColor = barContainer,
            ) {
                for (tab in visibleTabs) {
                    // Index in the full tab list, not in visibleTabs, so selection, activeTabIdx
                    // and tabIds all share one numbering; a tab missing from tabs gets -1 and can
                    // never show as selected.
                    val tabIdx = tabs.indexOf(tab)
                    val label = tab.props.getString("label", "")
                    val icon = tab.props.getString("icon", "circle")
                    val badgeText = tab.props.getString("badge", "")
                    val isNews = tab.props.getBool("news")
                    val isSearch = tab.props.getBool("search")
                    // Highlight follows the shared selection state, which a click sets at once,
                    // rather than activeTabIdx.
                    val selected = tabIdx == selection.intValue
                    // Per-item active/inactive tints override the Material
                    // default colors only when set; the unset side keeps
                    // the theme default.
                    val itemColors = run {
                        val base = NavigationBarItemDefaults.colors()
                        val activeC = activeColorArgb.takeIf { it != 0 }?.let { argbToComposeColor(it) }
                        val textC = textColorArgb.takeIf { it != 0 }?.let { argbToComposeColor(it) }
                        // With neither tint set, the theme defaults are used unchanged.
                        if (activeC == null && textC == null) base
                        else base.copy(
                            selectedIconColor = activeC ?: base.selectedIconColor,
                            selectedTextColor = activeC ?: base.selectedTextColor,
                            selectedIndicatorColor = activeC?.copy(alpha = 0.16f) ?: base.selectedIndicatorColor,
                            unselectedIconColor = textC ?: base.unselectedIconColor,
                            unselectedTextColor = textC ?: base.unselectedTextColor,
                        )
                    }
                    NavigationBarItem(
                        selected = selected,
                        onClick = {
                            onTabClick(tabIdx, activeTabIdx, isSearch, tab, tabIds, selection, pendingTabId, supersededTabIds)
                        },
                        icon = {
                            if (badgeText.isNotEmpty() || isNews) {
                                BadgedBox(
                                    badge = {
                                        TabBadge(badgeText, chromeFontFamily)
                                    },
                                ) {
                                    MaterialIcon(icon, label)
                                }
                            } else {
                                MaterialIcon(icon, label)
                            }
                        },
                        label = { Text(label, fontFamily = chromeFontFamily) },
                        colors = itemColors,
                    )
                }
            }
        }
    }

    // Selects the tab and, unless it is a search tab or a plain reselect of
    // the active tab with nothing pending, sends the tab's press event.
    private fun onTabClick(
        tabIdx: Int,
        activeTabIdx: Int,
        isSearch: Boolean,
        tab: NativeUINode,
        tabIds: List<String>,
        selection: MutableIntState,
        pending: MutableState<String?>,
        superseded: MutableSet<String>,
    ) {
        // Selection moves on every click, including search tabs and presses that send no event.
        selection.intValue = tabIdx
        // Reselecting the active tab still sends its press while a url load
        // is pending; it is a no-op only for the active tab with nothing pending.
        val carryPendingUrl = pending.value != null
        // With activeTabIdx 2, clicking tab 2 sends nothing when pending is null, but sends again
        // when pending holds "a".
        val sendPress = !(tabIdx == activeTabIdx && !carryPendingUrl)
        // An onPress of 0 means the tab has no press handler, so no event is sent and no pending
        // url is set.
        if (!isSearch && sendPress && tab.onPress != 0) {
            if (tab.props.getString("url", "").isNotEmpty()) {
                // A url tab's activation replaces the pending url of any other
                // tab; record the displaced tab as superseded.
                val newTabId = tabIds.getOrNull(tabIdx).orEmpty()
                // Re-pressing the tab that already owns the pending url does not mark it
                // superseded.
                pending.value?.let { displaced ->
                    if (displaced != newTabId) superseded.add(displaced)
                }
                // Set before the press event is sent, so the pending id is already in place when
                // the event goes out.
                pending.value = newTabId
            }
            NativeUIBridge.sendPressEvent(tab.onPress, tab.id)
        }
    }
}
