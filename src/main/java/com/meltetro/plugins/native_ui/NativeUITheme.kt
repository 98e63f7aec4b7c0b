package com.meltetro.plugins.native_ui

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import org.json.JSONObject

/**
 * Components read outside any provider get the fallback tokens.
 */
val LocalNativeUITheme = compositionLocalOf { NativeUITokens.fallback }

/**
 * Maps NativeUITokens to a Material 3 ColorScheme.
 */
fun NativeUITokens.toMaterialColorScheme(isDark: Boolean = false): ColorScheme {
    // Tokens override the base scheme, and any slot not listed keeps the light or dark default.
    val base = if (isDark) darkColorScheme() else lightColorScheme()
    return base.copy(
        primary = primary,
        onPrimary = onPrimary,
        secondary = secondary,
        onSecondary = onSecondary,
        tertiary = accent,
        onTertiary = onAccent,
        background = background,
        onBackground = onBackground,
        surface = surface,
        onSurface = onSurface,
        surfaceVariant = surfaceVariant,
        onSurfaceVariant = onSurfaceVariant,
        outline = outline,
        error = destructive,
        onError = onDestructive,
        // Map remaining surface variants to our tokens
        surfaceContainerLowest = surface,
        surfaceContainerLow = surfaceVariant,
        surfaceContainer = surfaceVariant,
        surfaceContainerHigh = surface,
        surfaceContainerHighest = surfaceVariant,
        surfaceDim = surface,
        surfaceBright = surface,
        inverseSurface = onSurface,
        inverseOnSurface = surface,
        inversePrimary = primary,
        surfaceTint = primary,
    )
}

internal fun Any?.asMap(): Map<String, Any?> =
    when (this) {
        is Map<*, *> -> {
            // The keys are not checked, so a map with non-String keys is only reinterpreted here,
            // not converted.
            @Suppress("UNCHECKED_CAST")
            this as Map<String, Any?>
        }
        is JSONObject -> {
            buildMap {
                // JSONObject.NULL entries are turned into Kotlin null so that callers' type checks
                // fall through to their fallbacks.
                for (k in keys()) put(k, if (isNull(k)) null else opt(k))
            }
        }
        else -> emptyMap()
    }

/**
 * Only strings starting with "#" are parsed. Anything else, including null, uses the fallback.
 */
private fun Any?.color(fallback: Color): Color =
    (this as? String)?.takeIf { it.startsWith("#") }?.let { parseHex(it) } ?: fallback

/**
 * A Long is narrowed to Int, so values beyond the Int range wrap.
 */
private fun Any?.numDp(fallback: Dp): Dp =
    when (this) {
        is Int -> dp
        is Long -> toInt().dp
        is Double -> toFloat().dp
        is Float -> dp
        is Number -> toFloat().dp
        else -> fallback
    }

private fun Any?.numSp(fallback: TextUnit): TextUnit =
    when (this) {
        is Int -> sp
        is Long -> toInt().sp
        is Double -> toFloat().sp
        is Float -> sp
        is Number -> toFloat().sp
        else -> fallback
    }

internal fun parseHex(hex: String): Color {
    val clean = hex.removePrefix("#")
    var argb =
        try {
            // A string that does not parse as hex, such as "#GG0000", or an empty string after the
            // prefix gives black.
            clean.toLong(16)
        } catch (e: NumberFormatException) {
            return Color.Black
        }
    // The length check runs after parsing, so a string that parses as hex but has the wrong digit
    // count, such as "#FFF", still falls back to black.
    when (clean.length) {
        // #RRGGBB: opaque
        6 -> argb = argb or 0xFF000000L
        // #AARRGGBB
        8 -> {}
        else -> return Color.Black
    }
    // Channels are taken from the ARGB long: bits 16-23 red, 8-15 green, 0-7 blue, 24-31 alpha.
    // For example, "#FF8000" becomes 0xFFFF8000, giving red 1.0, green about 0.5, blue 0 and alpha
    // 1.0.
    return Color(
        (argb shr 16 and 0xFFL) / 255f,
        (argb shr 8 and 0xFFL) / 255f,
        (argb and 0xFFL) / 255f,
        (argb shr 24 and 0xFFL) / 255f,
    )
}
