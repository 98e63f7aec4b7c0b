package com.meltetro.plugins.native_ui

import android.content.Context
import com.meltetro.mobile.ui.nativerender.NativeRootHostRegistry
import com.meltetro.plugins.native_ui.ui.NativeFloatingOverlayHost
import com.meltetro.plugins.native_ui.ui.NativeLayoutDrawerHost

/** A screen's "drawer" and "floating_overlay" children wrap its content instead of being drawn inline. */
fun Context.registerNativeUIChrome() {
    // Keyed by node type; each host gets the chrome node and the screen content it wraps.
    NativeRootHostRegistry.register("drawer") { node, content -> NativeLayoutDrawerHost(node, content) }
    NativeRootHostRegistry.register("floating_overlay") { node, content -> NativeFloatingOverlayHost(node, content) }
}
