package qr.matrix

/** Whether each of a module's eight neighbours has the module's own colour. */
data class QrNeighborhood(
    val topLeft: Boolean,
    val topRight: Boolean,
    val left: Boolean,
    val top: Boolean,
    val right: Boolean,
    val bottomLeft: Boolean,
    val bottom: Boolean,
    val bottomRight: Boolean,
)
