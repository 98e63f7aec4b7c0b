/*
 * Renders a server-described text input node as a Material3 outlined field, with colours taken
 * from the light or dark token set to match the system theme. Each recomposition re-parses the
 * props from the node. The text the user sees lives in localValue. A dispatcher receives every
 * edit, blur and Done action and calls markFlushed with whatever it sends. lastSentValue records
 * that value so a server value is only pushed into the field when it differs from what was last
 * sent.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Renders the `OutlinedTextInput` primitive via Material3
 * `OutlinedTextField`.
 */
object OutlinedTextInputRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = parseTextInputProps(node)

        val isDark = isSystemInDarkTheme()
        val tokens = if (isDark) NativeUITheme.dark else NativeUITheme.light

        val coroutineScope = rememberCoroutineScope()
        // Both states are seeded from serverValue on first composition only; remember keeps them
        // across recompositions, so later server values arrive only through the effect below.
        var localValue by remember { mutableStateOf(props.serverValue) }
        var lastSentValue by remember { mutableStateOf(props.serverValue) }

        LaunchedEffect(props.serverValue) {
            // An echo of our own send is ignored so local text stays put. Example: the user types
            // "abc", the dispatcher flushes it and lastSentValue becomes "abc", so a server value
            // of "abc" changes nothing, while "xyz" replaces both.
            if (props.serverValue != lastSentValue) {
                localValue = props.serverValue
                lastSentValue = props.serverValue
            }
        }

        // The dispatcher is rebuilt only when syncMode, debounceMs or onChangeCb change; other
        // prop changes keep the instance built with the earlier props. Its lambdas read and write
        // the remembered lastSentValue state rather than a snapshot.
        val dispatcher = remember(props.syncMode, props.debounceMs, props.onChangeCb) {
            TextInputDispatcher(
                coroutineScope = coroutineScope,
                props = props,
                nodeId = node.id,
                markFlushed = { v -> lastSentValue = v },
                getLastSentValue = { lastSentValue },
            )
        }

        val focusInteraction = remember { MutableInteractionSource() }
        LaunchedEffect(focusInteraction, dispatcher) {
            // Focus events are paired with their Unfocus so blur fires once, when no focus
            // remains. Example: Focus A, Focus B, Unfocus A leaves [B] and no blur; Unfocus B
            // empties the list and calls onBlur.
            val activeFocuses = mutableListOf<FocusInteraction.Focus>()
            focusInteraction.interactions.collect { interaction ->
                when (interaction) {
                    is FocusInteraction.Focus -> activeFocuses.add(interaction)
                    is FocusInteraction.Unfocus -> {
                        activeFocuses.remove(interaction.focus)
                        if (activeFocuses.isEmpty()) {
                            // localValue is read through its state delegate at the moment of
                            // unfocus, so the dispatcher gets the current text rather than the
                            // text at launch.
                            dispatcher.onBlur(localValue)
                        }
                    }
                    else -> {}
                }
            }
        }

        // Any size other than "sm" or "lg", including an empty one, uses the medium font.
        val fontSize = when (props.size) {
            "sm" -> tokens.fontSm
            "lg" -> tokens.fontLg
            else -> tokens.fontMd
        }

        // A named font is tried first; an empty name or a null resolve falls back to the theme
        // default, and a null from that leaves the text style's default font.
        val resolvedFontFamily: FontFamily? =
            (if (props.fontName.isNotEmpty()) NativeUIFontResolver.resolve(LocalContext.current, props.fontName) else null)
                ?: nuiThemeDefaultFontFamily(LocalContext.current)

        // The line height is derived from the pixel or relative line-height prop together with the
        // numeric value of the chosen font size.
        val resolvedLineHeight: TextUnit =
            nuiLineHeightUnit(props.lineHeightPx, props.lineHeight, fontSize.value)

        // fillMaxWidth comes before the caller's modifier, and the accessibility label and hint
        // are applied on top.
        val a11y = nuiA11y(Modifier.fillMaxWidth().then(modifier), props.a11yLabel, props.a11yHint)

        // Edits are capped before being stored or dispatched when maxLength is positive; zero or
        // less means no limit. Example: with maxLength 5, pasting "abcdefgh" yields "abcde" in
        // both the field and the dispatcher.
        OutlinedTextField(
            value = localValue,
            onValueChange = { newValue ->
                val capped = if (props.maxLength > 0) newValue.take(props.maxLength) else newValue
                localValue = capped
                dispatcher.onTextChanged(capped)
            },
            modifier = a11y,
            enabled = props.enabled,
            readOnly = props.readOnly,
            textStyle = TextStyle(color = tokens.onSurface, fontSize = fontSize, fontFamily = resolvedFontFamily, lineHeight = resolvedLineHeight),
            label = labelSlot(props.label),
            placeholder = placeholderSlot(props.placeholder),
            leadingIcon = leadingIconSlot(props.leadingIcon),
            trailingIcon = if (props.loading) {
                {
                    // While loading, the spinner takes the trailing slot in place of any trailing
                    // icon.
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = tokens.onSurfaceVariant,
                        strokeWidth = 2.dp
                    )
                }
            } else {
                trailingIconSlot(props.trailingIcon)
            },
            prefix = prefixSlot(props.prefix),
            suffix = suffixSlot(props.suffix),
            supportingText = supportingSlot(props.supporting),
            isError = props.isError,
            visualTransformation = props.visualTransformation,
            keyboardOptions = keyboardOptionsFor(props),
            keyboardActions = KeyboardActions(onDone = {
                dispatcher.onSubmit(localValue)
            }),
            singleLine = props.singleLine,
            maxLines = props.maxLines,
            minLines = props.minLines,
            interactionSource = focusInteraction,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = tokens.onSurface,
                unfocusedTextColor = tokens.onSurface,
                disabledTextColor = tokens.onSurface.copy(alpha = 0.6f),
                errorTextColor = tokens.onSurface,
                cursorColor = tokens.primary,
                errorCursorColor = tokens.destructive,
                focusedBorderColor = tokens.primary,
                unfocusedBorderColor = tokens.outline,
                disabledBorderColor = tokens.outline.copy(alpha = 0.5f),
                errorBorderColor = tokens.destructive,
                focusedLeadingIconColor = tokens.onSurfaceVariant,
                unfocusedLeadingIconColor = tokens.onSurfaceVariant,
                focusedTrailingIconColor = tokens.onSurfaceVariant,
                unfocusedTrailingIconColor = tokens.onSurfaceVariant,
                focusedLabelColor = tokens.primary,
                unfocusedLabelColor = tokens.onSurfaceVariant,
                disabledLabelColor = tokens.onSurfaceVariant.copy(alpha = 0.6f),
                errorLabelColor = tokens.destructive,
                focusedPlaceholderColor = tokens.onSurfaceVariant,
                unfocusedPlaceholderColor = tokens.onSurfaceVariant,
                focusedSupportingTextColor = tokens.onSurfaceVariant,
                unfocusedSupportingTextColor = tokens.onSurfaceVariant,
                errorSupportingTextColor = tokens.destructive
            ),
        )
    }
}
