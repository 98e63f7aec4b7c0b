/*
 * Builds the pieces of an attached dropdown menu from NativeUINode trees. ExpressiveMenu draws the
 * popup with rounded surface styling and holds the caller's item content. renderAttachedMenuItem
 * turns one node's props into either a divider or a clickable row. A click first runs the caller's
 * onSelected, then forwards a press event through NativeUIBridge. totalDescendants counts every
 * node below a given node.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * Android DropdownMenu with M3 Expressive shaping (24dp corners,
 * surface tone).
 */
@Composable
internal fun ExpressiveMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        shape = RoundedCornerShape(24.dp),
        containerColor = MaterialTheme.colorScheme.surface,
        tonalElevation = 0.dp,
        shadowElevation = 6.dp,
        content = content
    )
}

@Composable
internal fun renderAttachedMenuItem(node: NativeUINode, onSelected: () -> Unit) {
    // A divider node returns straight after drawing the line, so its label, icon and onPress are
    // never read and it cannot be clicked.
    val divider = node.props.getBool("divider")
    if (divider) {
        HorizontalDivider(
            modifier = Modifier.padding(vertical = 4.dp, horizontal = 12.dp),
            color = MaterialTheme.colorScheme.outlineVariant
        )
        return
    }

    val label = node.props.getString("label", "")
    val leadingIcon = node.props.getString("icon", "")
    val destructive = node.props.getBool("destructive")
    // The destructive flag switches both the label and the icon tint to the theme's error color.
    val labelColor = if (destructive)
        MaterialTheme.colorScheme.error
    else
        MaterialTheme.colorScheme.onSurface

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 2.dp)
            .clip(RoundedCornerShape(16.dp))
            .clickable {
                // onSelected runs on every click, before the bridge event and whether or not the
                // node has an onPress handler.
                onSelected()
                // Only fire the per-item callback when the renderer assigned one.
                if (node.onPress != 0) {
                    NativeUIBridge.sendPressEvent(node.onPress, node.id)
                }
            }
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A missing icon prop defaults to an empty string, so the row then shows only the label.
        if (leadingIcon.isNotEmpty()) {
            MaterialIcon(
                name = leadingIcon,
                contentDescription = label,
                size = 24.dp,
                tint = if (destructive) MaterialTheme.colorScheme.error
                       else MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        // weight(1f) lets the label take all the width left after the icon.
        Text(
            text = label,
            style = MaterialTheme.typography.bodyLarge,
            color = labelColor,
            fontFamily = nuiDefaultFontFamily(),
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * The node itself is not counted. For example, two children where the first has three leaf
 * children gives 2 + (3 + 0) = 5.
 */
internal fun totalDescendants(node: NativeUINode): Int =
    node.children.size + node.children.sumOf { totalDescendants(it) }
