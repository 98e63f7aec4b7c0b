package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeParseException

/**
 * Date, time or date-and-time field.
 *
 * Props:
 *   - mode:          "date" (default), "time" or "datetime"
 *   - value:         "2024-05-01", "13:45" or "2024-05-01T13:45" for the three modes
 *   - placeholder:   String shown while the value is empty
 *   - display:       "embedded" draws the pickers inline instead of a field that opens dialogs
 *   - title:         date dialog title
 *   - confirm_label: dialog confirm text (default "OK")
 *   - cancel_label:  dialog cancel text (default "Cancel")
 *   - on_change:     callback ID - text change with the committed value
 *   - disabled:      Boolean
 *   - a11y_label, a11y_hint
 *
 * A tap on the field opens the date dialog, then (datetime) the time dialog; "time" opens the time
 * dialog only. The server value is adopted unless it is the echo of the last value sent.
 */
internal object DatePickerRenderer {

    /** The calendar date of [millis] in UTC, the zone the Material date picker selects in. */
    fun toUtcLocalDate(millis: Long): LocalDate = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()

    /** The date part of [value] ("2024-05-01" or "2024-05-01T13:45"); null in time mode or when it doesn't parse. */
    fun parseDate(value: String, mode: String): LocalDate? {
        // Time mode has no date part, so even a value that looks like a date gives null here.
        if (mode == "time") return null
        return try {
            // substringBefore returns the whole text when there is no 'T', so "2024-05-01" parses
            // as it is and "2024-05-01T13:45" gives its date.
            LocalDate.parse(value.substringBefore('T'))
        } catch (e: DateTimeParseException) {
            null
        }
    }

    /** The time in [value]: all of it in time mode, the part after 'T' otherwise; null when none parses. */
    fun parseTime(value: String, mode: String): LocalTime? {
        // Without a 'T' the text is empty and fails to parse, so a date-only value in datetime
        // mode has no time.
        val text = if (mode == "time") value else value.substringAfter('T', "")
        return try {
            LocalTime.parse(text)
        } catch (e: DateTimeParseException) {
            null
        }
    }

    /**
     * Midnight UTC of the date, the reverse of toUtcLocalDate: 2024-05-01 gives 1714521600000.
     */
    private fun utcMillis(date: LocalDate): Long = date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val p = node.props
        val serverValue = p.getString("value")
        val mode = p.getString("mode", "date")
        val placeholder = p.getString("placeholder")
        val title = p.getString("title")
        val confirmLabel = p.getString("confirm_label", "OK")
        val cancelLabel = p.getString("cancel_label", "Cancel")
        val onChangeCb = p.getCallbackId("on_change")
        val disabled = p.getBool("disabled")
        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light

        // Both are keyed on node.id, so another node in this slot starts over from its own server
        // value, with lastSentValue equal to the shown value.
        val value = remember(node.id) { mutableStateOf(serverValue) }
        val lastSentValue = remember(node.id) { mutableStateOf(serverValue) }
        // Reruns only when the server value itself changes; adoptServerValue weighs it against
        // lastSentValue.
        LaunchedEffect(serverValue) { adoptServerValue(serverValue, lastSentValue, value) }

        // A commit equal to the shown value sends nothing (e.g. an embedded picker's first run on
        // its seeded value).
        val commit: (String) -> Unit = { v ->
            if (v != value.value) {
                // Recorded as sent before the event goes out, so the server's echo of v is not
                // taken as a new value.
                value.value = v
                lastSentValue.value = v
                // Without an on_change callback the field still shows the new value; only the
                // event is skipped.
                if (onChangeCb != 0) NativeUIBridge.sendTextChangeEvent(onChangeCb, node.id, v)
            }
        }
        val m = nuiA11y(modifier, p.getString("a11y_label"), p.getString("a11y_hint"))

