package request

/** What ImageLoader draws. Url: a link (e.g. an order's pay link) shown as its QR code. */
sealed class ImageRequest {
    data class Url(val url: String) : ImageRequest()
}
