/*
 * Fuel deserializer that decodes the full response body as text in the charset given at
 * construction.
 */
package app.response

import com.github.kittinunf.fuel.core.Deserializable as ResponseConverter
import com.github.kittinunf.fuel.core.Response as HttpResponse
import java.nio.charset.Charset

class StringConverter(private val charset: Charset) : ResponseConverter<String> {
    override fun deserialize(response: HttpResponse): String {
        val bytes = response.body().toByteArray()
        // This constructor replaces malformed bytes instead of throwing.
        return String(bytes, charset)
    }
}
