/*
 * Draws a server-described node as a filled Material text field and keeps a local copy of its text
 * while the user types. Each edit is clamped and handed to a TextInputDispatcher built from the
 * node's props. The dispatcher records what it last sent through markFlushed, and the server-sync
 * effect compares against that record. Focus interactions are tracked on a shared interaction
 * source so blur is reported once. The IME Done action reports submit with the current text.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TextField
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
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Material Filled-variant text field.
 *
 * Uses a filled container with a surface_variant background and an
 * underline focus indicator instead of an outline. Colors come from
 * `NativeUITheme` (the NUI design-token system) and follow system
 * light/dark.
 *
 * Form features:
 *  - Slot composables: label / placeholder / supportingText / leadingIcon /
 *    trailingIcon / prefix / suffix.
 *  - A spinner replaces the trailing icon while `loading`.
 *  - `maxLength` straightforward char cap.
 *  - `maxLines` for multiline, `minLines` for sizing.
 *  - Font chain via NativeUIFontResolver, falling back to the theme font.
 *
 * Keeps the local text in sync with the server value and reports
 * changes, blur and submit through `TextInputDispatcher`.
 */
object FilledTextInputRenderer {
    /**
     * Reads all configuration from the node on each recomposition; the local text and last-sent
     * states live across recompositions through remember.
     */
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = parseTextInputProps(node)
        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        val scope = rememberCoroutineScope()

        // Seeded only on first composition; later server values arrive through the effect below,
        // not by re-running this initializer.
        var text by remember { mutableStateOf(props.serverValue) }
        // Shared with the dispatcher: it writes this through markFlushed and reads it through
        // getLastSentValue.
        var lastSentValue by remember { mutableStateOf(props.serverValue) }

        // Adopt the server value only when it differs from what was last sent
        LaunchedEffect(props.serverValue) {
            // Skips server echoes of our own sends so typing in progress is not overwritten.
            // Example: the user typed "abc" and the dispatcher last sent "ab"; a server value of
            // "ab" leaves "abc" on screen, while "xyz" replaces it.
            if (props.serverValue != lastSentValue) {
                text = props.serverValue
                lastSentValue = props.serverValue
            }
        }

        // Rebuilt only when syncMode, debounceMs or onChangeCb change; otherwise it keeps the
        // props and node id captured when it was created.
        val dispatcher = remember(props.syncMode, props.debounceMs, props.onChangeCb) {
            TextInputDispatcher(
                coroutineScope = scope,
                props = props,
                nodeId = node.id,
                markFlushed = { lastSentValue = it },
                getLastSentValue = { lastSentValue },
            )
        }

        // Focus / blur interaction tracking; blur fires once no focus remains
        val source = remember { MutableInteractionSource() }
        // Restarts with an empty focus list whenever the dispatcher is rebuilt, because the
        // dispatcher is one of its keys.
        LaunchedEffect(source, dispatcher) {
            val focusStack = mutableListOf<FocusInteraction.Focus>()
            source.interactions.collect { interaction ->
                when (interaction) {
                    is FocusInteraction.Focus -> { focusStack.add(interaction) }
                    is FocusInteraction.Unfocus -> {
                        // Removes the Focus that this Unfocus pairs with, so one focus cycle
                        // ending cannot clear a focus that is still active.
                        focusStack.remove(interaction.focus)
                        // Reads the current text through its state delegate, so blur reports the
                        // latest edit rather than the value at launch.
                        if (focusStack.isEmpty()) dispatcher.onBlur(text)
                    }
                }
            }
        }

        // Any size other than "sm" or "lg", including an empty one, falls back to the medium font.
        val textSize = when (props.size) {
            "sm" -> tokens.fontSm
            "lg" -> tokens.fontLg
            else -> tokens.fontMd
        }

        // An empty font name skips the resolver entirely.
        val customFontFamily: FontFamily? = if (props.fontName.isNotEmpty()) {
            NativeUIFontResolver.resolve(LocalContext.current, props.fontName)
        } else null
        // A resolver result of null falls back to the theme font; if that is also null, TextStyle
        // uses its default family.
        val effectiveFontFamily: FontFamily? = customFontFamily ?: nuiThemeDefaultFontFamily(LocalContext.current)

        // Passes the raw numeric font size, so the helper receives a plain number rather than a
        // unit.
        val lineHeightUnit = nuiLineHeightUnit(props.lineHeightPx, props.lineHeight, textSize.value)

        // fillMaxWidth is applied before the caller's modifier, so the caller's constraints come
        // after it in the chain.
        val baseModifier = Modifier.fillMaxWidth().then(modifier)
        val withA11y = nuiA11y(baseModifier, props.a11yLabel, props.a11yHint)

        // onValueChange clamps before updating state and notifying the dispatcher, so neither ever
        // sees overflow. With maxLength 5, pasting "abcdefgh" yields "abcde". A value of 0 or less
        // disables the cap.
        TextField(
            value = text,
            onValueChange = { newValue ->
                val clamped = if (props.maxLength > 0) newValue.take(props.maxLength) else newValue
                text = clamped
                dispatcher.onTextChanged(clamped)
            },
            modifier = withA11y,
            enabled = props.enabled,
            readOnly = props.readOnly,
            textStyle = TextStyle(
                color = tokens.onSurface,
                fontSize = textSize,
                fontFamily = effectiveFontFamily,
                lineHeight = lineHeightUnit,
            ),
            label = labelSlot(props.label),
            placeholder = placeholderSlot(props.placeholder),
            leadingIcon = leadingIconSlot(props.leadingIcon),
            trailingIcon = if (props.loading) {
                // Show spinner in trailing slot when loading, in place of
                // any trailing icon
                {
                    // Sized at 18dp with a 2dp stroke so it fits the trailing icon slot; while
                    // loading, the configured trailing icon is not shown at all.
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = tokens.onSurfaceVariant,
                        strokeWidth = 2.dp,
                    )
                }
            } else {
                // Only the Done IME action is wired below; other keyboard actions do not trigger
                // submit.
                trailingIconSlot(props.trailingIcon)
            },
            prefix = prefixSlot(props.prefix),
            suffix = suffixSlot(props.suffix),
            supportingText = supportingSlot(props.supporting),
            isError = props.isError,
            visualTransformation = props.visualTransformation,
            keyboardOptions = keyboardOptionsFor(props),
            keyboardActions = KeyboardActions(
                onDone = { dispatcher.onSubmit(text) },
            ),
            singleLine = props.singleLine,
            maxLines = props.maxLines,
            minLines = props.minLines,
            interactionSource = source,
            colors = TextFieldDefaults.colors(
                focusedTextColor = tokens.onSurface,
                unfocusedTextColor = tokens.onSurface,
                disabledTextColor = tokens.onSurface.copy(alpha = 0.6f),
                errorTextColor = tokens.onSurface,
                focusedContainerColor = tokens.surfaceVariant,
                unfocusedContainerColor = tokens.surfaceVariant,
                disabledContainerColor = tokens.surfaceVariant.copy(alpha = 0.5f),
                errorContainerColor = tokens.surfaceVariant,
                focusedIndicatorColor = tokens.primary,
                unfocusedIndicatorColor = tokens.outline,
                disabledIndicatorColor = tokens.outline.copy(alpha = 0.5f),
                errorIndicatorColor = tokens.destructive,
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
                errorSupportingTextColor = tokens.destructive,
                cursorColor = tokens.primary,
                errorCursorColor = tokens.destructive,
            ),
        )
    }
}
