package com.meltetro.mobile.ui.nativerender

import androidx.compose.runtime.DisposableEffectResult

/**
 * Removes a tab pane's registry entries (pane node and screen padding) when
 * the pane leaves the composition.
 */
class NativeRootTabsPaneDisposable<P, S>(
    private val paneNodes: HashMap<String, P>,
    private val key: String,
    private val screenPaddings: HashMap<String, S>,
) : DisposableEffectResult {
    /**
     * Both maps are keyed by the same pane key; both entries are removed together.
     */
    override fun dispose() { paneNodes.remove(key); screenPaddings.remove(key) }
}
