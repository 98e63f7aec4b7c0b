package com.meltetro.mobile.bridge.plugins

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.meltetro.browser.BrowserFunctions
import com.meltetro.mobile.bridge.BridgeFunctionRegistry
import com.meltetro.plugins.native_ui.NativeUIThemeFunctions
import com.meltetro.plugins.native_ui.NativeUITransitionFunctions
import com.meltetro.plugins.native_ui.registerNativeUIChrome

/**
 * Registers PHP-visible bridge functions from plugins that are bundled into the app.
 */
fun registerPluginBridgeFunctions(activity: FragmentActivity, context: Context) {
    val registry = BridgeFunctionRegistry.shared

    // The chrome hook runs before any function is registered, so it takes effect even if a later
    // constructor throws partway through the list.
    context.registerNativeUIChrome()

    // com_meltetro/browser
    registry.register("Browser.Open", BrowserFunctions.Open(activity))
    // Each name is the exact string PHP uses to call the function; renaming one here breaks
    // callers that still use the old name.
    registry.register("Browser.OpenInApp", BrowserFunctions.OpenInApp(activity))
    registry.register("Browser.OpenAuth", BrowserFunctions.OpenAuth(activity))

    // com_meltetro/native-ui — theme + transitions.
    registry.register("NativeUI.Theme.Set", NativeUIThemeFunctions.Set(activity))
    registry.register("NativeUI.Transition.Set", NativeUITransitionFunctions.Set(activity))
}

/**
 * Registers bridge functions that only need a [Context]; no bundled plugin
 * currently provides any.
 */
fun registerContextOnlyBridgeFunctions(context: Context) {
    // Nothing is registered yet, so this function has no effect.
}
