/*
 * Draws a Material 3 `NavigationBar` with one item per child node, coloured from the light or dark
 * token set matching the system theme. Items hold no selection state of their own. Each shows its
 * child's "selected" prop, so the highlight moves only when the host sends a new tree. A press
 * goes to `NativeUIBridge.sendPressEvent` with the item's on_press and id.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * An in-tree bottom navigation bar: one item per child.
 *
 * Item props: label, icon, selected (Bool; the host moves it), a11y_label. A press on an item
 * sends the item's on_press.
 */
internal object BottomNavRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        // Read on each recomposition, so a system theme switch redraws the bar with the other
        // token set.
        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        val font = nuiDefaultFontFamily()
        NavigationBar(modifier = modifier, containerColor = tokens.surface) {
            for (item in node.children) {
                val p = item.props
                // An empty label removes the item's label slot, and the icon's description falls
                // back to this label.
                val label = p.getString("label")
                // Pressing an item whose on_press is 0 does nothing. A missing icon prop draws
                // "circle".
                NavigationBarItem(
                    selected = p.getBool("selected"),
                    onClick = { if (item.onPress != 0) NativeUIBridge.sendPressEvent(item.onPress, item.id) },
                    icon = { MaterialIcon(p.getString("icon", "circle"), p.getString("a11y_label").ifEmpty { label }) },
                    label = if (label.isEmpty()) null else ({ Text(label, fontFamily = font) }),
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = tokens.primary,
                        selectedTextColor = tokens.primary,
                        unselectedIconColor = tokens.onSurfaceVariant,
                        unselectedTextColor = tokens.onSurfaceVariant,
                    ),
                )
            }
        }
    }
}
