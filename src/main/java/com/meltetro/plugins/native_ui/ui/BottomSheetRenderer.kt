package com.meltetro.plugins.native_ui.ui

import java.util.Locale

/**
 * Map the auto-sized detent list (small / medium / large and CSS-percent
 * fractions) to "is the sheet allowed at a partially-open position?".
 * Returns true when at least one detent is a non-full-height anchor.
 */
internal fun hasPartialDetent(detentList: String): Boolean {
    val entries = detentList.split(",").map { it.trim().lowercase(Locale.ROOT) }.filter { it.isNotEmpty() }
    if (entries.isEmpty()) return true // empty list ⇒ defaults are partial-enabled
    var hasFull = false
    for (entry in entries) {
        when (entry) {
            "small", "medium" -> return true
            "large", "full" -> hasFull = true
            else -> {
                // CSS-percent fraction: e.g. "0.4" or "0.6".
                val f = entry.toDoubleOrNull()
                if (f != null && f > 0.0) {
                    // For example, "0.4" is partial and returns at once, while "1" or "1.5" counts
                    // as full height.
                    if (f < 1.0) return true
                    hasFull = true
                }
            }
        }
    }
    // Returns false only if some entry is full height and none is partial. Unknown or non-positive
    // entries are ignored, so "abc" alone gives true.
    return !hasFull
}
