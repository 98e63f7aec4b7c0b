/*
 * Value holder for one timing sample: reused and replaced node counts, a ratio and a diff flag.
 */
package com.meltetro.mobile.ui.nativerender

data class DiffMeasurement(
    val timestampMs: Long,
    val diffTimeMs: Double,
    val nodesReused: Int,
    val nodesReplaced: Int,
    val reuseRatio: Double,
    val diffEnabled: Boolean
)
