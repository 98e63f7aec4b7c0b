package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.NativeUINode

/** The icon of a trailing icon button that opens a menu; an iconColor of 0 keeps the button's tint. */
@Composable
internal fun IconButtonContent(iconName: String, iconButtonDescription: String?, iconColor: Int) {
    // A colour of 0 would be fully transparent, so it is passed as Unspecified and the icon takes
    // the button's tint.
    MaterialIcon(
        name = iconName,
        contentDescription = iconButtonDescription,
        tint = if (iconColor != 0) Color(iconColor) else Color.Unspecified,
    )
}

/** The icon of a trailing icon button that sends a press; drawn like [IconButtonContent]. */
@Composable
internal fun PressIconContent(iconName: String, iconButtonDescription: String?, iconColor: Int) {
    IconButtonContent(iconName, iconButtonDescription, iconColor)
}

/** The trailing menu's items; picking one closes the menu. */
@Composable
internal fun MenuItemsContent(items: List<NativeUINode>, onDismiss: () -> Unit) {
    // Every item gets the same dismiss callback, so picking any item closes the whole menu.
    items.forEach { item -> renderAttachedMenuItem(item) { onDismiss() } }
}
