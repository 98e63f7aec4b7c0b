/*
 * Turns the host's JSON screen tree into Kotlin values. `NativeUINode.fromJson` walks the tree
 * recursively, and `jsonToMap` turns each node's props into plain maps and lists. Layout and style
 * are parsed only when their objects are present, so a node without them gets null. `NodeProps`
 * getters then coerce the loosely typed prop values on read. Colours go through
 * `ColorParser.parse` with a caller-given fallback.
 */
package com.meltetro.mobile.ui.nativerender

import org.json.JSONArray
import org.json.JSONObject

/**
 * One node of a screen tree as the host sends it:
 * `{"id", "type", "props", "children", "layout", "style", "on_press"}` (README).
 */
data class NativeUINode(
    val id: Int,
    val type: String,
    val props: NodeProps = NodeProps(emptyMap()),
    val children: List<NativeUINode> = emptyList(),
    val layout: NodeLayout? = null,
    val style: NodeStyle? = null,
    val onPress: Int = 0,
) {
    companion object {
        /**
         * Wraps the text in a `JSONObject` first; malformed JSON throws `JSONException` from that
         * constructor.
         */
        fun fromJson(json: String): NativeUINode = fromJson(JSONObject(json))

        /**
         * Missing keys fall back to defaults: id 0, type "" and on_press 0. Recursion depth equals
         * the tree depth.
         */
        fun fromJson(o: JSONObject): NativeUINode {
            // An absent or non-array "children" becomes an empty array, so the node gets an empty
            // children list. A child element that is not an object makes `getJSONObject` throw.
            val kids = o.optJSONArray("children") ?: JSONArray()
            // Children keep the order they have in the JSON array.
            return NativeUINode(
                id = o.optInt("id", 0),
                type = o.optString("type", ""),
                props = NodeProps(o.optJSONObject("props")?.let { jsonToMap(it) } ?: emptyMap()),
                children = (0 until kids.length()).map { fromJson(kids.getJSONObject(it)) },
                layout = o.optJSONObject("layout")?.let { NodeLayout.fromJson(it) },
                style = o.optJSONObject("style")?.let { NodeStyle.fromJson(it) },
                onPress = o.optInt("on_press", 0),
            )
        }

        /**
         * Works recursively down nested objects and arrays. Strings, numbers and booleans pass
         * through unchanged, so a prop may be an `Int`, `Long` or `Double` depending on how
         * org.json read it.
         */
        private fun jsonToValue(v: Any?): Any? = when (v) {
            // Mapping the `JSONObject.NULL` sentinel to null lets every `NodeProps` getter treat a
            // JSON null like a missing key.
            null, JSONObject.NULL -> null
            is JSONObject -> jsonToMap(v)
            is JSONArray -> (0 until v.length()).map { jsonToValue(v.opt(it)) }
            else -> v
        }

        /** A JSON object as a map: objects become maps, arrays lists, JSON null Kotlin null. */
        internal fun jsonToMap(o: JSONObject): Map<String, Any?> =
            o.keys().asSequence().associateWith { jsonToValue(o.opt(it)) }
    }
}

/** A node's props; every getter returns its default for a missing or mistyped value. */
class NodeProps(val values: Map<String, Any?>) {
    /**
     * Returns the raw value, which may be a `Map`, `List`, `Number`, `String`, `Boolean` or null.
     */
    operator fun get(key: String): Any? = values[key]

    /**
     * Maps, lists and booleans come back through `toString()` rather than as the default.
     */
    fun getString(key: String, default: String = ""): String = when (val v = values[key]) {
        // Only a missing key or JSON null gives the default; a present empty string stays "".
        null -> default
        is String -> v
        is Double -> if (v % 1.0 == 0.0) v.toLong().toString() else v.toString()
        else -> v.toString()
    }

    /**
     * Numbers truncate toward zero, and a numeric string goes through `Double` first, e.g. "12.7"
     * → 12. A `Boolean` maps to 1 or 0, unlike in `getFloat`.
     */
    fun getInt(key: String, default: Int = 0): Int = when (val v = values[key]) {
        is Number -> v.toInt()
        is String -> v.toDoubleOrNull()?.toInt() ?: default
        is Boolean -> if (v) 1 else 0
        else -> default
    }

    /**
     * A `Boolean` returns the default here, not 1 or 0 as in `getInt`.
     */
    fun getFloat(key: String, default: Float = 0f): Float = when (val v = values[key]) {
        is Number -> v.toFloat()
        is String -> v.toFloatOrNull() ?: default
        else -> default
    }

