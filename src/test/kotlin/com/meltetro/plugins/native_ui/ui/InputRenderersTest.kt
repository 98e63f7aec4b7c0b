/*
 * Composes one node at a time with NodeView and checks the event each input sends to the recording
 * host: press, toggle, select, slider, and date or time change. The select and picker tests also
 * check what is shown after a pick and how a new value from the host is taken in. The last two
 * tests call DatePickerRenderer's parse helpers and EmbeddedDatePickerCommit directly.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.meltetro.mobile.connectRecordingHost
import com.meltetro.mobile.node
import com.meltetro.mobile.ui.nativerender.EventType.PRESS
import com.meltetro.mobile.ui.nativerender.EventType.SELECT_CHANGE
import com.meltetro.mobile.ui.nativerender.EventType.SLIDER_CHANGE
import com.meltetro.mobile.ui.nativerender.EventType.TEXT_CHANGE
import com.meltetro.mobile.ui.nativerender.EventType.TOGGLE_CHANGE
import com.meltetro.mobile.ui.nativerender.NativeUIEvent
import com.meltetro.mobile.ui.nativerender.NodeView
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneOffset
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class InputRenderersTest {
    @get:Rule val compose = createComposeRule()

    /**
     * Connects a fresh host before setting the content and returns that host, so the events from
     * this composition land in it.
     */
    private fun show(json: String) = connectRecordingHost().also { compose.setContent { NodeView(node(json)) } }

    /**
     * Each option has a value that differs from its label, so tests can tell what is sent (the
     * value) from what is shown (the label).
     */
    private val select = """{"id":4,"type":"select","props":{"on_change":9,"placeholder":"Pick",
        "options":[{"value":"a","label":"Alpha"},{"value":"b","label":"Beta"}]}}"""

    @Test fun buttonPressSendsPress() {
        val host = show("""{"id":3,"type":"button","props":{"label":"Save"},"on_press":7}""")
        compose.onNodeWithText("Save").performClick()
        // A press event carries no value.
        assertEquals(listOf(NativeUIEvent(PRESS, 7, 3)), host.events)
    }

    @Test fun chipToggleSendsTheNewState() {
        val host = show("""{"id":3,"type":"chip","props":{"label":"Vegan","on_change":8}}""")
        compose.onNodeWithText("Vegan").performClick()
        // The chip keeps its own state: the first click sends true, the second sends false, with
        // no prop change from the host in between.
        compose.onNodeWithText("Vegan").performClick()
        assertEquals(listOf("true", "false"), host.events.map { it.value })
        assertEquals(TOGGLE_CHANGE, host.events[0].type)
    }

    @Test fun selectPickSendsTheSecondOption() {
        val host = show(select)
        compose.onNodeWithText("Pick").performClick()
        // Sends the value b rather than the label, and the label Beta is then shown as the chosen
        // option.
        compose.onNodeWithText("Beta").performClick()
        assertEquals(listOf(NativeUIEvent(SELECT_CHANGE, 9, 4, "b")), host.events)
        compose.onNodeWithText("Beta").assertExists()
    }

    @Test fun selectAdoptsNewServerValuesButNotTheEcho() {
        val host = connectRecordingHost()
        var json by mutableStateOf(select)
        compose.setContent { NodeView(node(json)) }
        // The host sets value a, so the field now shows Alpha, which is clicked to open the menu.
        json = select.replace("\"on_change\"", "\"value\":\"a\",\"on_change\"")
        compose.onNodeWithText("Alpha").performClick()
        compose.onNodeWithText("Beta").performClick()
        // The host echoes back b. The field keeps showing Beta and sends no further event.
        json = select.replace("\"on_change\"", "\"value\":\"b\",\"on_change\"")
        compose.onNodeWithText("Beta").assertExists()
        assertEquals(listOf("b"), host.events.map { it.value })
    }

    @Test fun sliderChangeSendsTheValue() {
        val host = show("""{"id":5,"type":"slider","props":{"value":20,"max":100,"on_change":6}}""")
        // No min is given, and the slider is found by a range starting at 0, up to max 100, with
        // 20 as its current value.
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(20f, 0f..100f)))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(50f) }
        // The value is sent as a float string, 50.0.
        assertEquals(NativeUIEvent(SLIDER_CHANGE, 6, 5, "50.0"), host.events.last())
    }

    @Test fun dateFromTheDialogGoesToTheHost() {
        val host = show("""{"id":2,"type":"date_picker","props":{"value":"2024-05-01","on_change":4}}""")
        // Clicking the shown value opens the dialog, where a day is picked by its accessible label
        // and confirmed with OK.
        compose.onNodeWithText("2024-05-01").performClick()
        compose.onNodeWithText("May 15, 2024", substring = true).performClick()
        compose.onNodeWithText("OK").performClick()
        // The picked day comes back in the same form as the value prop.
        assertEquals(listOf(NativeUIEvent(TEXT_CHANGE, 4, 2, "2024-05-15")), host.events)
    }

    @Test fun timeFromTheDialogGoesToTheHost() {
        val host = show("""{"id":2,"type":"date_picker","props":{"mode":"time","value":"13:45","on_change":4}}""")
        compose.onNodeWithText("13:45").performClick()
        // Picking 5 on the dial for a 13:45 value gives 17:45, which keeps the afternoon half and
        // the minutes.
        compose.onNodeWithContentDescription("5 o'clock").performClick()
        compose.onNodeWithText("OK").performClick()
        assertEquals(listOf(NativeUIEvent(TEXT_CHANGE, 4, 2, "17:45")), host.events)
    }

    @Test fun listItemPressAndTrailingSwitch() {
        val host = show("""{"id":6,"type":"list_item","on_press":1,
            "props":{"headline":"Wi-Fi","trailing_type":"switch","on_change":2}}""")
        compose.onNodeWithText("Wi-Fi").performClick()
        compose.onNode(isToggleable()).performClick()
        // The row press and the trailing switch send separate events, both from node 6, and the
        // switch sends its new state, true.
        assertEquals(listOf(NativeUIEvent(PRESS, 1, 6), NativeUIEvent(TOGGLE_CHANGE, 2, 6, "true")), host.events)
    }

    @Test fun tabShowsItsContent() {
        show("""{"id":1,"type":"tab","children":[{"id":2,"type":"button","props":{"label":"Inside"}}]}""")
        // A tab composed with no tabs parent still draws its children.
        compose.onNodeWithText("Inside").assertExists()
    }

    /**
     * parseDate and parseTime take a value and a mode. Datetime yields both halves, while date and
     * time modes each accept only their own form. Anything else, such as a slash-separated date or
     * hour 25, yields null.
     */
    @Test fun parseRules() {
        val r = DatePickerRenderer
        assertEquals(LocalDate.of(2024, 5, 1), r.parseDate("2024-05-01", "date"))
        assertEquals(LocalDate.of(2024, 5, 1), r.parseDate("2024-05-01T13:45", "datetime"))
        assertEquals(LocalTime.of(13, 45), r.parseTime("2024-05-01T13:45", "datetime"))
        assertEquals(LocalTime.of(13, 45), r.parseTime("13:45", "time"))
        assertNull(r.parseDate("13:45", "time"))
        assertNull(r.parseDate("01/05/2024", "date"))
        assertNull(r.parseTime("2024-05-01", "datetime"))
        assertNull(r.parseTime("25:00", "time"))
        val may1 = LocalDateTime.of(2024, 5, 1, 0, 0).toInstant(ZoneOffset.UTC).toEpochMilli()
        assertEquals(LocalDate.of(2024, 5, 1), r.toUtcLocalDate(may1))
        // One millisecond before UTC midnight falls on the previous day, so the conversion uses
        // UTC rather than the device's zone.
        assertEquals(LocalDate.of(2024, 4, 30), r.toUtcLocalDate(may1 - 1))
    }

    @Test fun emptyEmbeddedPickerCommitsNothingUntilAPick() = runTest {
        val today = LocalDate.of(2024, 5, 1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        val state: DatePickerState = DatePickerState(Locale.US, initialSelectedDateMillis = today)
        val commits = mutableListOf<String>()
        // The selection equals the starting millis and the current value is empty, so nothing is
        // committed: a day that was never picked is not sent.
        EmbeddedDatePickerCommit(state, true, today, "datetime", { commits += it }, "")
        assertEquals(emptyList<String>(), commits)
        // Adding 86,400,000 ms moves the selection one day later, which counts as a pick.
        state.selectedDateMillis = today + 86_400_000
        EmbeddedDatePickerCommit(state, true, today, "datetime", { commits += it }, "")
        // In datetime mode the commit adds a midnight time to the picked day.
        assertEquals(listOf("2024-05-02T00:00"), commits)
    }
}
