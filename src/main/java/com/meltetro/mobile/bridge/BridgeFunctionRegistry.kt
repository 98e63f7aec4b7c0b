package com.meltetro.mobile.bridge

/** A native function the host calls by name with a map of parameters; it answers with a map. */
fun interface BridgeFunction {
    /**
     * The returned map is the whole answer. The success and error shapes below are the convention.
     */
    fun execute(parameters: Map<String, Any?>): Map<String, Any?>
}

/** Result maps: `{"success": true, ...}` or `{"success": false, "error": message}`. */
fun bridgeSuccess(vararg values: Pair<String, Any?>): Map<String, Any?> = mapOf("success" to true, *values)

/**
 * Carries only the message, with no extra values.
 */
fun bridgeError(message: String): Map<String, Any?> = mapOf("success" to false, "error" to message)

/** The functions the host can call, by name. */
class BridgeFunctionRegistry {
    private val functions = HashMap<String, BridgeFunction>()

    fun register(name: String, function: BridgeFunction) {
        // A second registration under the same name replaces the first.
        functions[name] = function
    }

    /** Runs the function registered under [name]; an unknown name gives an error result. */
    fun call(name: String, parameters: Map<String, Any?>): Map<String, Any?> =
        functions[name]?.execute(parameters) ?: bridgeError("Unknown bridge function: $name")

    companion object {
        val shared = BridgeFunctionRegistry()
    }
}
