package com.meltetro.mobile.ui.nativerender

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// ── Renderers ──

@Composable
fun RenderNode(
    node: NativeUINode,
    modifier: Modifier? = null,
) {
    NodeView(node, modifier)
}

/** Build a Compose Modifier from a node's layout and style props. */
fun buildModifier(node: NativeUINode): Modifier {
    // Modifier order matters: size first, then alpha, background and border, then padding.
    var result: Modifier = Modifier

    node.layout?.let { layout ->
        // Width/height mode: 0 = fixed size (when positive), 2 = fill the parent
        when (layout.widthMode) {
            2 -> result = result.fillMaxWidth()
            // A zero or negative width leaves the width unconstrained, and any other mode applies
            // no width.
            0 -> { if (layout.width > 0f) result = result.width(layout.width.dp) }
            else -> {}
        }
        when (layout.heightMode) {
            2 -> result = result.fillMaxHeight()
            0 -> { if (layout.height > 0f) result = result.height(layout.height.dp) }
            else -> {}
        }
    }

    // Alpha goes before background and border so that it dims them too. Opacity outside the range
    // 0 to just under 1 is ignored.
    node.style?.let { style ->
        if (style.opacity < 1f && style.opacity >= 0f) {
            result = result.alpha(style.opacity)
        }
        // The background and border share one shape so their corners match.
        val shape = RoundedCornerShape(if (style.borderRadius > 0f) style.borderRadius.dp else 0.dp)
        // A color of 0 means there is no background or border.
        if (style.bgColor != 0) {
            result = result.background(Color(style.bgColor), shape)
        }
        if (style.borderWidth > 0f && style.borderColor != 0) {
            result = result.border(style.borderWidth.dp, Color(style.borderColor), shape)
        }
    }

    node.layout?.let { layout ->
        val horizontalPadding = layout.paddingLeft > 0f || layout.paddingRight > 0f
        val verticalPadding = layout.paddingTop > 0f || layout.paddingBottom > 0f
        if (horizontalPadding || verticalPadding) {
            // Padding comes last, so it sits inside the given width and height and inside the
            // background and border, which cover the whole node.
            result = result.padding(
                start = layout.paddingLeft.dp,
                top = layout.paddingTop.dp,
                end = layout.paddingRight.dp,
                bottom = layout.paddingBottom.dp,
            )
        }
    }

    return result
}
