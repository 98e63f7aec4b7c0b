/*
 * Renders a radio group node as a Compose column. It reads the group's props, picks light or dark
 * theme tokens from the system setting, and keeps the selected value in state remembered per node
 * id. Children of type "radio" are drawn through RadioRenderer with the shared selection and the
 * group's disabled flag, and every other child goes through RenderNode. A pick on a radio updates
 * local state at once and is reported through NativeUIBridge, while an incoming "value" prop
 * replaces the selection only when it differs from the last value sent.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.RenderNode
import com.meltetro.mobile.ui.nativerender.buildModifier
import com.meltetro.plugins.native_ui.NativeUITheme

object RadioGroupRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val currentValue = props.getString("value")
        val label = props.getString("label")
        val onChangeId = props.getCallbackId("on_change")
        val disabled = props.getBool("disabled")
        val a11yLabel = props.getString("a11y_label")
        val a11yHint = props.getString("a11y_hint")

        val isDark = isSystemInDarkTheme()
        val tokens = if (isDark) NativeUITheme.dark else NativeUITheme.light

        // Track selected value internally
        var selectedValue by remember(node.id) { mutableStateOf(currentValue) }

        // Track the last value we sent to PHP to prevent response loops.
        // Only accept PHP's value if it differs from what we last sent.
        var lastSentValue by remember(node.id) { mutableStateOf(currentValue) }
        // The effect reruns only when the "value" prop changes. For example, after the user picks
        // "b", lastSentValue is "b", so an incoming prop of "b" is ignored, while a later prop of
        // "c" overwrites both states.
        LaunchedEffect(currentValue) {
            if (currentValue != lastSentValue) {
                selectedValue = currentValue
                lastSentValue = currentValue
            }
        }

        Column(
            modifier = nuiA11y(modifier, a11yLabel, a11yHint),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // An empty label shows neither the text nor the 8dp gap above the radios.
            if (label.isNotEmpty()) {
                Text(
                    text = label,
                    color = tokens.onSurfaceVariant,
                    fontFamily = nuiDefaultFontFamily()
                )
                Spacer(modifier = Modifier.height(8.dp))
            }

            // Render children; radio nodes share the group's selection
            node.children.forEach { child ->
                if (child.type == "radio") {
                    val childModifier = buildModifier(child)
                    RadioRenderer.Render(
                        node = child,
                        modifier = childModifier,
                        selectedValue = selectedValue,
                        disabled = disabled,
                        onValueChange = { value ->
                            selectedValue = value
                            lastSentValue = value
                            if (onChangeId != 0) {
                                // This runs only when on_change gave a nonzero callback id; with
                                // 0, the selection still changes locally but no event is sent.
                                NativeUIBridge.sendRadioChangeEvent(onChangeId, node.id, value)
                            }
                        }
                    )
                } else {
                    // Non-radio children are rendered as usual and do not take part in the
                    // selection.
                    RenderNode(child)
                }
            }
        }
    }
}
