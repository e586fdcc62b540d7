/*
 * Groups the styles for cornerEyes, versionEyes and timingLines with an alpha, defaulting to
 * QrEyeStyle.Default and 0.75.
 */
package qr.style

data class QrHighlighting(
    val cornerEyes: QrEyeStyle = QrEyeStyle.Default,
    val versionEyes: QrEyeStyle = QrEyeStyle.Default,
    val timingLines: QrEyeStyle = QrEyeStyle.Default,
    val alpha: Float = 0.75f,
)
