/*
 * Draws the single trailing control of a list item, picked by the trailingType string, and reports
 * user actions to the native side through NativeUIBridge. Any callback id of 0 means no listener,
 * so no event is sent. A colour of 0 falls back to the theme's colour. Switch, checkbox and menu
 * keep their own Compose state, so they respond at once, without waiting for the bridge.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Checkbox
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * Renders the trailing content of a list item: icon button (optionally with a menu),
 * switch, icon, text, or checkbox. Unknown types render nothing.
 */
internal class TrailingContent(
    private val trailingType: String,
    private val trailingValue: String,
    private val iconColor: Int,
    private val textColor: Int,
    private val nodeId: Int,
    private val checkedInitial: Boolean,
    private val onChangeCb: Int,
    private val disabled: Boolean,
    private val hasMenu: Boolean,
    private val onPressCb: Int,
    private val iconButtonDescription: String?,
    private val menuItems: List<NativeUINode>,
) {
    /**
     * Emits at most one composable, so it must be called from inside a composition.
     */
    @Composable
    fun Content() {
        when (trailingType) {
            "icon_button" -> if (hasMenu) {
                // The open flag lives only in this composition and is never sent to the bridge, so
                // the menu starts closed again when this composition is recreated.
                var menuExpanded by remember { mutableStateOf(false) }
                Box(Modifier) {
                    // In menu mode a press only opens the menu and onPressCb is ignored, so no
                    // press event is sent.
                    IconButton(
                        onClick = remember { { menuExpanded = true } },
                        enabled = !disabled
                    ) {
                        IconButtonContent(
                            iconName = trailingValue,
                            iconButtonDescription = iconButtonDescription,
                            iconColor = iconColor,
                        )
                    }
                    ExpressiveMenu(
                        expanded = menuExpanded,
                        onDismissRequest = remember { { menuExpanded = false } },
                    ) {
                        // Passing onDismiss lets picking an item close the menu, just as an
                        // outside tap does through onDismissRequest.
                        MenuItemsContent(menuItems, onDismiss = { menuExpanded = false })
                    }
                }
            } else {
                IconButton(
                    onClick = remember(onPressCb, nodeId) {
                        {
                            // For example, onPressCb = 0 gives a button that still looks enabled
                            // but sends nothing when tapped.
                            if (onPressCb != 0) {
                                NativeUIBridge.sendPressEvent(onPressCb, nodeId)
                            }
                        }
                    },
                    enabled = !disabled
                ) {
                    PressIconContent(
                        iconName = trailingValue,
                        iconButtonDescription = iconButtonDescription,
                        iconColor = iconColor,
                    )
                }
            }
            "switch" -> {
                // Keyed on nodeId and checkedInitial, so a new initial value or a different node
                // resets the toggle. Otherwise the user's last choice survives recomposition.
                var checked by remember(nodeId, checkedInitial) {
                    mutableStateOf(checkedInitial)
                }
                Switch(
                    checked = checked,
                    onCheckedChange = { c: Boolean -> checked = c
                        if (onChangeCb != 0) {
                            // The local state is set first, so the switch flips even when
                            // onChangeCb is 0.
                            NativeUIBridge.sendToggleChangeEvent(onChangeCb, nodeId, c)
                        }
                    },
                    enabled = !disabled
                )
            }
            "icon" -> MaterialIcon(
                name = trailingValue,
                size = 24.dp,
                tint = if (iconColor != 0) Color(iconColor) else Color.Unspecified
            )
            "text" -> Text(
                text = trailingValue,
                color = if (textColor != 0) Color(textColor) else Color.Unspecified,
                fontFamily = nuiDefaultFontFamily()
            )
            "checkbox" -> {
                // Uses the same reset keys as the switch, for the same reason.
                var checkboxChecked by remember(nodeId, checkedInitial) {
                    mutableStateOf(
                        checkedInitial
                    )
                }
                Checkbox(
                    checked = checkboxChecked,
                    onCheckedChange = { c: Boolean -> checkboxChecked = c
                        if (onChangeCb != 0) {
                            // Reports through the checkbox event rather than the toggle event,
                            // with the same callback id, node id and new value.
                            NativeUIBridge.sendCheckboxChangeEvent(onChangeCb, nodeId, c)
                        }
                    },
                    enabled = !disabled
                )
            }
        }
    }
}
