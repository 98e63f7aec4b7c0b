package com.meltetro.mobile

import com.meltetro.mobile.bridge.plugins.registerNodeRenderers
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUIEvent
import com.meltetro.mobile.ui.nativerender.NativeUINode

/** Records the events the app sends, in place of the host. */
class RecordingHost : NativeUIBridge.Host {
    /**
     * Events are kept in arrival order, and tests compare the whole list.
     */
    val events = mutableListOf<NativeUIEvent>()
    override fun onEvent(event: NativeUIEvent) {
        events += event
    }
}

/** Registers the renderers and connects a fresh [RecordingHost], as the app's start does. */
fun connectRecordingHost(): RecordingHost {
    // Renderers are registered first so that NodeView can draw every node type the tests use.
    registerNodeRenderers()
    return RecordingHost().also { NativeUIBridge.connect(it) }
}

/**
 * Parses one node tree from JSON, for writing test trees inline.
 */
fun node(json: String): NativeUINode = NativeUINode.fromJson(json)
