package app.util2

import java.net.URLEncoder

/** Percent-encoding of a text for use in a URL query (UTF-8). */
object UrlCodec {
    fun encode(input: String): String? = URLEncoder.encode(input, "UTF-8")
}
