/*
 * Sets up the activity that shows the host's screen: onCreate registers the bridge functions and
 * node renderers, starts the host from the screen file named by the intent's "screen" extra (or
 * "stubs/screen.json"), passes on a sign-in callback url, and only then sets the Compose content.
 * NativeUIApp draws whatever root NativeUIBridge holds, so each tree the host sends later redraws
 * the screen through that state. Callback urls that arrive while the activity is running go
 * through onNewIntent.
 */
package com.meltetro.mobile

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentActivity
import com.meltetro.browser.BrowserFunctions
import com.meltetro.host.StubHost
import com.meltetro.mobile.bridge.plugins.registerContextOnlyBridgeFunctions
import com.meltetro.mobile.bridge.plugins.registerNodeRenderers
import com.meltetro.mobile.bridge.plugins.registerPluginBridgeFunctions
import com.meltetro.mobile.ui.nativerender.NativeRootStackRenderer
import com.meltetro.mobile.ui.nativerender.NativeRootTabsRenderer
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.plugins.native_ui.NativeUITheme
import com.meltetro.plugins.native_ui.toMaterialColorScheme

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerPluginBridgeFunctions(this, this)
        registerContextOnlyBridgeFunctions(this)
        registerNodeRenderers()
        // The host runtime can't run here: its stand-in serves the screen file the intent names.
        StubHost.fromFile(intent.getStringExtra(EXTRA_SCREEN) ?: DEFAULT_SCREEN).start()
        // Handles a callback url that launched the activity; for any other intent deliverCallback
        // returns false and nothing is sent.
        BrowserFunctions.deliverCallback(intent)
        setContent { NativeUIApp() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        BrowserFunctions.deliverCallback(intent)
    }

    companion object {
        const val EXTRA_SCREEN = "screen"
        const val DEFAULT_SCREEN = "stubs/screen.json"
    }
}

/** The host's current root in the NativeUI theme: a "tabs" root through the tabs renderer, else the stack. */
@Composable
fun NativeUIApp() {
    val dark = isSystemInDarkTheme()
    val tokens = if (dark) NativeUITheme.dark else NativeUITheme.light
    MaterialTheme(colorScheme = tokens.toMaterialColorScheme(dark)) {
        // The root stays null until the host calls showTree, so nothing is drawn at first; setting
        // it later recomposes this block.
        val root = NativeUIBridge.root ?: return@MaterialTheme
        if (root.type == "tabs") NativeRootTabsRenderer(root) else NativeRootStackRenderer(root, NativeUIBridge.uri)
    }
}
