package qr.style

/** How a highlighted QR part (eye, timing line) is drawn. */
interface QrEyeStyle {
    object Default : QrEyeStyle
}
