package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Material 3 FilterChip.
 *
 * Props:
 *   - label:      String
 *   - selected:   Boolean controlled state
 *   - on_change:  callback ID - toggle change with the new selected state
 *   - disabled:   Boolean
 *   - a11y_label, a11y_hint
 *
 * A press flips the selection, sends the toggle change on on_change and the press on on_press.
 * An incoming selected only overrides the local state when it differs from the last sent value.
 */
internal object ChipRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val p = node.props
        val label = p.getString("label")
        val value = p.getBool("selected")
        // 0 means no on_change callback is bound.
        val callbackId = p.getCallbackId("on_change")
        val disabled = p.getBool("disabled")
        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light

        // State is keyed by node id, so another node drawn in this slot starts from its own
        // "selected" rather than this one's.
        var selected by remember(node.id) { mutableStateOf(value) }
        var lastSentValue by remember(node.id) { mutableStateOf(value) }
        // The echo of our own toggle matches lastSentValue and is skipped.
        LaunchedEffect(value) {
            // Only a server value that differs from what this chip last sent overrides the local
            // state.
            if (value != lastSentValue) {
                selected = value
                lastSentValue = value
            }
        }

        // A click flips the chip at once, without waiting for the host. The toggle event is sent
        // before the press event.
        FilterChip(
            selected = selected,
            onClick = {
                selected = !selected
                lastSentValue = selected
                if (callbackId != 0) NativeUIBridge.sendToggleChangeEvent(callbackId, node.id, selected)
                if (node.onPress != 0) NativeUIBridge.sendPressEvent(node.onPress, node.id)
            },
            label = { Text(label, fontFamily = nuiDefaultFontFamily()) },
            modifier = nuiA11y(modifier, p.getString("a11y_label"), p.getString("a11y_hint")),
            enabled = !disabled,
            colors = FilterChipDefaults.filterChipColors(
                containerColor = tokens.surface,
                labelColor = tokens.onSurface,
                selectedContainerColor = tokens.primary,
                selectedLabelColor = tokens.onPrimary,
            ),
        )
    }
}
