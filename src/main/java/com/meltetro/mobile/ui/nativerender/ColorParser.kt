/*
 * Turns a CSS-style color string into an Android ARGB int, or into a caller-chosen default when
 * the text cannot be read. A call first rejects blank text. It then looks the lowercased text up
 * in a fixed table of color names. Only if no name matches does it read the text as hex of three,
 * six or eight digits. The object keeps no state besides that name table, which is built once and
 * never changed, so calls need no particular order.
 */
package com.meltetro.mobile.ui.nativerender

import android.graphics.Color

/**
 * All keys in namedColors are lowercase, which is why parse lowercases its input before the
 * lookup; several names share one value, such as aqua and cyan or gray and grey.
 */
object ColorParser {
    // Named CSS colors
    private val namedColors: Map<String, Int> = mapOf(
        "transparent" to Color.TRANSPARENT,
        "aliceblue" to Color.parseColor("#F0F8FF"),
        "antiquewhite" to Color.parseColor("#FAEBD7"),
        "aqua" to Color.CYAN,
        "aquamarine" to Color.parseColor("#7FFFD4"),
        "azure" to Color.parseColor("#F0FFFF"),
        "beige" to Color.parseColor("#F5F5DC"),
        "bisque" to Color.parseColor("#FFE4C4"),
        "black" to Color.BLACK,
        "blanchedalmond" to Color.parseColor("#FFEBCD"),
        "blue" to Color.BLUE,
        "blueviolet" to Color.parseColor("#8A2BE2"),
        "brown" to Color.parseColor("#A52A2A"),
        "burlywood" to Color.parseColor("#DEB887"),
        "cadetblue" to Color.parseColor("#5F9EA0"),
        "chartreuse" to Color.parseColor("#7FFF00"),
        "chocolate" to Color.parseColor("#D2691E"),
        "coral" to Color.parseColor("#FF7F50"),
        "cornflowerblue" to Color.parseColor("#6495ED"),
        "cornsilk" to Color.parseColor("#FFF8DC"),
        "crimson" to Color.parseColor("#DC143C"),
        "cyan" to Color.CYAN,
        "darkblue" to Color.parseColor("#00008B"),
        "darkcyan" to Color.parseColor("#008B8B"),
        "darkgoldenrod" to Color.parseColor("#B8860B"),
        "darkgray" to Color.parseColor("#A9A9A9"),
        "darkgreen" to Color.parseColor("#006400"),
        "darkgrey" to Color.parseColor("#A9A9A9"),
        "darkkhaki" to Color.parseColor("#BDB76B"),
        "darkmagenta" to Color.parseColor("#8B008B"),
        "darkolivegreen" to Color.parseColor("#556B2F"),
        "darkorange" to Color.parseColor("#FF8C00"),
        "darkorchid" to Color.parseColor("#9932CC"),
        "darkred" to Color.parseColor("#8B0000"),
        "darksalmon" to Color.parseColor("#E9967A"),
        "darkseagreen" to Color.parseColor("#8FBC8F"),
        "darkslateblue" to Color.parseColor("#483D8B"),
        "darkslategray" to Color.parseColor("#2F4F4F"),
        "darkslategrey" to Color.parseColor("#2F4F4F"),
        "darkturquoise" to Color.parseColor("#00CED1"),
        "darkviolet" to Color.parseColor("#9400D3"),
        "deeppink" to Color.parseColor("#FF1493"),
        "deepskyblue" to Color.parseColor("#00BFFF"),
        "dimgray" to Color.parseColor("#696969"),
        "dimgrey" to Color.parseColor("#696969"),
        "dodgerblue" to Color.parseColor("#1E90FF"),
        "firebrick" to Color.parseColor("#B22222"),
        "floralwhite" to Color.parseColor("#FFFAF0"),
        "forestgreen" to Color.parseColor("#228B22"),
        "fuchsia" to Color.MAGENTA,
        "gainsboro" to Color.parseColor("#DCDCDC"),
        "ghostwhite" to Color.parseColor("#F8F8FF"),
        "gold" to Color.parseColor("#FFD700"),
        "goldenrod" to Color.parseColor("#DAA520"),
        "gray" to Color.parseColor("#808080"),
        "green" to Color.parseColor("#008000"),
        "greenyellow" to Color.parseColor("#ADFF2F"),
        "grey" to Color.parseColor("#808080"),
        "honeydew" to Color.parseColor("#F0FFF0"),
        "hotpink" to Color.parseColor("#FF69B4"),
        "indianred" to Color.parseColor("#CD5C5C"),
        "indigo" to Color.parseColor("#4B0082"),
        "ivory" to Color.parseColor("#FFFFF0"),
        "khaki" to Color.parseColor("#F0E68C"),
        "lavender" to Color.parseColor("#E6E6FA"),
        "lavenderblush" to Color.parseColor("#FFF0F5"),
        "lawngreen" to Color.parseColor("#7CFC00"),
        "lemonchiffon" to Color.parseColor("#FFFACD"),
        "lightblue" to Color.parseColor("#ADD8E6"),
        "lightcoral" to Color.parseColor("#F08080"),
        "lightcyan" to Color.parseColor("#E0FFFF"),
        "lightgoldenrodyellow" to Color.parseColor("#FAFAD2"),
        "lightgray" to Color.parseColor("#D3D3D3"),
        "lightgreen" to Color.parseColor("#90EE90"),
        "lightgrey" to Color.parseColor("#D3D3D3"),
        "lightpink" to Color.parseColor("#FFB6C1"),
        "lightsalmon" to Color.parseColor("#FFA07A"),
        "lightseagreen" to Color.parseColor("#20B2AA"),
        "lightskyblue" to Color.parseColor("#87CEFA"),
        "lightslategray" to Color.parseColor("#778899"),
        "lightslategrey" to Color.parseColor("#778899"),
        "lightsteelblue" to Color.parseColor("#B0C4DE"),
        "lightyellow" to Color.parseColor("#FFFFE0"),
        "lime" to Color.GREEN,
        "limegreen" to Color.parseColor("#32CD32"),
        "linen" to Color.parseColor("#FAF0E6"),
        "magenta" to Color.MAGENTA,
        "maroon" to Color.parseColor("#800000"),
        "mediumaquamarine" to Color.parseColor("#66CDAA"),
        "mediumblue" to Color.parseColor("#0000CD"),
        "mediumorchid" to Color.parseColor("#BA55D3"),
        "mediumpurple" to Color.parseColor("#9370DB"),
        "mediumseagreen" to Color.parseColor("#3CB371"),
        "mediumslateblue" to Color.parseColor("#7B68EE"),
        "mediumspringgreen" to Color.parseColor("#00FA9A"),
        "mediumturquoise" to Color.parseColor("#48D1CC"),
        "mediumvioletred" to Color.parseColor("#C71585"),
        "midnightblue" to Color.parseColor("#191970"),
        "mintcream" to Color.parseColor("#F5FFFA"),
        "mistyrose" to Color.parseColor("#FFE4E1"),
        "moccasin" to Color.parseColor("#FFE4B5"),
        "navajowhite" to Color.parseColor("#FFDEAD"),
        "navy" to Color.parseColor("#000080"),
        "oldlace" to Color.parseColor("#FDF5E6"),
        "olive" to Color.parseColor("#808000"),
        "olivedrab" to Color.parseColor("#6B8E23"),
        "orange" to Color.parseColor("#FFA500"),
        "orangered" to Color.parseColor("#FF4500"),
        "orchid" to Color.parseColor("#DA70D6"),
        "palegoldenrod" to Color.parseColor("#EEE8AA"),
        "palegreen" to Color.parseColor("#98FB98"),
        "paleturquoise" to Color.parseColor("#AFEEEE"),
        "palevioletred" to Color.parseColor("#DB7093"),
        "papayawhip" to Color.parseColor("#FFEFD5"),
        "peachpuff" to Color.parseColor("#FFDAB9"),
        "peru" to Color.parseColor("#CD853F"),
        "pink" to Color.parseColor("#FFC0CB"),
        "plum" to Color.parseColor("#DDA0DD"),
        "powderblue" to Color.parseColor("#B0E0E6"),
        "purple" to Color.parseColor("#800080"),
        "rebeccapurple" to Color.parseColor("#663399"),
        "red" to Color.RED,
        "rosybrown" to Color.parseColor("#BC8F8F"),
        "royalblue" to Color.parseColor("#4169E1"),
        "saddlebrown" to Color.parseColor("#8B4513"),
        "salmon" to Color.parseColor("#FA8072"),
        "sandybrown" to Color.parseColor("#F4A460"),
        "seagreen" to Color.parseColor("#2E8B57"),
        "seashell" to Color.parseColor("#FFF5EE"),
        "sienna" to Color.parseColor("#A0522D"),
        "silver" to Color.parseColor("#C0C0C0"),
        "skyblue" to Color.parseColor("#87CEEB"),
        "slateblue" to Color.parseColor("#6A5ACD"),
        "slategray" to Color.parseColor("#708090"),
        "slategrey" to Color.parseColor("#708090"),
        "snow" to Color.parseColor("#FFFAFA"),
        "springgreen" to Color.parseColor("#00FF7F"),
        "steelblue" to Color.parseColor("#4682B4"),
        "tan" to Color.parseColor("#D2B48C"),
        "teal" to Color.parseColor("#008080"),
        "thistle" to Color.parseColor("#D8BFD8"),
        "tomato" to Color.parseColor("#FF6347"),
        "turquoise" to Color.parseColor("#40E0D0"),
        "violet" to Color.parseColor("#EE82EE"),
        "wheat" to Color.parseColor("#F5DEB3"),
        "white" to Color.WHITE,
        "whitesmoke" to Color.parseColor("#F5F5F5"),
        "yellow" to Color.YELLOW,
        "yellowgreen" to Color.parseColor("#9ACD32")
    )

