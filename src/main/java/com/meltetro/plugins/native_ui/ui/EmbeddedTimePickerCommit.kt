package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.TimePickerState
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId

/**
 * Sync the active field from picker state. Empty pickers keep an empty
 * value until the user actually changes the time.
 */
internal suspend fun EmbeddedTimePickerCommit(
    state: TimePickerState,
    seededEmpty: Boolean,
    initial: LocalTime,
    mode: String,
    onCommit: (String) -> Unit,
    value: String,
    zone: ZoneId,
) {
    val time = LocalTime.of(state.hour, state.minute)
    // Compares hour and minute only, so seconds in initial cannot make an untouched empty picker
    // commit.
    if (seededEmpty && time == LocalTime.of(initial.hour, initial.minute)) return

    when (mode) {
        "time" -> onCommit(time.toString())
        else -> {
            // Without a parseable date in the value, today in the given zone is used.
            val date = DatePickerRenderer.parseDate(value, mode) ?: LocalDate.now(zone)
            onCommit(LocalDateTime.of(date, time).toString())
        }
    }
}
