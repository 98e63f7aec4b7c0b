package com.meltetro.plugins.native_ui.ui

import android.content.Context
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeProps

/**
 * Font and color state for a text run.
 */
private data class RunCtx(
    val fontSize: Float,
    val fontWeightInt: Int,
    val fontFamilyInt: Int,
    val fontName: String,
    val colorArgb: Int,
    val darkColorArgb: Int,
    val italic: Boolean,
    val letterSpacingEm: Float,
    val textTransform: Int,
) {
    companion object {
        /**
         * Starting state for the outermost run: 16 sp, opaque black, upright, no spacing or
         * transform; zero means unset elsewhere.
         */
        val Root = RunCtx(
            fontSize = 16f,
            fontWeightInt = 0,
            fontFamilyInt = 0,
            fontName = "",
            colorArgb = 0xFF000000.toInt(),
            darkColorArgb = 0,
            italic = false,
            letterSpacingEm = 0f,
            textTransform = 0
        )
    }
}

/**
 * A text node: its "text" prop, then its "text" / "span" children as nested runs. Each run starts
 * from its parent's [RunCtx] (the outermost from [RunCtx.Root]) and changes what its own props set.
 *
 * Props of every run:
 *   - text:           String
 *   - font_size:      Float sp
 *   - font_weight:    Int 100..900
 *   - font_family:    Int - 0 theme default, 1 serif, 2 monospace, 3 sans-serif
 *   - font_name:      String - a font the app ships; wins over font_family when found
 *   - color:          String colour
 *   - dark_color:     String colour used instead of color in dark theme
 *   - italic:         Boolean
 *   - letter_spacing: Float em
 *   - text_transform: Int - see [applyTextTransform]
 * Props of the node only: text_align (0 start, 1 center, 2 end), a11y_label, a11y_hint.
 */
object TextRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val dark = isSystemInDarkTheme()
        val context = LocalContext.current
        val defaultFamily = nuiDefaultFontFamily()
        val text = buildAnnotatedString { appendRun(node, RunCtx.Root, dark, context, defaultFamily) }
        Text(
            text = text,
            modifier = nuiA11y(modifier, node.props.getString("a11y_label"), node.props.getString("a11y_hint")),
            textAlign = when (node.props.getInt("text_align")) {
                1 -> TextAlign.Center
                2 -> TextAlign.End
                else -> TextAlign.Start
            },
        )
    }
}

/** The run state of a node: [parent]'s, with each value the node's props set replacing it. */
private fun RunCtx.with(props: NodeProps) = RunCtx(
    fontSize = props.getFloat("font_size", fontSize),
    fontWeightInt = props.getInt("font_weight", fontWeightInt),
    fontFamilyInt = props.getInt("font_family", fontFamilyInt),
    fontName = props.getString("font_name", fontName),
    colorArgb = props.getColor("color", colorArgb),
    darkColorArgb = props.getColor("dark_color", darkColorArgb),
    italic = props.getBool("italic", italic),
    letterSpacingEm = props.getFloat("letter_spacing", letterSpacingEm),
    textTransform = props.getInt("text_transform", textTransform),
)

private fun AnnotatedString.Builder.appendRun(
    node: NativeUINode,
    parent: RunCtx,
    dark: Boolean,
    context: Context,
    defaultFamily: FontFamily,
) {
    val ctx = parent.with(node.props)
    val family = ctx.fontName.takeIf { it.isNotEmpty() }?.let { NativeUIFontResolver.resolve(context, it) }
        ?: when (ctx.fontFamilyInt) {
            1 -> FontFamily.Serif
            2 -> FontFamily.Monospace
            3 -> FontFamily.SansSerif
            else -> defaultFamily
        }
    val style = SpanStyle(
        // Without a dark colour the run keeps its light one in dark theme.
        color = Color(if (dark && ctx.darkColorArgb != 0) ctx.darkColorArgb else ctx.colorArgb),
        fontSize = ctx.fontSize.sp,
        fontWeight = if (ctx.fontWeightInt > 0) FontWeight(ctx.fontWeightInt) else null,
        fontStyle = if (ctx.italic) FontStyle.Italic else FontStyle.Normal,
        fontFamily = family,
        letterSpacing = if (ctx.letterSpacingEm != 0f) ctx.letterSpacingEm.em else TextUnit.Unspecified,
    )
    withStyle(style) {
        append(applyTextTransform(node.props.getString("text"), ctx.textTransform))
        for (child in node.children) {
            if (child.type == "text" || child.type == "span") appendRun(child, ctx, dark, context, defaultFamily)
        }
    }
}

/**
 * CSS text-transform: 1 uppercase, 2 lowercase, 3 capitalize (first letter of each
 * whitespace-separated word upper-cased, the rest kept); anything else leaves the text as it is.
 */
internal fun applyTextTransform(text: String, transform: Int): String = when (transform) {
    1 -> text.uppercase()
    2 -> text.lowercase()
    3 -> text.mapIndexed { i, c -> if (i == 0 || text[i - 1].isWhitespace()) c.uppercaseChar() else c }
        .joinToString("")
    else -> text
}
