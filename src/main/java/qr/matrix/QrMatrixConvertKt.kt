/*
 * Copies a square ByteMatrix into a QrMatrix of the same size, turning cells equal to 1 into dark
 * pixels and every other value into light ones. A non-square input throws IllegalStateException
 * via error().
 */
package qr.matrix

import qr.common.ByteMatrix

internal fun ByteMatrix.fromByteMatrix(): QrMatrix {
    if (this.height != this.width) {
        error("Non-square qr byte matrix")
    }

    val result = QrMatrix(this.width)

    for (x in 0..<width) {
        for (y in 0..<width) {
            val pixel = if (this[x, y] == 1) {
                QrMatrix.Pixel.DarkPixel
            }
            else {
                QrMatrix.Pixel.LightPixel
            }
            result.setPixel(x, y, pixel)
        }
    }

    return result
}
