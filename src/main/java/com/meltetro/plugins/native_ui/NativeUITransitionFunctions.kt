package com.meltetro.plugins.native_ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.fragment.app.FragmentActivity
import com.meltetro.mobile.bridge.BridgeFunction
import com.meltetro.mobile.bridge.bridgeSuccess

/** The transition the root stack plays between screens: type "slide", "fade" or "none". */
object NativeUITransition {
    /**
     * Slide over 300 ms until NativeUI.Transition.Set changes it.
     */
    var type by mutableStateOf("slide")
    var durationMs by mutableStateOf(300)
}

object NativeUITransitionFunctions {
    /** `NativeUI.Transition.Set`: "type" and "duration_ms"; a missing one keeps its value. */
    class Set(activity: FragmentActivity) : BridgeFunction {
        /**
         * A value of the wrong type is ignored like a missing one. Any Number is accepted for the
         * duration and truncated, e.g. 250.7 → 250.
         */
        override fun execute(parameters: Map<String, Any?>): Map<String, Any?> {
            (parameters["type"] as? String)?.let { NativeUITransition.type = it }
            (parameters["duration_ms"] as? Number)?.let { NativeUITransition.durationMs = it.toInt() }
            return bridgeSuccess()
        }
    }
}
