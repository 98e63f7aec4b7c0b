/*
 * Compile-time integer codes for flex direction, with the column arrangement as the zero value.
 */
package com.meltetro.mobile.ui.nativerender

object FlexDirection {
    const val COLUMN = 0
    const val ROW = 1
}
