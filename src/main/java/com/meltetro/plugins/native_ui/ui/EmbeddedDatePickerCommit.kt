package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.DatePickerState
import java.time.LocalDateTime
import java.time.LocalTime

/**
 * Sync the active field from picker state. Empty pickers keep an empty
 * value until the user actually picks a date.
 */
internal suspend fun EmbeddedDatePickerCommit(
    state: DatePickerState,
    seededEmpty: Boolean,
    initialMillis: Long,
    mode: String,
    onCommit: (String) -> Unit,
    value: String,
) {
    val millis = state.selectedDateMillis ?: return
    // A picker seeded empty shows initialMillis only as a placeholder, so that value alone must
    // not be committed.
    if (seededEmpty && millis == initialMillis) return

    val date = DatePickerRenderer.toUtcLocalDate(millis)
    when (mode) {
        "date" -> onCommit(date.toString())
        else -> {
            // Any mode other than "date" keeps the time already in the value, or midnight if none
            // parses.
            val time = DatePickerRenderer.parseTime(value, mode) ?: LocalTime.MIDNIGHT
            onCommit(LocalDateTime.of(date, time).toString())
        }
    }
}
