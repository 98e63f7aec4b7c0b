package com.meltetro.mobile.ui.nativerender

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** One user action as the host receives it: an [EventType] code, the callback id, node id and value. */
data class NativeUIEvent(val type: Int, val callbackId: Int, val nodeId: Int, val value: String = "")

/**
 * The link to the host runtime: user actions go out as [NativeUIEvent]s, and the tree the host
 * sends in is held as Compose state, so a new tree redraws the screen.
 */
object NativeUIBridge {
    /** Receives the app's events; the host program hands one in through [connect]. */
    fun interface Host {
        fun onEvent(event: NativeUIEvent)
    }

    /**
     * While this is null every event sent is dropped, not queued.
     */
    private var host: Host? = null

    /** The screen root the host sent last, and the uri of that screen. */
    var root by mutableStateOf<NativeUINode?>(null)
        private set
    var uri by mutableStateOf("")
        private set

    /**
     * Passing null disconnects; events sent after that go nowhere.
     */
    fun connect(host: Host?) {
        this.host = host
    }

    /** Called by the host with the tree of the screen at [uri]. */
    fun showTree(uri: String, root: NativeUINode) {
        // The uri is written before the root, so a reader that sees the new root also sees its
        // uri.
        this.uri = uri
        this.root = root
    }

    /**
     * The call runs synchronously on the caller's thread; with no host connected the event is lost
     * without error.
     */
    fun sendEvent(type: Int, callbackId: Int, nodeId: Int, value: String = "") {
        host?.onEvent(NativeUIEvent(type, callbackId, nodeId, value))
    }

    fun sendPressEvent(callbackId: Int, nodeId: Int) = sendEvent(EventType.PRESS, callbackId, nodeId)

    /**
     * Booleans go out as "true" or "false"; sliders as Float.toString, e.g. 0.5f → "0.5"; tabs as
     * a decimal index.
     */
    fun sendToggleChangeEvent(callbackId: Int, nodeId: Int, value: Boolean) =
        sendEvent(EventType.TOGGLE_CHANGE, callbackId, nodeId, value.toString())

    fun sendCheckboxChangeEvent(callbackId: Int, nodeId: Int, value: Boolean) =
        sendEvent(EventType.CHECKBOX_CHANGE, callbackId, nodeId, value.toString())

    fun sendRadioChangeEvent(callbackId: Int, nodeId: Int, value: String) =
        sendEvent(EventType.RADIO_CHANGE, callbackId, nodeId, value)

    fun sendTabChangeEvent(callbackId: Int, nodeId: Int, index: Int) =
        sendEvent(EventType.TAB_CHANGE, callbackId, nodeId, index.toString())

    fun sendTextChangeEvent(callbackId: Int, nodeId: Int, text: String) =
        sendEvent(EventType.TEXT_CHANGE, callbackId, nodeId, text)

    fun sendSubmitEvent(callbackId: Int, nodeId: Int, text: String) =
        sendEvent(EventType.SUBMIT, callbackId, nodeId, text)

    fun sendBlurEvent(callbackId: Int, nodeId: Int, text: String) =
        sendEvent(EventType.BLUR, callbackId, nodeId, text)

    fun sendSliderChangeEvent(callbackId: Int, nodeId: Int, value: Float) =
        sendEvent(EventType.SLIDER_CHANGE, callbackId, nodeId, value.toString())

    fun sendSelectChangeEvent(callbackId: Int, nodeId: Int, value: String) =
        sendEvent(EventType.SELECT_CHANGE, callbackId, nodeId, value)

    fun sendSheetDismissEvent(callbackId: Int, nodeId: Int) =
        sendEvent(EventType.SHEET_DISMISS, callbackId, nodeId)

    /**
     * Back belongs to no callback, so its callback id is 0.
     */
    fun sendBackEvent(nodeId: Int = 0) = sendEvent(EventType.SYSTEM_BACK, 0, nodeId)

    /** An event from outside the tree (such as a sign-in callback url) for the host. */
    fun sendNativeEvent(value: String) = sendEvent(EventType.NATIVE, 0, 0, value)
}
