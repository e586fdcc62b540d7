package app.response

import app.http.HttpResponse
import app.http.ResponseConverter
import java.nio.charset.Charset

class StringConverter(private val charset: Charset) : ResponseConverter<String> {
    override fun decode(response: HttpResponse): String {
        val bytes = response.body()
        // Always decodes with the constructor charset; malformed bytes become replacement
        // characters rather than throwing.
        return String(bytes, charset)
    }
}
