/*
 * Draws a Material top app bar inside the node tree. The title prop shows on one line and ends in
 * an ellipsis when it is too long. Each child node goes to TopBarActionView in the actions slot.
 * Colours come from the light or dark theme tokens, picked by the system dark-mode setting each
 * time this composes.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.TopBarActionView
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * An in-tree top bar (the root stack draws its own from "top_bar_title"/"top_bar_action").
 *
 * Props:
 *   - title: String
 * Children: the actions, each an icon button (props icon, label / a11y_label) sending its press.
 */
internal object TopBarRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        // Actions appear in child order, the first child leftmost. A node with no children leaves
        // the actions slot empty.
        TopAppBar(
            title = {
                Text(
                    node.props.getString("title"),
                    fontFamily = nuiDefaultFontFamily(),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            },
            modifier = modifier,
            actions = { node.children.forEach { TopBarActionView(it) } },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = tokens.surface,
                titleContentColor = tokens.onSurface,
                actionIconContentColor = tokens.onSurface,
            ),
        )
    }
}
