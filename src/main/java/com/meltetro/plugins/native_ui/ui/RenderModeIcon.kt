/*
 * Field icon chosen by mode: "clock" for "time" and "calendar" for any other mode, with no content
 * description and the theme's onSurfaceVariant tint.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.plugins.native_ui.NativeUITokens

@Composable
internal fun RenderModeIcon(mode: String, theme: NativeUITokens) {
    MaterialIcon(
        name = if (mode == "time") "clock" else "calendar",
        contentDescription = null,
        tint = theme.onSurfaceVariant,
    )
}
