package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Material 3 Slider.
 *
 * Props:
 *   - value:      Float controlled value
 *   - min:        Float (default 0)
 *   - max:        Float (default 1)
 *   - step:       Float step size; 0 (default) slides freely
 *   - on_change:  callback ID - slider change, sent once when a drag or tap ends
 *   - disabled:   Boolean
 *   - a11y_label, a11y_hint
 *
 * The thumb follows the finger locally; an incoming value only overrides it when it differs from
 * the last sent value.
 */
internal object SliderRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val p = node.props
        val value = p.getFloat("value")
        val min = p.getFloat("min", 0f)
        val max = p.getFloat("max", 1f)
        val step = p.getFloat("step")
        val callbackId = p.getCallbackId("on_change")
        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light

        // Keyed on node.id; current follows the thumb locally, and lastSentValue holds the value
        // last sent or adopted.
        var current by remember(node.id) { mutableFloatStateOf(value) }
        var lastSentValue by remember(node.id) { mutableFloatStateOf(value) }
        LaunchedEffect(value) {
            // A value equal to the last one sent is ignored, so the thumb keeps its local
            // position.
            if (value != lastSentValue) {
                current = value
                lastSentValue = value
            }
        }

        // Steps truncate when the range isn't a whole number of steps: 0.3 over 0..1 gives 3.33,
        // cut to 3, so 2 stops, and the thumb lands on thirds.
        Slider(
            value = current,
            onValueChange = { current = it },
            // One event per gesture, with the value where the thumb was let go.
            onValueChangeFinished = {
                lastSentValue = current
                if (callbackId != 0) NativeUIBridge.sendSliderChangeEvent(callbackId, node.id, current)
            },
            modifier = nuiA11y(modifier, p.getString("a11y_label"), p.getString("a11y_hint")),
            enabled = !p.getBool("disabled"),
            valueRange = min..max,
            // Slider counts the stops between the ends: a step of 0.25 over 0..1 gives 3.
            steps = if (step > 0f) ((max - min) / step).toInt() - 1 else 0,
            colors = SliderDefaults.colors(
                thumbColor = tokens.primary,
                activeTrackColor = tokens.primary,
                inactiveTrackColor = tokens.surfaceVariant,
            ),
        )
    }
}
