package qr.common

/** A QR code's modules as ZXing's encoder lays them out: 1 is dark, 0 light. */
class ByteMatrix(private val matrix: com.google.zxing.qrcode.encoder.ByteMatrix) {
    val width: Int get() = matrix.width
    val height: Int get() = matrix.height

    operator fun get(x: Int, y: Int): Int = matrix.get(x, y).toInt()
}
