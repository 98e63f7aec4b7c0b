/*
 * Shared composable lambda that emits nothing, for slots that take content but have none.
 */
package com.meltetro.mobile.ui.nativerender

import androidx.compose.runtime.Composable

@JvmField
internal val emptyContent: @Composable () -> Unit = {
    // no-op
}
