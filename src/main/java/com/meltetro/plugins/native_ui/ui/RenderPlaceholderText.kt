/*
 * Shows the placeholder string as text in the font from nuiDefaultFontFamily.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RenderPlaceholderText(placeholder: String) {
    Text(placeholder, fontFamily = nuiDefaultFontFamily())
}