    /**
     * A non-empty string other than exactly "true" or "1" (e.g. "TRUE" or "yes") reads as false,
     * not as the default.
     */
    fun getBool(key: String, default: Boolean = false): Boolean = when (val v = values[key]) {
        is Boolean -> v
        is Number -> v.toDouble() != 0.0
        is String -> v == "true" || v == "1"
        else -> default
    }

    /** A colour string ("#RRGGBB", "#AARRGGBB", "#RGB" or a CSS name) as an ARGB int. */
    fun getColor(key: String, default: Int): Int = ColorParser.parse(getString(key), default)

    /** The host's callback id bound to an event prop such as "on_change"; 0 when none. */
    fun getCallbackId(key: String): Int = getInt(key, 0)
}

/**
 * Flex layout of a node, in dp. Size modes: 0 = fixed (when positive), 1 = auto, 2 = fill,
 * 3 = percent. Container fields use the codes of [FlexDirection], [AlignItems] and [Display].
 */
data class NodeLayout(
    val width: Float = 0f,
    val height: Float = 0f,
    val widthMode: Int = 0,
    val heightMode: Int = 0,
    val minWidth: Float = 0f,
    val minHeight: Float = 0f,
    val maxWidth: Float = 0f,
    val maxHeight: Float = 0f,
    val paddingTop: Float = 0f,
    val paddingRight: Float = 0f,
    val paddingBottom: Float = 0f,
    val paddingLeft: Float = 0f,
    val marginTop: Float = 0f,
    val marginRight: Float = 0f,
    val marginBottom: Float = 0f,
    val marginLeft: Float = 0f,
    val positionType: Int = 0,
    val positionTop: Float = 0f,
    val positionRight: Float = 0f,
    val positionBottom: Float = 0f,
    val positionLeft: Float = 0f,
    val alignSelf: Int = AlignItems.UNSET,
    val flexGrow: Float = 0f,
    val display: Int = Display.FLEX,
    val direction: Int = FlexDirection.COLUMN,
    val justifyContent: Int = 0,
    val alignItems: Int = AlignItems.UNSET,
    val gap: Float = 0f,
    val wrap: Int = 0,
) {
    companion object {
        /**
         * Every absent key reads as 0 here rather than as the constructor's defaults. A missing
         * align_self, display or direction therefore gets code 0, not `AlignItems.UNSET`,
         * `Display.FLEX` or `FlexDirection.COLUMN`.
         */
        fun fromJson(o: JSONObject): NodeLayout {
            // `optDouble` gives 0 for a missing or non-numeric value; org.json also coerces
            // numeric strings such as "12".
            fun f(key: String) = o.optDouble(key, 0.0).toFloat()
            // `optInt` truncates fractional numbers, e.g. 1.9 → 1.
            fun i(key: String, default: Int = 0) = o.optInt(key, default)
            // Keys are snake_case, but the position offsets are read from the bare keys "top",
            // "right", "bottom" and "left".
            return NodeLayout(
                width = f("width"), height = f("height"),
                widthMode = i("width_mode"), heightMode = i("height_mode"),
                minWidth = f("min_width"), minHeight = f("min_height"),
                maxWidth = f("max_width"), maxHeight = f("max_height"),
                paddingTop = f("padding_top"), paddingRight = f("padding_right"),
                paddingBottom = f("padding_bottom"), paddingLeft = f("padding_left"),
                marginTop = f("margin_top"), marginRight = f("margin_right"),
                marginBottom = f("margin_bottom"), marginLeft = f("margin_left"),
                positionType = i("position_type"),
                positionTop = f("top"), positionRight = f("right"),
                positionBottom = f("bottom"), positionLeft = f("left"),
                alignSelf = i("align_self"), flexGrow = f("flex_grow"),
                display = i("display"), direction = i("direction"),
                justifyContent = i("justify_content"), alignItems = i("align_items"),
                gap = f("gap"), wrap = i("wrap"),
            )
        }
    }
}

/** Visual style of a node; a colour of 0 means none. */
data class NodeStyle(
    val bgColor: Int = 0,
    val borderColor: Int = 0,
    val borderWidth: Float = 0f,
    val borderRadius: Float = 0f,
    val opacity: Float = 1f,
) {
    companion object {
        /**
         * Unparseable or missing colours fall back to 0, meaning none. Opacity defaults to 1 when
         * absent, while border width and radius default to 0.
         */
        fun fromJson(o: JSONObject): NodeStyle = NodeStyle(
            bgColor = ColorParser.parse(o.optString("bg_color", ""), 0),
            borderColor = ColorParser.parse(o.optString("border_color", ""), 0),
            borderWidth = o.optDouble("border_width", 0.0).toFloat(),
            borderRadius = o.optDouble("border_radius", 0.0).toFloat(),
            opacity = o.optDouble("opacity", 1.0).toFloat(),
        )
    }
}