        if (p.getString("display") == "embedded") {
            // Today's fallback date and time are taken in the device zone.
            val zone = ZoneId.systemDefault()
            Column(m) {
                if (mode != "time") {
                    // An empty picker shows today, which only counts once the user picks.
                    val seeded = remember(node.id) { parseDate(value.value, mode) }
                    // Remembered with the node so the today fallback stays fixed; the commit gets
                    // it to tell an untouched fallback from a real pick.
                    val initialMillis = remember(node.id) { utcMillis(seeded ?: LocalDate.now(zone)) }
                    val state = rememberDatePickerState(initialSelectedDateMillis = initialMillis)
                    // Runs on first composition and after each change of selection in the picker.
                    LaunchedEffect(state.selectedDateMillis) {
                        EmbeddedDatePickerCommit(state, seeded == null, initialMillis, mode, commit, value.value)
                    }
                    DateDialogPicker(state, title)
                }
                if (mode != "date") {
                    val seeded = remember(node.id) { parseTime(value.value, mode) }
                    val initial = remember(node.id) { seeded ?: LocalTime.now(zone) }
                    // seeded and initial are remembered per node, so a later value does not move
                    // the picker's start.
                    val state = rememberTimePickerState(initial.hour, initial.minute)
                    LaunchedEffect(state.hour, state.minute) {
                        EmbeddedTimePickerCommit(state, seeded == null, initial, mode, commit, value.value, zone)
                    }
                    TimePicker(state)
                }
            }
            // Embedded mode ends here; the field and dialogs below are not drawn.
            return
        }

        // The dialog flags are local UI state and never reach the host.
        var showDate by remember { mutableStateOf(false) }
        var showTime by remember { mutableStateOf(false) }
        // The date confirmed in datetime mode while its time dialog is open.
        var pickedDate by remember { mutableStateOf<LocalDate?>(null) }

        // Time mode opens the time dialog directly; every other mode starts with the date dialog.
        // A disabled field ignores taps.
        Row(
            modifier = m
                .border(1.dp, tokens.outline, RoundedCornerShape(tokens.radiusSm))
                .clickable(enabled = !disabled) { if (mode == "time") showTime = true else showDate = true }
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(Modifier.weight(1f)) {
                if (value.value.isEmpty()) RenderPlaceholderText(placeholder)
                else Text(value.value, color = tokens.onSurface, fontFamily = nuiDefaultFontFamily())
            }
            RenderModeIcon(mode, tokens)
        }

        if (showDate) {
            // Reparsed from the shown value on each opening; with no date the picker opens with
            // nothing selected.
            val seeded = parseDate(value.value, mode)
            val state = rememberDatePickerState(initialSelectedDateMillis = seeded?.let { utcMillis(it) })
            // Confirm closes the date dialog before the time dialog opens, so the two never show
            // together.
            DatePickerDialog(
                onDismissRequest = { showDate = false },
                confirmButton = {
                    DateDialogConfirmButton(state, seeded ?: LocalDate.now(), onConfirm = { d ->
                        showDate = false
                        if (mode == "date") commit(d.toString()) else {
                            // Datetime holds the date until the time is confirmed; cancelling the
                            // time dialog commits nothing.
                            pickedDate = d
                            showTime = true
                        }
                    }, confirmLabel)
                },
                dismissButton = { DateDialogCancelButton({ showDate = false }, cancelLabel) },
            ) {
                DateDialogPicker(state, title)
            }
        }

        if (showTime) {
            // Starts at the shown time, else at the current time.
            val initial = parseTime(value.value, mode) ?: LocalTime.now()
            val state = rememberTimePickerState(initial.hour, initial.minute)
            // Confirm commits "13:45" in time mode, or else the held date joined to the time, e.g.
            // "2024-05-01T13:45". pickedDate is set whenever mode isn't "time", since only a date
            // confirm opens this dialog then.
            AlertDialog(
                onDismissRequest = { showTime = false },
                confirmButton = {
                    TextButton(onClick = {
                        showTime = false
                        val time = LocalTime.of(state.hour, state.minute)
                        commit(if (mode == "time") time.toString() else LocalDateTime.of(pickedDate!!, time).toString())
                    }) {
                        DateDialogConfirmLabel(confirmLabel)
                    }
                },
                dismissButton = { DateDialogCancelButton({ showTime = false }, cancelLabel) },
                text = { TimePicker(state) },
            )
        }
    }
}
