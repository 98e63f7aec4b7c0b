/*
 * STAND-IN for the host runtime. The real host is a separate program that builds the app's
 * screens, sends them as node trees and handles the user's events; it can't run here. This plain
 * replacement, built with the app, serves screen trees from a JSON file, prints one line for each
 * event it receives, writes a changed value back into its tree and sends the tree back, and calls
 * the app's registered bridge functions by name. README ("Stand-ins") describes the file format.
 */
package com.meltetro.host

import com.meltetro.mobile.bridge.BridgeFunctionRegistry
import com.meltetro.mobile.ui.nativerender.EventType
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUIEvent
import com.meltetro.mobile.ui.nativerender.NativeUINode
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * Serves `{"start": uri, "screens": {uri: tree, ...}, "calls": [{"name": ..., "params": {...}}]}`.
 * A press on a node whose props name a `url` of one of the screens sends that screen.
 */
class StubHost(private val file: JSONObject, private val log: (String) -> Unit = ::println) : NativeUIBridge.Host {
    private val screens = file.optJSONObject("screens") ?: JSONObject()
    private val history = ArrayDeque<String>()

    /** Connects to the app, sends the start screen, then makes the file's bridge calls. */
    fun start() {
        NativeUIBridge.connect(this)
        show(file.optString("start", screens.keys().asSequence().firstOrNull() ?: ""))
        val calls = file.optJSONArray("calls") ?: JSONArray()
        for (i in 0 until calls.length()) {
            val c = calls.getJSONObject(i)
            call(c.getString("name"), NativeUINode.jsonToMap(c.optJSONObject("params") ?: JSONObject()))
        }
    }

    fun call(name: String, params: Map<String, Any?>): Map<String, Any?> =
        BridgeFunctionRegistry.shared.call(name, params).also { log("[host] call $name -> $it") }

    override fun onEvent(event: NativeUIEvent) {
        val name = EVENT_NAMES[event.type] ?: event.type.toString()
        log("[host] event $name callback=${event.callbackId} node=${event.nodeId}" +
            if (event.value.isEmpty()) "" else " value=\"${event.value}\"")
        val uri = history.lastOrNull() ?: return
        val tree = screens.optJSONObject(uri) ?: return
        val target = find(tree, event.nodeId)
        when (event.type) {
            EventType.PRESS -> target?.optJSONObject("props")?.optString("url", "")
                ?.takeIf { screens.has(it) }?.let { show(it) }
            EventType.SYSTEM_BACK -> if (history.size > 1) history.removeLast()
            in VALUE_EVENTS -> if (target != null) {
                val props = target.optJSONObject("props") ?: JSONObject().also { target.put("props", it) }
                props.put("value", typed(event))
                NativeUIBridge.showTree(uri, NativeUINode.fromJson(tree))
            }
        }
    }

    private fun show(uri: String) {
        val tree = screens.optJSONObject(uri) ?: return
        if (history.lastOrNull() != uri) history.addLast(uri)
        NativeUIBridge.showTree(uri, NativeUINode.fromJson(tree))
    }

    private fun find(node: JSONObject, id: Int): JSONObject? {
        if (node.optInt("id") == id) return node
        val kids = node.optJSONArray("children") ?: return null
        for (i in 0 until kids.length()) find(kids.getJSONObject(i), id)?.let { return it }
        return null
    }

    private fun typed(event: NativeUIEvent): Any = when (event.type) {
        EventType.TOGGLE_CHANGE, EventType.CHECKBOX_CHANGE -> event.value.toBoolean()
        EventType.SLIDER_CHANGE -> event.value.toDoubleOrNull() ?: 0.0
        EventType.TAB_CHANGE -> event.value.toIntOrNull() ?: 0
        else -> event.value
    }

    companion object {
        private val VALUE_EVENTS = setOf(
            EventType.TEXT_CHANGE, EventType.TOGGLE_CHANGE, EventType.CHECKBOX_CHANGE, EventType.RADIO_CHANGE,
            EventType.SELECT_CHANGE, EventType.SLIDER_CHANGE, EventType.TAB_CHANGE,
        )
        private val EVENT_NAMES = EventType::class.java.declaredFields
            .filter { it.type == Int::class.javaPrimitiveType && !it.name.startsWith("$") }
            .associate { it.getInt(null) to it.name }

        /** A host serving [path]; a missing file serves nothing. */
        fun fromFile(path: String): StubHost =
            StubHost(File(path).takeIf { it.isFile }?.let { JSONObject(it.readText()) } ?: JSONObject())
    }
}
