package com.meltetro.plugins.native_ui.ui

import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Sends a text input's changes to the host as its sync mode says ("live": each change,
 * "debounce": after debounceMs without typing, "blur": only on blur or submit), plus blur and
 * submit events. Each text sent is reported through [markFlushed]; [getLastSentValue] reads it back.
 */
class TextInputDispatcher(
    private val coroutineScope: CoroutineScope,
    private val props: TextInputProps,
    private val nodeId: Int,
    private val markFlushed: (String) -> Unit,
    private val getLastSentValue: () -> String,
) {
    private var pending: Job? = null

    fun onTextChanged(text: String) {
        // In blur mode a change waits for flush.
        when (props.syncMode) {
            "blur" -> {}
            "debounce" -> {
                // Each change cancels the pending send: typing "a" then "ab" 100 ms apart with 300
                // ms sends only "ab", 300 ms after the second change.
                pending?.cancel()
                pending = coroutineScope.launch {
                    delay(props.debounceMs.toLong())
                    send(text)
                }
            }
            else -> send(text)
        }
    }

    fun onBlur(text: String) {
        // The held change goes out before the blur event, so the host has the final text first.
        flush(text)
        if (props.onBlurCb != 0) NativeUIBridge.sendBlurEvent(props.onBlurCb, nodeId, text)
    }

    fun onSubmit(text: String) {
        flush(text)
        if (props.onSubmitCb != 0) NativeUIBridge.sendSubmitEvent(props.onSubmitCb, nodeId, text)
    }

    // Sends a change still held back (debounce or blur mode) before a blur or submit.
    private fun flush(text: String) {
        pending?.cancel()
        pending = null
        // Skips text a live or debounced send has already sent.
        if (text != getLastSentValue()) send(text)
    }

    private fun send(text: String) {
        // Without on_change nothing is sent and markFlushed is not called, so the last sent value
        // stays as it was.
        if (props.onChangeCb == 0) return
        NativeUIBridge.sendTextChangeEvent(props.onChangeCb, nodeId, text)
        markFlushed(text)
    }
}
