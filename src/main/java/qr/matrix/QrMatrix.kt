package qr.matrix

/** A square grid of QR modules, [size] on a side, light until set. */
class QrMatrix(val size: Int) {
    enum class Pixel { DarkPixel, LightPixel }

    private val pixels = Array(size * size) { Pixel.LightPixel }

    /** Throws IndexOutOfBoundsException outside the grid. */
    fun pixelAt(x: Int, y: Int): Pixel {
        if (x !in 0..<size || y !in 0..<size) throw IndexOutOfBoundsException("($x, $y) outside $size")
        return pixels[y * size + x]
    }

    fun setPixel(x: Int, y: Int, pixel: Pixel) {
        pixels[y * size + x] = pixel
    }
}
