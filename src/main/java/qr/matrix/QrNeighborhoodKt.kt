/*
 * Builds, for one module of a QrMatrix, a QrNeighborhood of eight flags. Each flag tells whether a
 * surrounding module has the same pixel value.
 */
package qr.matrix

import qr.matrix.QrNeighborhood

internal fun QrMatrix.neighborsOf(x: Int, y: Int): QrNeighborhood {
    val right = x + 1
    val down = y + 1
    val left = x - 1
    val up = y - 1

    // The order is top-left, top-right, left, top, right, bottom-left, bottom, bottom-right. It
    // must match QrNeighborhood's parameters positionally.
    return QrNeighborhood(
        isSameModule(x, y, left, up),
        isSameModule(x, y, right, up),
        isSameModule(x, y, left, y),
        isSameModule(x, y, x, up),
        isSameModule(x, y, right, y),
        isSameModule(x, y, left, down),
        isSameModule(x, y, x, down),
        isSameModule(x, y, right, down),
    )
}

// A neighbour outside the matrix counts as different.
private fun QrMatrix.isSameModule(x: Int, y: Int, nx: Int, ny: Int): Boolean {
    // Catching Throwable means any failure of pixelAt, not only out-of-range access, reads as
    // different.
    return try {
        this.pixelAt(nx, ny) == this.pixelAt(x, y)
    }
    catch (e: Throwable) {
        false
    }
}
