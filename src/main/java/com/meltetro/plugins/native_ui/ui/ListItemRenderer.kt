package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope

/**
 * Shared Coil slot lambda for circular avatars; the 40.dp size matches the avatar so the row does
 * not shift when loading ends. Typed to the Loading state so it only fits the loading slot.
 */
internal val circleLoadingPlaceholder: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = @Composable {
    // Loading placeholder: grey circle
        Box(
            modifier = Modifier.size(40.dp).background(MaterialTheme.colorScheme.surfaceVariant, CircleShape),
        )
        }

/**
 * Same 40.dp circle as the loading state, so a failed load keeps the row's layout and shows no
 * broken-image icon.
 */
internal val circleErrorPlaceholder: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = @Composable {
    // Error fallback: grey circle, no broken-image icon
        Box(
            modifier = Modifier.size(40.dp).background(MaterialTheme.colorScheme.surfaceVariant, CircleShape),
        )
        }

/**
 * Placeholder for 56.dp square thumbnails; the 4.dp corner radius is used in both the loading and
 * error states.
 */
internal val squareLoadingPlaceholder: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = @Composable {
    // Loading placeholder: grey rounded square
    Box(
            modifier = Modifier.size(56.dp).background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(4.dp)),
        )
    }

/**
 * Matches the square loading placeholder exactly so a failed load looks like an empty thumbnail.
 */
internal val squareErrorPlaceholder: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = @Composable {
    // Error fallback: grey rounded square
    Box(
        modifier = Modifier.size(56.dp).background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(4.dp)),
    )
}
