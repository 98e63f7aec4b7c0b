/*
 * Exposes one shared composable drawing the close Material icon, tinted with the theme's
 * onSurfaceVariant colour.
 */
package com.meltetro.mobile.ui.nativerender

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.meltetro.mobile.ui.MaterialIcon

@JvmField
internal val closeIcon: @Composable () -> Unit = @Composable {
    MaterialIcon("close", "Close drawer", tint = MaterialTheme.colorScheme.onSurfaceVariant)
}
