/*
 * Text button that dismisses the date dialog: a click calls onCancel, and the button shows
 * cancelLabel.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
internal fun DateDialogCancelButton(onCancel: () -> Unit, cancelLabel: String) {
    TextButton(onClick = onCancel) {
        DateDialogCancelLabel(cancelLabel)
    }
}
