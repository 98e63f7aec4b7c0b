/*
 * Title text for the picker's title slot, padded 16 dp on every side and set in the font from
 * nuiDefaultFontFamily.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun DateDialogTitle(title: String) {
    Text(
        title,
        modifier = Modifier.padding(16.dp),
        fontFamily = nuiDefaultFontFamily(),
    )
}
