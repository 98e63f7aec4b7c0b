/*
 * Renders a node as a plain BasicTextField without Material outline or fill, taking font, line
 * height, colours, placeholder and flags from the node's props. The local text is tracked next to
 * the last value sent to the host, so a new server value replaces the text only when it differs
 * from that sent value. This keeps the host's echo of the user's own edits from overwriting what
 * is being typed. Edits update both states and then dispatch a change, and any keyboard action
 * dispatches a submit with the current text.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.argbToComposeColor
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Bare, unstyled text input — no Material outline/fill chrome.
 */
object BareTextInputRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = parseTextInputProps(node)

        val isDarkMode = isSystemInDarkTheme()
        val theme = if (isDarkMode) NativeUITheme.dark else NativeUITheme.light

        // A non-empty font name that the resolver cannot resolve (null) falls back to the theme
        // default, the same as an empty name.
        val fontFamily = (if (props.fontName.isNotEmpty()) {
            NativeUIFontResolver.resolve(LocalContext.current, props.fontName)
        } else null) ?: nuiThemeDefaultFontFamily(LocalContext.current)

        val lineHeightTextUnit = nuiLineHeightUnit(
            props.lineHeightPx, props.lineHeight, props.textSize
        )

        // These states have no remember keys, so they keep their values across recompositions and
        // only start from the server value.
        var text by remember { mutableStateOf(props.serverValue) }
        var lastSentValue by remember { mutableStateOf(props.serverValue) }

        // Adopt the server value only when it isn't the echo of what we last sent.
        LaunchedEffect(props.serverValue) {
            // For example, the user types "ab", so lastSentValue is "ab". A host echo of "ab" is
            // skipped, while a host value of "" clears the field and becomes the new
            // lastSentValue.
            if (props.serverValue != lastSentValue) {
                text = props.serverValue
                lastSentValue = props.serverValue
            }
        }

        // A colour of 0 counts as unset, and dark_color is read only in dark mode, where it takes
        // priority over color.
        val darkColor = if (isDarkMode) node.props.getColor("dark_color", 0) else 0
        val baseColor = node.props.getColor("color", 0)
        val textColor: Color = when {
            darkColor != 0 -> argbToComposeColor(darkColor)
            baseColor != 0 -> argbToComposeColor(baseColor)
            else -> theme.onSurface
        }
        // A custom colour gives a 60% alpha placeholder, and otherwise the theme's variant colour
        // is used.
        val placeholderColor = if (baseColor != 0 || darkColor != 0) {
            textColor.copy(alpha = 0.6f)
        } else {
            theme.onSurfaceVariant
        }

        val finalTextColor = if (props.disabled) textColor.copy(alpha = 0.6f) else textColor

        val finalTextStyle = LocalTextStyle.current.copy(
            color = finalTextColor,
            fontSize = props.textSize.sp,
            fontFamily = fontFamily,
            lineHeight = lineHeightTextUnit,
        )

        val keyboardActions = KeyboardActions(
            onAny = {
                props.dispatchSubmit?.invoke(text)
            }
        )

        BasicTextField(
            value = text,
            onValueChange = { newValue ->
                if (!props.disabled && !props.readOnly) {
                    text = newValue
                    // lastSentValue is set before dispatching so the host's echo of this value
                    // matches in the effect above and is ignored.
                    lastSentValue = newValue
                    props.dispatchChange?.invoke(newValue)
                }
            },
            modifier = Modifier.fillMaxWidth().then(modifier),
            enabled = !props.disabled,
            readOnly = props.readOnly,
            textStyle = finalTextStyle,
            keyboardActions = keyboardActions,
            singleLine = !props.multiline,
            cursorBrush = SolidColor(
                when {
                    // The error colour wins over a custom text colour, which wins over the theme
                    // primary.
                    props.isError -> theme.destructive
                    baseColor != 0 || darkColor != 0 -> textColor
                    else -> theme.primary
                }
            ),
            decorationBox = { inner ->
                if (text.isEmpty() && props.placeholder.isNotEmpty()) {
                    // The placeholder is drawn before inner(), so the field is drawn over it. It
                    // uses the text size but not the resolved font family or line height.
                    Text(
                        text = props.placeholder,
                        color = placeholderColor,
                        fontSize = props.textSize.sp,
                    )
                }
                inner()
            },
        )
    }
}
