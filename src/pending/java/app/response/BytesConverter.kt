package app.response

import app.http.HttpResponse
import app.http.ResponseConverter

/**
 * Returns the raw body bytes with no charset or format decoding.
 */
class BytesConverter : ResponseConverter<ByteArray> {
    override fun decode(response: HttpResponse): ByteArray {
        return response.body()
    }
}
