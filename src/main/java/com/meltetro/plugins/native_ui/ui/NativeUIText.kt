package com.meltetro.plugins.native_ui.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.meltetro.plugins.native_ui.NativeUITheme

/** Fonts the app ships as resources (`res/font/<name>`), looked up by name. */
object NativeUIFontResolver {
    fun resolve(context: Context, name: String): FontFamily? {
        // getIdentifier gives 0 when the app ships no font under that name, which resolves to
        // null.
        val id = context.resources.getIdentifier(name, "font", context.packageName)
        return if (id == 0) null else FontFamily(Font(id))
    }
}

/** The theme's font (`font_family` token), or null when it names none the app ships. */
fun nuiThemeDefaultFontFamily(context: Context): FontFamily? =
    NativeUITheme.light.fontFamily.takeIf { it.isNotEmpty() }?.let { NativeUIFontResolver.resolve(context, it) }

/** The font for renderer text: the theme's, else the platform default. */
@Composable
fun nuiDefaultFontFamily(): FontFamily = nuiThemeDefaultFontFamily(LocalContext.current) ?: FontFamily.Default

/**
 * Line height from the props: an absolute [px] value wins, then [multiplier] times [fontSize];
 * with neither the text style's own line height stays.
 */
fun nuiLineHeightUnit(px: Float, multiplier: Float, fontSize: Float): TextUnit = when {
    // An absolute value is read as sp: px 20 gives 20.sp; otherwise multiplier 1.5 on font size 16
    // gives 24.sp.
    px > 0f -> px.sp
    multiplier > 0f -> (multiplier * fontSize).sp
    else -> TextUnit.Unspecified
}

/** Accessibility label (read as the content description) and hint (read as the action's label). */
fun nuiA11y(modifier: Modifier, label: String, hint: String): Modifier =
    if (label.isEmpty() && hint.isEmpty()) modifier
    else modifier.semantics {
        if (label.isNotEmpty()) contentDescription = label
        // A null action adds no click handling; the hint only becomes the label read for the click
        // action.
        if (hint.isNotEmpty()) onClick(label = hint, action = null)
    }
