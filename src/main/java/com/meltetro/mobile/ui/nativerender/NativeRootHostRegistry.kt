package com.meltetro.mobile.ui.nativerender

import androidx.compose.runtime.Composable

/**
 * Node types that the screen root hosts around its content (a drawer, a floating overlay) instead
 * of drawing them inline. Filled by `registerNativeUIChrome()`.
 */
object NativeRootHostRegistry {
    /**
     * Insertion order decides nesting. The first registered host ends up innermost around the
     * content.
     */
    private val hosts = LinkedHashMap<String, @Composable (NativeUINode?, @Composable () -> Unit) -> Unit>()

    fun register(type: String, host: @Composable (NativeUINode?, @Composable () -> Unit) -> Unit) {
        // Registering a type again replaces its host but keeps its original place in the order.
        hosts[type] = host
    }

    fun consumes(type: String): Boolean = type in hosts

    /** Wraps [content] in the host of each registered type that is a child of [root]. */
    @Composable
    fun Wrap(root: NativeUINode?, content: @Composable () -> Unit) {
        // The fold wraps outwards in registration order. With "drawer" then "floating_overlay"
        // registered and both present, the result is overlay(drawer(content)).
        val wrapped = hosts.entries.fold(content) { inner, (type, host) ->
            val node = root?.children?.firstOrNull { it.type == type }
            if (node == null) inner else ({ host(node, inner) })
        }
        wrapped()
    }
}
