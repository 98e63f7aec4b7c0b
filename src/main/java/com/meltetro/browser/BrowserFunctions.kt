package com.meltetro.browser

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.FragmentActivity
import com.meltetro.mobile.bridge.BridgeFunction
import com.meltetro.mobile.bridge.bridgeError
import com.meltetro.mobile.bridge.bridgeSuccess
import com.meltetro.mobile.ui.nativerender.NativeUIBridge

/** `Browser.*` bridge functions; each takes "url" from its parameters. */
object BrowserFunctions {
    /** Scheme of the url a sign-in page sends the user back to the app with (manifest intent filter). */
    const val CALLBACK_SCHEME = "meltetro"

    /** `Browser.Open`: the url in the device's browser. */
    class Open(private val activity: FragmentActivity) : BridgeFunction {
        override fun execute(parameters: Map<String, Any?>) = open(parameters) { uri ->
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    /** `Browser.OpenInApp`: the url in a Custom Tab over the app. */
    class OpenInApp(private val activity: FragmentActivity) : BridgeFunction {
        override fun execute(parameters: Map<String, Any?>) = open(parameters) { uri ->
            CustomTabsIntent.Builder().build().launchUrl(activity, uri)
        }
    }

    /**
     * `Browser.OpenAuth`: the sign-in url in a Custom Tab. The page ends by sending the user to a
     * `meltetro://...` url, which reaches the host through [deliverCallback].
     */
    class OpenAuth(private val activity: FragmentActivity) : BridgeFunction {
        override fun execute(parameters: Map<String, Any?>) = open(parameters) { uri ->
            CustomTabsIntent.Builder().build().launchUrl(activity, uri)
        }
    }

    /** Sends a callback url the app was opened with to the host (a NATIVE event); false for any other intent. */
    fun deliverCallback(intent: Intent?): Boolean {
        // A null intent, or one without data, is not a callback.
        val uri = intent?.data ?: return false
        // The scheme is compared exactly as given, so it must match in case too.
        if (uri.scheme != CALLBACK_SCHEME) return false
        // The full url string, query and fragment included, is the event's payload.
        NativeUIBridge.sendNativeEvent(uri.toString())
        return true
    }

    /**
     * Shared by all three functions. A url that is missing, not a string, or blank after trimming
     * gives an error result before anything launches; otherwise the trimmed text is parsed.
     */
    private fun open(parameters: Map<String, Any?>, launch: (Uri) -> Unit): Map<String, Any?> {
        val url = (parameters["url"] as? String)?.trim()
        if (url.isNullOrEmpty()) return bridgeError("Missing url")
        // Only a missing handler becomes an error result; any other exception from launch reaches
        // the caller.
        return try {
            launch(Uri.parse(url))
            bridgeSuccess()
        } catch (e: ActivityNotFoundException) {
            bridgeError("No app can open $url")
        }
    }
}
