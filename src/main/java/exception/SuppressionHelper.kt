/*
 * Supplies a per-thread random source by default and adds a suppressed exception to a Throwable
 * through reflection. The Method lookups live in a private nested object, so they run once, on
 * first access, and are shared by every subclass.
 */
package exception

import random.RandomBase
import random.ThreadRandom
import java.lang.reflect.Method

/**
 * Reflective access to Throwable's suppressed-exception methods, plus the default random source.
 */
internal abstract class SuppressionHelper {
    open fun getRandom(): RandomBase {
        return ThreadRandom()
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When no matching method was found, the stored Method is null and this call does nothing.
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    // fields are lazy-loaded
    private object SuppressedMethods {
        @JvmField
        val addSuppressedMethod: Method?
        @JvmField
        val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            var readAddSuppressedMethod: Method? = null
            for (method: Method in methods) {
                if (method.name == "addSuppressed" &&
                    method.parameterTypes.single() == Throwable::class.java
                ) {
                    readAddSuppressedMethod = method
                    break
                }
            }
            addSuppressedMethod = readAddSuppressedMethod
            var readGetSuppressedMethod: Method? = null
            // getSuppressed is matched by name alone, and the first such method in the array is
            // kept.
            for (method: Method in methods) {
                if (method.name == "getSuppressed") {
                    readGetSuppressedMethod = method
                    break
                }
            }
            getSuppressedMethod = readGetSuppressedMethod
        }
    }
}
