/*
 * Confirm text button for the date dialog, which reports the date picked in the shared picker
 * state through onConfirm.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import java.time.LocalDate

@Composable
internal fun DateDialogConfirmButton(
    state: DatePickerState,
    date: LocalDate,
    onConfirm: (LocalDate) -> Unit,
    confirmLabel: String,
) {
    // On click, the selected millis become a date via DatePickerRenderer.toUtcLocalDate; with no
    // selection, the given date is confirmed unchanged.
    TextButton(onClick = {
        val picked = state.selectedDateMillis?.let { DatePickerRenderer.toUtcLocalDate(it) } ?: date
        onConfirm(picked)
    }) {
        DateDialogConfirmLabel(confirmLabel)
    }
}
