package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import coil3.compose.SubcomposeAsyncImage
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * An image loaded by coil; size comes from the node's layout.
 *
 * Props:
 *   - src:        String - image url
 *   - a11y_label: String - content description
 */
object ImageRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        // Here the theme only colours the error box.
        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        // The label goes on the modifier through nuiA11y, so the image itself carries no
        // description; an empty label adds none.
        SubcomposeAsyncImage(
            model = node.props.getString("src"),
            contentDescription = null,
            modifier = nuiA11y(modifier, node.props.getString("a11y_label"), ""),
            // A failed load leaves a plain box in the image's place.
            error = { Box(Modifier.fillMaxSize().background(tokens.surfaceVariant)) },
        )
    }
}
