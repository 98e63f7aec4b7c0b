package com.meltetro.plugins.native_ui

import androidx.fragment.app.FragmentActivity
import com.meltetro.mobile.bridge.BridgeFunction
import com.meltetro.mobile.bridge.bridgeSuccess

object NativeUIThemeFunctions {
    /**
     * `NativeUI.Theme.Set`: the "light" and "dark" token maps (see [NativeUITokens.fromMap]) go
     * over the tokens in force; the screen redraws since [NativeUITheme] is Compose state.
     */
    class Set(activity: FragmentActivity) : BridgeFunction {
        override fun execute(parameters: Map<String, Any?>): Map<String, Any?> {
            // Each mode's map is applied over that mode's current tokens, so light and dark change
            // independently.
            NativeUITheme.light = NativeUITokens.fromMap(parameters["light"], NativeUITheme.light)
            NativeUITheme.dark = NativeUITokens.fromMap(parameters["dark"], NativeUITheme.dark)
            return bridgeSuccess()
        }
    }
}
