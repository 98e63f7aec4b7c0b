/*
 * Holds five distinct integer constants for alignment, with UNSET as zero.
 */
package com.meltetro.mobile.ui.nativerender

object AlignItems {
    const val UNSET = 0

    const val START = 4

    const val CENTER = 1

    const val END = 2

    const val STRETCH = 3
}
