/*
 * Draws an empty Box that carries only the caller's modifier; the node's props are not read.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode

object RectRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) { Box(modifier = modifier) }
}
