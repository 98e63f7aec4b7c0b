/*
 * Renders a badge node as a small capsule holding bold 12sp text, with either a label or a capped
 * count. The background and foreground colours come from the variant and the light or dark theme
 * tokens. Props are read once per composition, and the colour pair and display text are worked out
 * before the Box modifier chain and the Text are built.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * `<Badge>` — a small Material 3-styled counter or short label.
 * Composed as a [Box] with a clipped capsule background and
 * centre-aligned text.
 *
 * Auto-collapses to "99+" when the count exceeds 99. Use
 * `<Badge count={3} />` for plain numbers; `<Badge
 * label="NEW" variant="accent" />` for short pill labels.
 *
 * Variant → MaterialTheme tokens:
 *  - `destructive` → tokens.destructive (default)
 *  - `success`     → tokens.success
 *  - `primary`     → tokens.primary
 *  - `accent`      → tokens.accent
 */
object BadgeRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props

        val count    = props.getInt("count")
        val label    = props.getString("label")
        val variant  = props.getString("variant", "destructive")
        val a11y     = props.getString("a11y_label")
        val tokens   = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light

        // Unknown variants get the destructive pair, as the default does. Each branch pairs a fill
        // with its matching on-colour so the text contrasts with the background.
        val (bgColor, fgColor) = when (variant) {
            "success" -> tokens.success to tokens.onSuccess
            "primary" -> tokens.primary to tokens.onPrimary
            "accent"  -> tokens.accent  to tokens.onAccent
            else      -> tokens.destructive to tokens.onDestructive
        }

        // A non-empty label takes priority over count. Otherwise a count of 150 shows "99+", 99
        // shows "99", and a negative count prints as it is.
        val displayText: String = when {
            label.isNotEmpty() -> label
            count > 99         -> "99+"
            else               -> count.toString()
        }

        // The order of modifiers matters here. The minimum size is applied before clipping, the
        // background fills the clipped capsule, and the padding sits inside the background so the
        // text is inset from the edge. A 10.dp radius on the 20.dp minimum height makes fully
        // round ends.
        Box(
            modifier = modifier
                .defaultMinSize(minWidth = 20.dp, minHeight = 20.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(bgColor)
                .padding(horizontal = 6.dp, vertical = 2.dp)
                .let {
                    // Semantics are added only for a non-empty a11y label; without one,
                    // accessibility services read the Text's own content.
                    if (a11y.isEmpty()) it
                    else it.semantics(mergeDescendants = false) {
                        contentDescription = a11y
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text       = displayText,
                color      = fgColor,
                fontSize   = 12.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = nuiDefaultFontFamily(),
            )
        }
    }
}
