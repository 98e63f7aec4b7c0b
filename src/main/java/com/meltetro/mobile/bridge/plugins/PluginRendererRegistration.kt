/*
 * Fills NodeRendererRegistry with one renderer for each node type string the host can send, so
 * that a node is drawn by looking up its type there. Most types map straight to a renderer object,
 * and "top_bar_title" maps to the empty renderer. The "text", "scroll_view" and "refreshable"
 * types are wrapped through the private renderer helper around each plugin's Render function. It
 * must run before the first composition, so MainActivity calls it ahead of setContent.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.mobile.ui.nativerender.NodeRendererRegistry
import com.meltetro.plugins.native_ui.ui.RefreshableRenderer
import com.meltetro.plugins.native_ui.ui.ScrollViewRenderer
import com.meltetro.plugins.native_ui.ui.TextRenderer

/** Registers the renderer of each node type the host sends (README lists them). */
fun registerNodeRenderers() {
    val r = NodeRendererRegistry
    r.register("activity_indicator", ActivityIndicatorNodeRenderer)
    r.register("badge", BadgeNodeRenderer)
    r.register("bare_text_input", BareTextInputNodeRenderer)
    r.register("bottom_nav", BottomNavNodeRenderer)
    r.register("bottom_sheet", BottomSheetNodeRenderer)
    r.register("button_group", ButtonGroupNodeRenderer)
    r.register("carousel", CarouselNodeRenderer)
    r.register("checkbox", CheckboxNodeRenderer)
    r.register("chip", ChipNodeRenderer)
    r.register("circle", CircleNodeRenderer)
    r.register("date_picker", DatePickerNodeRenderer)
    r.register("filled_text_input", FilledTextInputNodeRenderer)
    r.register("icon", IconNodeRenderer)
    r.register("image", ImageNodeRenderer)
    r.register("line", LineNodeRenderer)
    r.register("list_item", ListItemNodeRenderer)
    r.register("outlined_text_input", OutlinedTextInputNodeRenderer)
    r.register("progress_bar", ProgressBarNodeRenderer)
    r.register("radio_group", RadioGroupNodeRenderer)
    r.register("radio", RadioNodeRenderer)
    r.register("rect", RectNodeRenderer)
    r.register("row", RowNodeRenderer)
    r.register("select", SelectNodeRenderer)
    r.register("side_nav", SideNavNodeRenderer)
    r.register("slider", SliderNodeRenderer)
    r.register("stack", StackNodeRenderer)
    r.register("tab", TabNodeRenderer)
    r.register("tab_row", TabRowNodeRenderer)
    r.register("toggle", ToggleNodeRenderer)
    r.register("top_bar", TopBarNodeRenderer)
    r.register("webview", WebviewNodeRenderer)
    r.register("column", ColumnNodeRenderer)
    r.register("divider", DividerNodeRenderer)
    r.register("list", ListNodeRenderer)
    r.register("virtual_list", VirtualListNodeRenderer)
    r.register("modal", ModalNodeRenderer)
    r.register("button", ButtonNodeRenderer)
    // Chrome that the root stack, the root tabs or a root host draws; inline it draws nothing.
    r.register("top_bar_title", EmptyNodeRenderer)
    r.register("top_bar_action", TopBarActionNodeRenderer)
    r.register("bottom_bar", BottomBarNodeRenderer)
    r.register("drawer", DrawerNodeRenderer)
    r.register("floating_overlay", FloatingOverlayNodeRenderer)
    // These three go through renderer { }: each lambda forwards the node and modifier to the
    // plugin object's Render, and the helper turns that lambda into a NodeRenderer.
    r.register("text", renderer { node, modifier -> TextRenderer.Render(node, modifier) })
    r.register("scroll_view", renderer { node, modifier -> ScrollViewRenderer.Render(node, modifier) })
    r.register("refreshable", renderer { node, modifier -> RefreshableRenderer.Render(node, modifier) })
}

/**
 * Adapts a composable lambda to the NodeRenderer interface with an anonymous object, so a plain
 * Render function can be registered without a class of its own.
 */
private fun renderer(draw: @Composable (NativeUINode, Modifier) -> Unit) = object : NodeRenderer {
    // The override must itself be composable, because it calls draw, a composable lambda, during
    // composition.
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) = draw(node, modifier)
}
