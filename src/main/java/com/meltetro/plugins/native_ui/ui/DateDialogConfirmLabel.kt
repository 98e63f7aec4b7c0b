/*
 * Shows the confirm label as text in the font from nuiDefaultFontFamily, inside the button's row
 * scope.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.DateDialogConfirmLabel(confirmLabel: String) {
    Text(confirmLabel, fontFamily = nuiDefaultFontFamily())
}
