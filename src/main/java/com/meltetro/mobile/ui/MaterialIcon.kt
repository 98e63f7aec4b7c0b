/*
 * Draws a named icon as one line of text in the icon font, centred in a square box of the given
 * size, with an optional accessibility description.
 */
package com.meltetro.mobile.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.R

/**
 * Built once at file level, so every MaterialIcon shares one FontFamily instead of creating a new
 * one on each composition.
 */
private val materialIconsFont = FontFamily(Font(R.font.material_icons))

/**
 * Draws an icon by its name with the app's icon font (`R.font.material_icons`), whose ligatures
 * turn a name such as "arrow_back" into its glyph. An unspecified tint takes the content colour.
 */
@Composable
fun MaterialIcon(
    name: String,
    contentDescription: String? = null,
    modifier: Modifier = Modifier,
    size: Dp = 24.dp,
    tint: Color = Color.Unspecified,
) {
    val described = if (contentDescription.isNullOrEmpty()) modifier
    else modifier.semantics { this.contentDescription = contentDescription }
    Box(described.size(size), contentAlignment = Alignment.Center) {
        // The font size is the box size turned into sp through the current density, so a 24.dp
        // icon gets the same pixel size as its box whatever the user's font scale; clipping keeps
        // any overflow inside the box.
        Text(
            text = name,
            color = tint,
            fontFamily = materialIconsFont,
            fontSize = with(LocalDensity.current) { size.toSp() },
            maxLines = 1,
            softWrap = false,
            overflow = TextOverflow.Clip,
        )
    }
}
