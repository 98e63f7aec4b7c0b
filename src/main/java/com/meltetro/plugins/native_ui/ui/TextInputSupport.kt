package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * The props of the outlined, filled and bare text inputs.
 *
 * Keys: value, placeholder, label, size ("sm" / "md" / "lg"), font_name, line_height (multiplier),
 * line_height_px, font_size (sp, bare input), max_length (0 = no cap), min_lines, max_lines,
 * multiline, disabled, read_only, error, loading, leading_icon, trailing_icon, prefix, suffix,
 * supporting_text, secure, keyboard ("text", "number", "decimal", "email", "phone", "url",
 * "password"), sync_mode, debounce_ms, on_change, on_submit, on_blur, a11y_label, a11y_hint.
 *
 * sync_mode: "live" (default) sends each change, "debounce" sends once typing has paused for
 * debounce_ms (default 300), "blur" sends only when the field loses focus or is submitted.
 */
data class TextInputProps(
    val serverValue: String,
    val placeholder: String,
    val label: String,
    val size: String,
    val fontName: String,
    val lineHeight: Float,
    val lineHeightPx: Float,
    val textSize: Float,
    val maxLength: Int,
    val minLines: Int,
    val maxLines: Int,
    val multiline: Boolean,
    val singleLine: Boolean,
    val disabled: Boolean,
    val enabled: Boolean,
    val readOnly: Boolean,
    val isError: Boolean,
    val loading: Boolean,
    val leadingIcon: String,
    val trailingIcon: String,
    val prefix: String,
    val suffix: String,
    val supporting: String,
    val visualTransformation: VisualTransformation,
    val keyboardType: KeyboardType,
    val syncMode: String,
    val debounceMs: Int,
    val onChangeCb: Int,
    val onSubmitCb: Int,
    val onBlurCb: Int,
    val a11yLabel: String,
    val a11yHint: String,
    /** Sends a text change for the node at once; null without an on_change callback. */
    val dispatchChange: ((String) -> Unit)?,
    /** Sends a submit for the node; null without an on_submit callback. */
    val dispatchSubmit: ((String) -> Unit)?,
)

/**
 * Reads every key once into a TextInputProps; missing keys take the defaults below.
 */
fun parseTextInputProps(node: NativeUINode): TextInputProps {
    val p = node.props
    /**
     * multiline sets singleLine to its opposite and picks the max_lines default: no cap
     * (Int.MAX_VALUE) when multiline, 1 otherwise.
     */
    val multiline = p.getBool("multiline")
    /**
     * Stored both as it is and negated as enabled, so the two fields always disagree.
     */
    val disabled = p.getBool("disabled")
    /**
     * A callback ID of 0 means none; the dispatch lambdas are null then, and each captures node.id
     * at parse time.
     */
    val onChangeCb = p.getCallbackId("on_change")
    val onSubmitCb = p.getCallbackId("on_submit")
    /**
     * Defaults: font_size 16, min_lines 1, sync_mode "live", debounce_ms 300. An unknown keyboard
     * gives Text and "url" maps to Uri. secure only masks the text and leaves the keyboard alone.
     */
    return TextInputProps(
        serverValue = p.getString("value"),
        placeholder = p.getString("placeholder"),
        label = p.getString("label"),
        size = p.getString("size"),
        fontName = p.getString("font_name"),
        lineHeight = p.getFloat("line_height"),
        lineHeightPx = p.getFloat("line_height_px"),
        textSize = p.getFloat("font_size", 16f),
        maxLength = p.getInt("max_length"),
        minLines = p.getInt("min_lines", 1),
        maxLines = p.getInt("max_lines", if (multiline) Int.MAX_VALUE else 1),
        multiline = multiline,
        singleLine = !multiline,
        disabled = disabled,
        enabled = !disabled,
        readOnly = p.getBool("read_only"),
        isError = p.getBool("error"),
        loading = p.getBool("loading"),
        leadingIcon = p.getString("leading_icon"),
        trailingIcon = p.getString("trailing_icon"),
        prefix = p.getString("prefix"),
        suffix = p.getString("suffix"),
        supporting = p.getString("supporting_text"),
        visualTransformation = if (p.getBool("secure")) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardType = when (p.getString("keyboard")) {
            "number" -> KeyboardType.Number
            "decimal" -> KeyboardType.Decimal
            "email" -> KeyboardType.Email
            "phone" -> KeyboardType.Phone
            "url" -> KeyboardType.Uri
            "password" -> KeyboardType.Password
            else -> KeyboardType.Text
        },
        syncMode = p.getString("sync_mode", "live"),
        debounceMs = p.getInt("debounce_ms", 300),
        onChangeCb = onChangeCb,
        onSubmitCb = onSubmitCb,
        onBlurCb = p.getCallbackId("on_blur"),
        a11yLabel = p.getString("a11y_label"),
        a11yHint = p.getString("a11y_hint"),
        dispatchChange = if (onChangeCb == 0) null else { text -> NativeUIBridge.sendTextChangeEvent(onChangeCb, node.id, text) },
        dispatchSubmit = if (onSubmitCb == 0) null else { text -> NativeUIBridge.sendSubmitEvent(onSubmitCb, node.id, text) },
    )
}

/** The keyboard of the props; its Done action is what the inputs submit on. */
fun keyboardOptionsFor(props: TextInputProps): KeyboardOptions =
    KeyboardOptions(keyboardType = props.keyboardType, imeAction = ImeAction.Done)

// Material text field slots; an empty value leaves the slot out.

private fun textSlot(text: String): (@Composable () -> Unit)? =
    if (text.isEmpty()) null else { { Text(text, fontFamily = nuiDefaultFontFamily()) } }

/**
 * An empty name leaves the icon slot out.
 */
private fun iconSlot(name: String): (@Composable () -> Unit)? =
    if (name.isEmpty()) null else { { MaterialIcon(name) } }

/**
 * One name per Material slot, all built from the text and icon builders above.
 */
fun labelSlot(label: String) = textSlot(label)
fun placeholderSlot(placeholder: String) = textSlot(placeholder)
fun leadingIconSlot(icon: String) = iconSlot(icon)
fun trailingIconSlot(icon: String) = iconSlot(icon)
fun prefixSlot(prefix: String) = textSlot(prefix)
fun suffixSlot(suffix: String) = textSlot(suffix)
fun supportingSlot(text: String) = textSlot(text)
