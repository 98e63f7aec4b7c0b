/*
 * Integer display-mode codes, kept as compile-time constants rather than an enum.
 */
package com.meltetro.mobile.ui.nativerender

object Display {
    const val FLEX = 0
    const val NONE = 1
}
