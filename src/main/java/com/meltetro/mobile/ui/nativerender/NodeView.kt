package com.meltetro.mobile.ui.nativerender

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** Draws one node type; every `*NodeRenderer` implements it. */
interface NodeRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier)
}

/** Node type → renderer. Filled at start by `registerNodeRenderers()`. */
object NodeRendererRegistry {
    private val renderers = HashMap<String, NodeRenderer>()

    /**
     * A later registration for the same type replaces the earlier one.
     */
    fun register(type: String, renderer: NodeRenderer) {
        renderers[type] = renderer
    }

    operator fun get(type: String): NodeRenderer? = renderers[type]
}

/**
 * Draws a node through the renderer registered for its type; a type with no renderer is drawn as a
 * plain container of its children. A node with display none is not drawn.
 */
@Composable
fun NodeView(node: NativeUINode, modifier: Modifier? = null) {
    // A node without layout counts as flex and is drawn.
    if ((node.layout?.display ?: Display.FLEX) == Display.NONE) return
    // The caller's modifier comes first, so it wraps outside the node's own layout and style.
    val full = (modifier ?: Modifier).then(buildModifier(node))
    val renderer = NodeRendererRegistry[node.type]
    if (renderer != null) renderer.Render(node, full) else DefaultContainerNode(node, full)
}

/** Lays a node's children out as a flex container from the node's layout. */
@Composable
fun DefaultContainerNode(node: NativeUINode, modifier: Modifier) {
    val layout = node.layout
    FlexContainer(
        direction = if (node.type == "row") FlexDirection.ROW else layout?.direction ?: FlexDirection.COLUMN,
        justifyContent = layout?.justifyContent ?: 0,
        alignItems = layout?.alignItems?.takeIf { it != AlignItems.UNSET } ?: AlignItems.STRETCH,
        gap = layout?.gap ?: 0f,
        wrap = layout?.wrap ?: 0,
        childNodes = node.children,
        modifier = modifier,
        content = emptyContent,
    )
}

fun argbToComposeColor(argb: Int): Color = Color(argb)
