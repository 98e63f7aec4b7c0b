package com.meltetro.plugins.native_ui.ui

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
