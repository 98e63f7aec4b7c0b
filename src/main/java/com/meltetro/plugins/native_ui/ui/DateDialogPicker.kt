/*
 * Shows a DatePicker bound to the given state, with its input-mode toggle turned on.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composable

@Composable
internal fun ColumnScope.DateDialogPicker(state: DatePickerState, title: String) {
    // An empty title passes null, so no title slot is drawn at all.
    DatePicker(
        state = state,
        title = if (title.isNotEmpty()) {
            { DateDialogTitle(title) }
        } else null,
        showModeToggle = true,
    )
}
