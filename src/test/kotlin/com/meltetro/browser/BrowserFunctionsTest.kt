/*
 * Calls the browser bridge functions through the shared registry against a Robolectric
 * FragmentActivity, then reads the intents that activity started through its shadow. Browser.Open
 * is expected to start a plain view intent, while OpenInApp and OpenAuth start a custom tab that
 * carries a session extra. A missing or blank url must fail and start nothing. The last test sends
 * view intents to MainActivity and expects only the callback link to reach the connected host, as
 * a native event.
 */
package com.meltetro.browser

import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.FragmentActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.meltetro.mobile.bridge.BridgeFunctionRegistry
import com.meltetro.mobile.bridge.plugins.registerPluginBridgeFunctions
import com.meltetro.mobile.MainActivity
import com.meltetro.mobile.RecordingHost
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.EventType
import com.meltetro.mobile.ui.nativerender.NativeUIEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class BrowserFunctionsTest {
    /**
     * The plugin functions are registered against this activity, so it is the one whose started
     * intents the shadow reports. JUnit builds a new test instance for each test, so each test
     * gets its own activity.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        .also { registerPluginBridgeFunctions(it, it) }

    /**
     * Returns null when the call started no activity. The callers apply !! to the result, so a
     * missing intent fails the test at that point.
     */
    private fun open(name: String, params: Map<String, Any?>): Intent? {
        BridgeFunctionRegistry.shared.call(name, params)
        return shadowOf(activity).nextStartedActivity
    }

    @Test fun openStartsTheBrowser() {
        val intent = open("Browser.Open", mapOf("url" to "https://example.com/a"))!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://example.com/a"), intent.data)
        assertFalse(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    @Test fun openInAppAndOpenAuthStartACustomTab() {
        for (name in listOf("Browser.OpenInApp", "Browser.OpenAuth")) {
            val intent = open(name, mapOf("url" to "https://example.com/login"))!!
            assertEquals(Uri.parse("https://example.com/login"), intent.data)
            assertTrue(name, intent.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        }
    }

    @Test fun missingOrBlankUrlIsAnErrorAndOpensNothing() {
        for (name in listOf("Browser.Open", "Browser.OpenInApp", "Browser.OpenAuth")) {
            // A url made only of spaces must count as missing, the same as an absent key.
            for (params in listOf(emptyMap(), mapOf("url" to "  "))) {
                assertEquals(false, BridgeFunctionRegistry.shared.call(name, params)["success"])
            }
        }
        // Checked once, after all six calls: an intent started by any one of them would still be
        // queued here.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test fun authCallbackDeliveredToMainActivityReachesTheHost() {
        // A host serving no screen: nothing on it animates, so the paused looper can go idle.
        val noScreen = Intent().putExtra(MainActivity.EXTRA_SCREEN, "none.json")
        val main = Robolectric.buildActivity(MainActivity::class.java, noScreen).setup()
        val host = RecordingHost().also { NativeUIBridge.connect(it) }
        main.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com")))
        // The plain link sent before this one must produce no event. Only this link is expected,
        // with callback id and node id 0 and the whole link as the value.
        main.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("meltetro://auth?code=42")))
        assertEquals(listOf(NativeUIEvent(EventType.NATIVE, 0, 0, "meltetro://auth?code=42")), host.events)
    }
}
