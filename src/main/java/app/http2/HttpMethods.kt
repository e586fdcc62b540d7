package app.http2

import com.github.kittinunf.fuel.core.Method as HttpMethod
import java.net.HttpURLConnection

/**
 * PATCH is written straight into the connection's method field via reflection;
 * every other method goes through setRequestMethod.
 */
fun HttpURLConnection.forceMethod(method: HttpMethod) {
    // PATCH bypasses setRequestMethod and is written into the connection's "method" field by
    // reflection; every other method uses the public setter.
    when (method) {
        HttpMethod.PATCH -> {
            // The connection might wrap a delegate connection. We want to set the method on the
            // actual connection.
            try {
                val delegateField = javaClass.getDeclaredField("delegate")
                delegateField.isAccessible = true
                val delegate = delegateField.get(this) as HttpURLConnection?
                if (delegate != null) {
                    // Apply the same method to the wrapped delegate first, since that inner
                    // connection is the one that sends the request.
                    delegate.forceMethod(method)
                }
            } catch (ignored: NoSuchFieldException) {
            }

            // The "method" field may be declared on this class or its superclass, so both are
            // tried and a missing field is skipped.
            val connectionClasses = arrayOf(javaClass.superclass, javaClass)

            for (c in connectionClasses) {
                try {
                    val methodField = c.getDeclaredField("method")
                    methodField.isAccessible = true
                    methodField.set(this, method.value)
                } catch (ignored: NoSuchFieldException) {

                }

            }
        }
        else -> requestMethod = method.value
    }
}
