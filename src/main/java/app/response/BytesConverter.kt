/*
 * Fuel deserializer that returns the whole response body as raw bytes, with no decoding.
 */
package app.response

import com.github.kittinunf.fuel.core.Deserializable as ResponseConverter
import com.github.kittinunf.fuel.core.Response as HttpResponse

class BytesConverter : ResponseConverter<ByteArray> {
    override fun deserialize(response: HttpResponse): ByteArray {
        return response.body().toByteArray()
    }
}
