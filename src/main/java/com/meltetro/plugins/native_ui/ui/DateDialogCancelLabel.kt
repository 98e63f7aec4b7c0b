/*
 * Shows the cancel label as text in the font from nuiDefaultFontFamily, inside the button's row
 * scope.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.DateDialogCancelLabel(cancelLabel: String) {
    Text(cancelLabel, fontFamily = nuiDefaultFontFamily())
}
