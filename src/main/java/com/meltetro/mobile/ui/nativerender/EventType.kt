/*
 * Integer codes for event kinds, kept as compile-time constants so comparisons against them
 * inline.
 */
package com.meltetro.mobile.ui.nativerender

object EventType {
    const val PRESS = 0
    const val LONG_PRESS = 1
    const val TEXT_CHANGE = 2
    const val TOGGLE_CHANGE = 3
    const val SUBMIT = 4
    const val FOCUS = 5
    const val BLUR = 6
    const val SCROLL = 7
    const val SYSTEM_BACK = 8
    const val SLIDER_CHANGE = 9
    const val CHECKBOX_CHANGE = 10
    const val RADIO_CHANGE = 11
    const val SELECT_CHANGE = 12
    const val TAB_CHANGE = 13
    const val SHEET_DISMISS = 14
    const val HOT_RELOAD = 15
    const val SHUTDOWN = 16
    /**
     * NATIVE sits at 20, leaving 17 to 19 unassigned between it and SHUTDOWN.
     */
    const val NATIVE = 20
}