    /**
     * Parse a CSS-style color string to an Android color int.
     *
     * Supports:
     *   - Named colors: "red", "transparent", "white", etc.
     *   - Hex: "#RGB", "#RRGGBB", "#AARRGGBB"
     *   - Invalid/blank input returns [defaultColor]
     *
     * @param value The color string to parse.
     * @param defaultColor The color to return if parsing fails or value is blank.
     * @return An Android ARGB color int.
     */
    fun parse(value: String, defaultColor: Int = Color.BLACK): Int {
        // Blank covers empty and whitespace-only text; text with surrounding spaces is not blank
        // and is never trimmed, so " red" misses the name table, is four characters long and ends
        // at the default.
        if (value.isBlank()) return defaultColor

        // Only the name lookup uses the lowercased copy; the hex branches read the original text,
        // and digitToInt and toLong accept both cases, so "#FFF" and "#fff" give the same result.
        val lowerValue = value.lowercase()
        // Names are tried before hex, and a hit returns at once, so "RED" yields Color.RED without
        // reaching the hex code.
        namedColors[lowerValue]?.let { return it }

        // Parse hex colors: #RGB, #RRGGBB, #AARRGGBB
        val hex = value.removePrefix("#")

        // The '#' is optional and only one is removed, so "fff" parses like "#fff" while "##fff"
        // keeps four characters and gets the default; a non-hex character makes digitToInt or
        // toLong throw, and the catch below turns that into the default.
        try {
            // There is no else branch: any other length, such as a four-digit "#RGBA" string or
            // the empty text left by a lone "#", skips every case and reaches the final return.
            when (hex.length) {
                3 -> {
                    // #RGB → #RRGGBB (expand each nibble, opaque alpha)
                    val r = hex[0].digitToInt(16)
                    val g = hex[1].digitToInt(16)
                    val b = hex[2].digitToInt(16)
                    // Multiplying a nibble by 17 copies it into both halves of a byte (0xN * 0x11
                    // = 0xNN); for "#f80" r=15 gives 255, g=8 gives 136 (0x88) and b=0 gives 0, so
                    // the result is 0xFFFF8800.
                    return (0xFF shl 24) or ((r * 17) shl 16) or ((g * 17) shl 8) or (b * 17)
                }

                6 -> {
                    // #RRGGBB (opaque alpha)
                    val rgb = hex.toLong(16)
                    // Long is used because 0xFF000000 does not fit a signed Int; the OR puts the
                    // alpha byte above the 24-bit RGB value and toInt keeps the low 32 bits, so
                    // "#336699" becomes 0xFF336699, a negative Int.
                    return (0xFF000000L or rgb).toInt()
                }

                // Alpha comes first, matching Android's ARGB int layout rather than the CSS
                // #RRGGBBAA order, so "#FF000080" is opaque navy, not translucent red.
                8 -> {
                    // #AARRGGBB, taken as-is
                    val argb = hex.toLong(16)
                    // Alpha is taken from the text, not forced opaque: "#80FF0000" parses to
                    // 0x80FF0000L, above Int.MAX_VALUE, and toInt keeps the same 32 bits, giving
                    // red at about half opacity.
                    return argb.toInt()
                }
            }
        } catch (e: Exception) {
            // fall through
        }

        // Every input that matched no name and was not well-formed hex of a supported length ends
        // here, including text whose parsing threw above.
        return defaultColor
    }
}
