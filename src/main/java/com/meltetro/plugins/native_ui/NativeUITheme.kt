/*
 * Turns host-supplied theme values into design tokens for light and dark mode and keeps the
 * current tokens in Compose state. fromMap lays a Map or JSONObject over a base token set, one key
 * at a time: colours come from "#" hex strings through parseHex, and sizes come from numbers.
 * NativeUITheme holds the current light and dark sets, and LocalNativeUITheme passes one set down
 * the composition. toMaterialColorScheme maps a token set onto a Material 3 ColorScheme so that
 * stock Material components pick up the same colours.
 */
package com.meltetro.plugins.native_ui

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import org.json.JSONObject

/**
 * The design tokens of one colour mode, as the host sets them with `NativeUI.Theme.Set`.
 */
data class NativeUITokens(
    val primary: Color,
    val onPrimary: Color,
    val secondary: Color,
    val onSecondary: Color,
    val accent: Color,
    val onAccent: Color,
    val background: Color,
    val onBackground: Color,
    val surface: Color,
    val onSurface: Color,
    val surfaceVariant: Color,
    val onSurfaceVariant: Color,
    val outline: Color,
    val destructive: Color,
    val onDestructive: Color,
    val success: Color,
    val onSuccess: Color,
    val fontSm: TextUnit = 14.sp,
    val fontMd: TextUnit = 16.sp,
    val fontLg: TextUnit = 20.sp,
    val radiusSm: Dp = 4.dp,
    val radiusMd: Dp = 12.dp,
    val radiusLg: Dp = 24.dp,
    /** Name of a font the app ships, used as the default text font; empty for the platform's. */
    val fontFamily: String = "",
) {
    /**
     * Built-in token sets, used as start values and as the usual base for fromMap.
     */
    companion object {
        /**
         * Only the colours are given here, so the font sizes, radii and empty fontFamily come from
         * the constructor defaults. This set is the first value of NativeUITheme.light and the
         * default of LocalNativeUITheme.
         */
        val fallback = NativeUITokens(
            primary = Color(0xFF6750A4), onPrimary = Color.White,
            secondary = Color(0xFF625B71), onSecondary = Color.White,
            accent = Color(0xFF7D5260), onAccent = Color.White,
            background = Color(0xFFFFFBFE), onBackground = Color(0xFF1C1B1F),
            surface = Color(0xFFFFFBFE), onSurface = Color(0xFF1C1B1F),
            surfaceVariant = Color(0xFFE7E0EC), onSurfaceVariant = Color(0xFF49454F),
            outline = Color(0xFF79747E),
            destructive = Color(0xFFB3261E), onDestructive = Color.White,
            success = Color(0xFF2E7D32), onSuccess = Color.White,
        )

        /**
         * Dark counterpart of fallback, and the first value of NativeUITheme.dark.
         */
        internal val fallbackDark = NativeUITokens(
            primary = Color(0xFFD0BCFF), onPrimary = Color(0xFF381E72),
            secondary = Color(0xFFCCC2DC), onSecondary = Color(0xFF332D41),
            accent = Color(0xFFEFB8C8), onAccent = Color(0xFF492532),
            background = Color(0xFF1C1B1F), onBackground = Color(0xFFE6E1E5),
            surface = Color(0xFF1C1B1F), onSurface = Color(0xFFE6E1E5),
            surfaceVariant = Color(0xFF49454F), onSurfaceVariant = Color(0xFFCAC4D0),
            outline = Color(0xFF938F99),
            destructive = Color(0xFFF2B8B5), onDestructive = Color(0xFF601410),
            success = Color(0xFF81C784), onSuccess = Color(0xFF0B3D0E),
        )

        /**
         * Tokens from a host map (snake_case keys such as "on_primary", "font_md", "radius_md");
         * a missing or malformed value keeps the one in [base].
         */
        fun fromMap(values: Any?, base: NativeUITokens): NativeUITokens {
            // Input that is neither a Map nor a JSONObject becomes an empty map, so every field
            // keeps its value from base and the result equals base.
            val m = values.asMap()
            // Example: {"primary": "#FF0000", "font_md": 18} over fallback gives an opaque red
            // primary and 16.sp raised to 18.sp, with every other field taken from fallback.
            return NativeUITokens(
                primary = m["primary"].color(base.primary),
                onPrimary = m["on_primary"].color(base.onPrimary),
                secondary = m["secondary"].color(base.secondary),
                onSecondary = m["on_secondary"].color(base.onSecondary),
                accent = m["accent"].color(base.accent),
                onAccent = m["on_accent"].color(base.onAccent),
                background = m["background"].color(base.background),
                onBackground = m["on_background"].color(base.onBackground),
                surface = m["surface"].color(base.surface),
                onSurface = m["on_surface"].color(base.onSurface),
                surfaceVariant = m["surface_variant"].color(base.surfaceVariant),
                onSurfaceVariant = m["on_surface_variant"].color(base.onSurfaceVariant),
                outline = m["outline"].color(base.outline),
                destructive = m["destructive"].color(base.destructive),
                onDestructive = m["on_destructive"].color(base.onDestructive),
                success = m["success"].color(base.success),
                onSuccess = m["on_success"].color(base.onSuccess),
                fontSm = m["font_sm"].numSp(base.fontSm),
                fontMd = m["font_md"].numSp(base.fontMd),
                fontLg = m["font_lg"].numSp(base.fontLg),
                radiusSm = m["radius_sm"].numDp(base.radiusSm),
                radiusMd = m["radius_md"].numDp(base.radiusMd),
                radiusLg = m["radius_lg"].numDp(base.radiusLg),
                fontFamily = (m["font_family"] as? String) ?: base.fontFamily,
            )
        }
    }
}

