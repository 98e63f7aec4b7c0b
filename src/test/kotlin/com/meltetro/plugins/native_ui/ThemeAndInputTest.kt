/*
 * Checks the NativeUI bridge functions that set theme colours and the stack transition, and how
 * text inputs report to the host. Theme and transition live in global objects, so every test's
 * changes are undone after it. Token parsing is checked against a base set of tokens. Text fields
 * are found by their set-text action, and a recording host shows what each sync mode sends and
 * when.
 */
package com.meltetro.plugins.native_ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.meltetro.mobile.bridge.BridgeFunctionRegistry
import com.meltetro.mobile.bridge.plugins.registerPluginBridgeFunctions
import com.meltetro.mobile.connectRecordingHost
import com.meltetro.mobile.node
import com.meltetro.mobile.ui.nativerender.EventType.BLUR
import com.meltetro.mobile.ui.nativerender.EventType.SUBMIT
import com.meltetro.mobile.ui.nativerender.EventType.TEXT_CHANGE
import com.meltetro.mobile.ui.nativerender.NativeUIEvent
import com.meltetro.mobile.ui.nativerender.NodeView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AndroidJUnit4::class)
class ThemeAndInputTest {
    @get:Rule val compose = createComposeRule()
    /**
     * Functions are registered into this shared registry by registerFunctions.
     */
    private val registry = BridgeFunctionRegistry.shared

    /**
     * Captured when the test instance is built, so reset can restore what the theme held before
     * the test.
     */
    private val light = NativeUITheme.light
    private val dark = NativeUITheme.dark

    private fun registerFunctions() =
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get().let { registerPluginBridgeFunctions(it, it) }

    /**
     * Theme and transition are global objects, so without this a colour or transition set by one
     * test would carry into the next. The transition goes back to slide at 300 ms.
     */
    @After fun reset() {
        NativeUITheme.light = light
        NativeUITheme.dark = dark
        NativeUITransition.type = "slide"
        NativeUITransition.durationMs = 300
    }

    @Test fun themeSetRedrawsInTheNewColour() {
        registerFunctions()
        var drawn = Color.Unspecified
        // The colour is read inside composition, so drawn changes only if setting the theme makes
        // the content recompose.
        compose.setContent { drawn = NativeUITheme.light.primary }
        // Only light is given, and dark must stay as it was.
        val result = registry.call("NativeUI.Theme.Set", mapOf("light" to mapOf("primary" to "#FF0000")))
        // Lets the recomposition run before drawn is read.
        compose.waitForIdle()
        assertEquals(true, result["success"])
        assertEquals(Color.Red, drawn)
        assertEquals(dark, NativeUITheme.dark)
    }

    @Test fun transitionSetReachesTheStack() {
        registerFunctions()
        registry.call("NativeUI.Transition.Set", mapOf("type" to "fade", "duration_ms" to 150))
        assertEquals("fade" to 150, NativeUITransition.type to NativeUITransition.durationMs)
    }

    @Test fun unknownFunctionIsAnErrorResult() {
        // An unknown name returns a result map with success false instead of throwing.
        assertEquals(false, registry.call("No.Such.Function", emptyMap())["success"])
    }

    @Test fun tokensFromMapKeepBaseForMissingAndMalformedValues() {
        val base = NativeUITokens.fallback
        val t = NativeUITokens.fromMap(
            mapOf("primary" to "red", "secondary" to 0xFF0000, "accent" to "#GG0000",
                "on_primary" to "#80FF0000", "font_md" to "18", "font_lg" to 22),
            base,
        )
        // Only the fields named in copy differ from base. The eight-digit form puts alpha first,
        // so 80 gives 128/255 over red, and the numeric font_lg of 22 becomes 22.sp.
        assertEquals(base.copy(accent = Color.Black, onPrimary = Color.Red.copy(alpha = 128 / 255f), fontLg = 22.sp), t)
        // A value that is not a map returns base unchanged.
        assertEquals(base, NativeUITokens.fromMap("not a map", base))
    }

    @Test fun textInputsSendPerSyncMode() {
        val host = connectRecordingHost()
        compose.setContent {
            NodeView(node("""{"id":1,"type":"column","children":[
                {"id":10,"type":"filled_text_input","props":{"on_change":1,"on_submit":2}},
                {"id":11,"type":"outlined_text_input","props":{"sync_mode":"blur","on_change":3,"on_blur":4}},
                {"id":12,"type":"bare_text_input","props":{"on_change":5}}]}"""))
        }
        // Fields come in composition order: filled, outlined, then bare.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("Al")
        // The IME action sends submit with the current text, after the change event already sent
        // for it.
        fields[0].performImeAction()
        fields[1].performTextInput("a@b")
        assertEquals(2, host.events.size) // blur mode holds the change back
        // Typing in the bare field moves focus away from the outlined one. That field then sends
        // its held change and a blur, both carrying a@b, before the bare field's own change.
        fields[2].performTextInput("x") // focus leaves the outlined field
        compose.waitForIdle()
        assertEquals(
            listOf(
                NativeUIEvent(TEXT_CHANGE, 1, 10, "Al"), NativeUIEvent(SUBMIT, 2, 10, "Al"),
                NativeUIEvent(TEXT_CHANGE, 3, 11, "a@b"), NativeUIEvent(BLUR, 4, 11, "a@b"),
                NativeUIEvent(TEXT_CHANGE, 5, 12, "x"),
            ),
            host.events,
        )
    }

    @Test fun blurSendsThroughTheCallbackInForceAtBlur() {
        val host = connectRecordingHost()
        var onChange by mutableStateOf(1)
        compose.setContent {
            NodeView(node("""{"id":1,"type":"column","children":[
                {"id":10,"type":"filled_text_input","props":{"sync_mode":"blur","on_change":$onChange}},
                {"id":11,"type":"outlined_text_input","props":{"sync_mode":"blur","on_change":$onChange}},
                {"id":12,"type":"bare_text_input"}]}"""))
        }
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("a")
        // The first field still holds "a" unsent, and changing the id here means that text goes
        // out under callback 2.
        onChange = 2
        fields[1].performTextInput("b")
        // Each move of focus sends the text the previous field held. The bare field has no
        // on_change, so "c" sends nothing.
        fields[2].performTextInput("c")
        compose.waitForIdle()
        assertEquals(listOf(NativeUIEvent(TEXT_CHANGE, 2, 10, "a"), NativeUIEvent(TEXT_CHANGE, 2, 11, "b")), host.events)
    }

    @Test fun debouncedInputSendsOnceTypingPauses() {
        val host = connectRecordingHost()
        compose.setContent {
            NodeView(node("""{"id":7,"type":"outlined_text_input","props":{"sync_mode":"debounce","debounce_ms":500,"on_change":1}}"""))
        }
        // With the clock on manual, time passes only through advanceTimeBy.
        compose.mainClock.autoAdvance = false
        val field = compose.onNode(hasSetTextAction())
        field.performTextInput("a")
        compose.mainClock.advanceTimeBy(300)
        field.performTextInput("b")
        // 300 ms after "b", still short of 500: typing "b" restarted the wait.
        compose.mainClock.advanceTimeBy(300)
        assertEquals(emptyList<NativeUIEvent>(), host.events)
        // Now 600 ms after "b", so a single change goes out with the whole text.
        compose.mainClock.advanceTimeBy(300)
        assertEquals(listOf(NativeUIEvent(TEXT_CHANGE, 1, 7, "ab")), host.events)
    }
}
