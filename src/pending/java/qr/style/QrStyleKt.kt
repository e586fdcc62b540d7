/*
 * Resolves ShadingMode.Auto to a concrete mode from data presence, a ratio and level. Any other
 * mode is returned unchanged.
 */
package qr.style

import qr.common.EcLevel

fun ShadingMode.resolveAuto(
    hasData: Boolean,
    ratio: Float,
): ShadingMode {
    if (this != ShadingMode.Auto) return this

    if (!hasData) {
        return ShadingMode.Low
    }

    // Branches are tried in order. For example, ratio 0.25 with level below Q gives MediumHigh,
    // but otherwise it falls to the next branch, which needs level below M.
    return when {
        ratio > 0.30 -> ShadingMode.High
        ratio.toDouble() in 0.20..0.30 && (level < EcLevel.Q) -> ShadingMode.MediumHigh
        ratio > 0.05f && (level < EcLevel.M) -> ShadingMode.Medium
        else -> ShadingMode.Low
    }
}