/**
 * The tokens in force for light and dark mode. Compose state, so a change redraws every
 * renderer that reads them.
 */
object NativeUITheme {
    /**
     * Delegated Compose state: assigning a whole new token set is the change that recomposes
     * readers. Mutating fields is impossible because the class is immutable.
     */
    var light by mutableStateOf(NativeUITokens.fallback)
    var dark by mutableStateOf(NativeUITokens.fallbackDark)
}

/**
 * compositionLocalOf tracks reads, so only readers recompose when a provided value changes; with
 * no provider, readers get the light fallback.
 */
val LocalNativeUITheme = compositionLocalOf { NativeUITokens.fallback }

/**
 * Maps NativeUITokens to a Material 3 ColorScheme.
 */
fun NativeUITokens.toMaterialColorScheme(isDark: Boolean = false): ColorScheme {
    // Starting from Material's default scheme keeps every role not set below (containers, scrim
    // and so on) at Material's values; the success tokens have no ColorScheme role and are
    // dropped.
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
            // The cast checks neither keys nor values, so a map with non-String keys passes
            // unchanged and its entries are simply never found by the string lookups.
            @Suppress("UNCHECKED_CAST")
            this as Map<String, Any?>
        }
        is JSONObject -> {
            buildMap {
                // JSONObject.NULL becomes a Kotlin null, so the converters below treat it like a
                // missing key and use the fallback.
                for (k in keys()) put(k, if (isNull(k)) null else opt(k))
            }
        }
        else -> emptyMap()
    }

/**
 * Only strings that start with "#" reach parseHex. parseHex never returns null and yields black
 * for bad digits, so a malformed "#" string gives black rather than the fallback.
 */
private fun Any?.color(fallback: Color): Color =
    (this as? String)?.takeIf { it.startsWith("#") }?.let { parseHex(it) } ?: fallback

/**
 * The Number branch catches the other numeric types, such as those a JSON parser may produce;
 * strings such as "12" are not parsed and keep the fallback.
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

/**
 * Same number handling as numDp, but yields scaled text units.
 */
private fun Any?.numSp(fallback: TextUnit): TextUnit =
    when (this) {
        is Int -> sp
        is Long -> toInt().sp
        is Double -> toFloat().sp
        is Float -> sp
        is Number -> toFloat().sp
        else -> fallback
    }

/**
 * Example: "#80FF0000" has 8 digits, so the alpha comes from the top byte: 0x80 = 128/255 ≈ 0.50,
 * with red 1 and green and blue 0. "#336699" has 6 digits and is made opaque, with red 0x33 =
 * 51/255 = 0.2.
 */
internal fun parseHex(hex: String): Color {
    val clean = hex.removePrefix("#")
    var argb =
        try {
            clean.toLong(16)
        } catch (e: NumberFormatException) {
            // Returns from parseHex itself inside the try expression, so non-hex input never
            // reaches the length check.
            return Color.Black
        }
    // The length is checked after parsing, so a string with the wrong number of valid digits still
    // yields black.
    when (clean.length) {
        // #RRGGBB: opaque
        6 -> argb = argb or 0xFF000000L
        // #AARRGGBB
        8 -> {}
        else -> return Color.Black
    }
    // Each channel is taken by shifting its byte down and masking it to 0..255, then scaling it to
    // 0..1 for Color's float constructor (red, green, blue, alpha).
    return Color(
        (argb shr 16 and 0xFFL) / 255f,
        (argb shr 8 and 0xFFL) / 255f,
        (argb and 0xFFL) / 255f,
        (argb shr 24 and 0xFFL) / 255f,
    )
}
