package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView

/**
 * Draws its children (buttons) side by side with an 8 dp gap; each child is drawn through its own
 * renderer, so presses go out from the buttons themselves.
 */
internal object ButtonGroupRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        Row(
            modifier = nuiA11y(modifier, node.props.getString("a11y_label"), node.props.getString("a11y_hint")),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Children get no extra modifier, and the 8 dp gap stays fixed whatever the node's
            // layout gap says.
            node.children.forEach { NodeView(it) }
        }
    }
}
