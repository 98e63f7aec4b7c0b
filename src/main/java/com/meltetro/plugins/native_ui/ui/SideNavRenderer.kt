package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.closeIcon
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * An in-tree side navigation: a drawer sheet with a header (prop title, and a close button when
 * the node has an on_close callback or on_press) and one drawer item per child.
 *
 * Item props: label, icon, selected (Bool). A press on an item sends the item's on_press.
 */
internal object SideNavRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        val font = nuiDefaultFontFamily()
        // An on_close of 0 falls back to the node's own onPress; with both at 0 no close button is
        // drawn.
        val closeCb = node.props.getCallbackId("on_close").takeIf { it != 0 } ?: node.onPress
        ModalDrawerSheet(modifier = modifier, drawerContainerColor = tokens.surface) {
            Row(Modifier.padding(start = 28.dp, end = 8.dp, top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(node.props.getString("title"), Modifier.weight(1f), color = tokens.onSurface, fontFamily = font)
                if (closeCb != 0) {
                    // Closing is only a press event to the host; nothing here hides the sheet.
                    IconButton(onClick = { NativeUIBridge.sendPressEvent(closeCb, node.id) }, content = closeIcon)
                }
            }
            // Children are read only for label, icon and selected; they are not rendered as nodes
            // themselves.
            for (item in node.children) {
                val p = item.props
                val icon = p.getString("icon")
                // Selection comes from the host's props; a press on an item without on_press does
                // nothing.
                NavigationDrawerItem(
                    label = { Text(p.getString("label"), fontFamily = font) },
                    selected = p.getBool("selected"),
                    onClick = { if (item.onPress != 0) NativeUIBridge.sendPressEvent(item.onPress, item.id) },
                    modifier = Modifier.padding(horizontal = 12.dp),
                    icon = if (icon.isEmpty()) null else ({ MaterialIcon(icon) }),
                )
            }
        }
    }
}
