package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.MutableState

// Adopts a new server value unless it is the one this field last sent.
internal suspend fun adoptServerValue(
    serverValue: String,
    lastSentValue: MutableState<String>,
    value: MutableState<String>,
) {
    // Skipping the echo of our own last send stops a late server round-trip from overwriting newer
    // typing.
    if (serverValue != lastSentValue.value) {
        // Recording the adopted value as last sent means the same server value arriving again is
        // skipped.
        value.value = serverValue
        lastSentValue.value = serverValue
    }
}
