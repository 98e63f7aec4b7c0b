/*
 * Renders one node as a Material 3 list item, using its string, boolean, color and callback props.
 * Render reads every prop first and applies fallbacks, then fills the ListItem slots. A prop with
 * an empty string leaves its slot null, so that part is not drawn. The four placeholder lambdas
 * give SubcomposeAsyncImage a grey shape to show while an avatar or thumbnail loads or fails. Each
 * shape has the size of the image it stands in for, so the row keeps the same size. Colors come
 * from NativeUITheme tokens, light or dark according to the system setting.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageScope
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * The 40 dp circle matches the size and clip of the avatar image in Render, so the leading slot
 * does not change size when loading ends.
 */
internal val circleLoadingPlaceholder: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = @Composable {
    // Loading placeholder: grey circle
        Box(
            modifier = Modifier.size(40.dp).background(MaterialTheme.colorScheme.surfaceVariant, CircleShape),
        )
        }

internal val circleErrorPlaceholder: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = @Composable {
    // Error fallback: grey circle, no broken-image icon
        Box(
            modifier = Modifier.size(40.dp).background(MaterialTheme.colorScheme.surfaceVariant, CircleShape),
        )
        }

/**
 * The 56 dp square with 4 dp corners matches the thumbnail image in Render.
 */
internal val squareLoadingPlaceholder: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = @Composable {
    // Loading placeholder: grey rounded square
    Box(
            modifier = Modifier.size(56.dp).background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(4.dp)),
        )
    }

internal val squareErrorPlaceholder: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = @Composable {
    // Error fallback: grey rounded square
    Box(
        modifier = Modifier.size(56.dp).background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(4.dp)),
    )
}

/**
 * Material 3 list item.
 *
 * Props:
 *   - headline (or title), supporting (or subtitle), overline: String
 *   - leading_icon: MaterialIcon name; avatar: image url (40 dp circle); thumbnail: image url (56 dp square)
 *   - trailing_type: "icon_button", "switch", "icon", "text" or "checkbox" ("icon_button" when
 *     only menu items are given); trailing_value: icon name or text ("more_vert" for a menu button)
 *   - trailing_icon_color, trailing_text_color: colors; trailing_a11y_label: icon button description
 *   - checked: initial switch/checkbox state; on_change: callback ID for the switch/checkbox
 *   - on_trailing_press: callback ID for a trailing icon button without a menu
 *   - disabled: Boolean; a11y_label, a11y_hint
 * Children of type "menu_item" are the trailing button's menu. A press on the item sends on_press.
 */
internal object ListItemRenderer {
    /**
     * Builds the trailing content once per composition, whether or not it is shown, and then
     * passes slot lambdas to ListItem.
     */
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val p = node.props
        // A headline of "" falls back to title: headline "" and title "Inbox" gives "Inbox". If
        // both are empty, the headline slot still draws an empty Text.
        val headline = p.getString("headline").ifEmpty { p.getString("title") }
        val supporting = p.getString("supporting").ifEmpty { p.getString("subtitle") }
        val overline = p.getString("overline")
        val leadingIcon = p.getString("leading_icon")
        val avatar = p.getString("avatar")
        val thumbnail = p.getString("thumbnail")
        val disabled = p.getBool("disabled")
        // Only children of type "menu_item" are used here. Any other child type is ignored by this
        // renderer.
        val menuItems = node.children.filter { it.type == "menu_item" }
        // A trailing_type that is set always wins. With no trailing_type and two menu items, this
        // gives "icon_button" and the next line gives "more_vert". With neither set, both stay "",
        // and the trailing slot is null.
        val trailingType = p.getString("trailing_type").ifEmpty { if (menuItems.isNotEmpty()) "icon_button" else "" }
        val trailingValue = p.getString("trailing_value").ifEmpty { if (menuItems.isNotEmpty()) "more_vert" else "" }
        // Text and container colors come from these tokens and not from MaterialTheme. The
        // placeholders above still use MaterialTheme.colorScheme.surfaceVariant.
        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light

        // The disabled flag and node.id are passed on, so the trailing control and the row share
        // one disabled state.
        val trailing = TrailingContent(
            trailingType = trailingType,
            trailingValue = trailingValue,
            iconColor = p.getColor("trailing_icon_color", 0),
            textColor = p.getColor("trailing_text_color", 0),
            nodeId = node.id,
            checkedInitial = p.getBool("checked"),
            onChangeCb = p.getCallbackId("on_change"),
            disabled = disabled,
            hasMenu = menuItems.isNotEmpty(),
            onPressCb = p.getCallbackId("on_trailing_press"),
            iconButtonDescription = p.getString("trailing_a11y_label").ifEmpty { null },
            menuItems = menuItems,
        )

        // Each nullable slot below is either a lambda or null, and a null slot leaves that area of
        // the item empty.
        ListItem(
            headlineContent = { Text(headline, fontFamily = nuiDefaultFontFamily()) },
            modifier = nuiA11y(modifier, p.getString("a11y_label"), p.getString("a11y_hint"))
                .clickable(enabled = node.onPress != 0 && !disabled) {
                    // This runs only when onPress is non-zero and disabled is false. An onPress of
                    // 0 makes the whole row unclickable.
                    NativeUIBridge.sendPressEvent(node.onPress, node.id)
                },
            overlineContent = if (overline.isNotEmpty()) {
                { Text(overline, fontFamily = nuiDefaultFontFamily()) }
            } else null,
            supportingContent = if (supporting.isNotEmpty()) {
                { Text(supporting, fontFamily = nuiDefaultFontFamily()) }
            } else null,
            leadingContent = when {
                // The leading slot takes the first match: avatar, then thumbnail, then
                // leading_icon. With both avatar and leading_icon set, only the avatar is drawn.
                avatar.isNotEmpty() -> {
                    {
                        // The image is decorative (contentDescription null). Crop fills the 40 dp
                        // circle without leaving bars at the edges.
                        SubcomposeAsyncImage(
                            model = avatar,
                            contentDescription = null,
                            modifier = Modifier.size(40.dp).clip(CircleShape),
                            loading = circleLoadingPlaceholder,
                            error = circleErrorPlaceholder,
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
                thumbnail.isNotEmpty() -> {
                    {
                        // Uses the same loading and error handling as the avatar, but with a 56 dp
                        // rounded square and its matching placeholders.
                        SubcomposeAsyncImage(
                            model = thumbnail,
                            contentDescription = null,
                            modifier = Modifier.size(56.dp).clip(RoundedCornerShape(4.dp)),
                            loading = squareLoadingPlaceholder,
                            error = squareErrorPlaceholder,
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
                // A leading icon is used only when there is no image URL. It is tinted with the
                // onSurfaceVariant token, the same color as the supporting text.
                leadingIcon.isNotEmpty() -> {
                    { MaterialIcon(name = leadingIcon, tint = tokens.onSurfaceVariant) }
                }
                else -> null
            },
            trailingContent = if (trailingType.isNotEmpty()) {
                { trailing.Content() }
            } else null,
            colors = ListItemDefaults.colors(
                containerColor = tokens.surface,
                headlineColor = tokens.onSurface,
                supportingColor = tokens.onSurfaceVariant,
                overlineColor = tokens.onSurfaceVariant,
            ),
        )
    }
}
