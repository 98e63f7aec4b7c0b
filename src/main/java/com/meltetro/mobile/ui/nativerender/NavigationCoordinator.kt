package com.meltetro.mobile.ui.nativerender

import androidx.compose.runtime.mutableStateListOf

/**
 * The root stack's levels: the uris visited, oldest first, and the last tree the host sent for each
 * level still in the stack.
 *
 * A tree for [topUri] replaces its cached tree; a tree for a uri lower in the stack pops back to it
 * (the levels above it are dropped); a tree for any other uri is pushed as a new level. Back pops
 * the top level. A dropped level's tree leaves the cache.
 */
class NavigationCoordinator {
    val rootNodeCache = HashMap<String, NativeUINode>()
    val stack = mutableStateListOf<String>()

    val topUri: String get() = stack.lastOrNull().orEmpty()
    val canGoBack: Boolean get() = stack.size > 1

    fun show(uri: String, root: NativeUINode) {
        val i = stack.indexOf(uri)
        // Stack [a, b, c]: show(a) drops c and b, leaving [a]; show(c) keeps the stack and only
        // replaces c's tree; show(d) gives [a, b, c, d].
        if (i < 0) stack.add(uri) else while (stack.lastIndex > i) dropTop()
        rootNodeCache[uri] = root
    }

    /** Pops the top level; false (and nothing changes) when it is the only one. */
    fun pop(): Boolean {
        // The bottom level is never popped, so the stack is not emptied by back.
        if (!canGoBack) return false
        dropTop()
        return true
    }

    private fun dropTop() {
        // The cache only keeps trees for uris still in the stack.
        rootNodeCache.remove(stack.removeAt(stack.lastIndex))
    }
}
