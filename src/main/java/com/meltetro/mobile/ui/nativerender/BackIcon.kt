/*
 * Exposes one shared composable that draws the arrow_back Material icon, labelled Back for
 * accessibility.
 */
package com.meltetro.mobile.ui.nativerender

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.meltetro.mobile.ui.MaterialIcon

// Back arrow, mirrored horizontally in right-to-left layouts.
@JvmField
internal val backIcon: @Composable () -> Unit = @Composable {
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    // A horizontal scale of -1 flips the glyph in place, leaving its width and height unchanged.
    val mod = if (isRtl) Modifier.scale(-1f, 1f) else Modifier
    MaterialIcon(
        "arrow_back",
        "Back",
        mod,
    )
}
