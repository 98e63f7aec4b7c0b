package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Horizontal tab row. Maps to Material3 [PrimaryTabRow] + [Tab].
 * Children of the node with `type: "tab"` each render as one [Tab]
 * inside the row, using their label, icon and a11y_label props.
 *
 * Tapping a tab fires a tab-change event with the new 0-based index
 * through the `on_change` callback; a later `value` prop resyncs the
 * selection.
 */
internal object TabRowRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val p = node.props
        val value      = p.getInt("value")
        val callbackId = p.getCallbackId("on_change")
        val a11yLabel  = p.getString("a11y_label")
        val colors     = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light

        val tabs = node.children.filter { it.type == "tab" }
        // With no tab children nothing renders, and this also keeps the clamp below from being
        // given an empty range of 0 to -1.
        if (tabs.isEmpty()) return

        // Optimistic write-ahead: a tap sets the index immediately,
        // instead of waiting for the `value` prop to catch up.
        var selectedIndex   by remember(node.id) { mutableStateOf(value) }
        // Records the last index this row reported or accepted, so the effect below can tell an
        // echo of a tap from an outside change.
        var lastSentValue   by remember(node.id) { mutableStateOf(value) }

        // If the prop value drifts from what we sent — and it
        // wasn't us bouncing our own write back — accept it.
        LaunchedEffect(value) {
            // When value equals lastSentValue it is our own tap echoed back, so selectedIndex is
            // left alone. Keying the effect on value means an unchanged prop never re-runs this
            // check.
            if (value != lastSentValue) {
                selectedIndex = value
                lastSentValue = value
            }
        }

        Column(
            modifier = if (!a11yLabel.isNullOrEmpty()) {
                modifier.semantics { contentDescription = a11yLabel }
            } else modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The clamp keeps the indicator in range when value or a stale selection points past
            // the current tabs, e.g. value 5 with 3 tabs selects index 2. Tab's own selected flag
            // uses the raw index, so no tab looks selected in that case.
            PrimaryTabRow(
                selectedTabIndex = selectedIndex.coerceIn(0, tabs.size - 1),
                containerColor = colors.surface,
                contentColor = colors.primary,
            ) {
                tabs.forEachIndexed { i, tabNode ->
                    val tp = tabNode.props
                    val label   = tp.getString("label")
                    val icon    = tp.getString("icon")
                    // An empty a11y_label falls back to the visible label; if both are empty no
                    // description is set.
                    val tabA11y = tp.getString("a11y_label")
                        .ifEmpty { label }

                    Tab(
                        selected = i == selectedIndex,
                        onClick = {
                            selectedIndex = i
                            lastSentValue = i
                            if (callbackId != 0) {
                                // A callback id of 0 means no on_change handler, so the tap only
                                // updates local state.
                                NativeUIBridge.sendTabChangeEvent(callbackId, node.id, i)
                            }
                        },
                        modifier = if (tabA11y.isNullOrEmpty()) Modifier
                        else Modifier.semantics { contentDescription = tabA11y },
                        text = label.takeIf { it.isNotEmpty() }?.let {
                            {
                                Text(
                                    text = it,
                                    fontFamily = nuiDefaultFontFamily(),
                                )
                            }
                        },
                        icon = icon.takeIf { it.isNotEmpty() }?.let {
                            {
                                // The icon has a null description because the tab's semantics or
                                // label already describe it.
                                MaterialIcon(
                                    name = it,
                                    contentDescription = null,
                                    size = 24.dp,
                                )
                            }
                        },
                        selectedContentColor = colors.primary,
                        unselectedContentColor = colors.onSurfaceVariant,
                    )
                }
            }
        }
    }
}
