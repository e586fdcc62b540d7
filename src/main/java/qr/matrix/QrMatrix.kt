package qr.matrix

/** A square grid of QR modules, [size] on a side, light until set. */
class QrMatrix(val size: Int) {
    enum class Pixel { DarkPixel, LightPixel }

    private val rows = Array(size) { Array(size) { Pixel.LightPixel } }

    /** Throws IndexOutOfBoundsException outside the grid. */
    fun pixelAt(x: Int, y: Int): Pixel = rows[y][x]

    fun setPixel(x: Int, y: Int, pixel: Pixel) {
        rows[y][x] = pixel
    }
}
