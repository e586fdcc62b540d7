/*
 * Encodes a channel operation result as a bare Any? value: a success is the value itself, a plain
 * failure is the shared failed instance, and a closure is a Closed holding its cause. The
 * companion's predicates tell these apart by type checks alone, so a success value that is itself
 * a Failed would read as a failure.
 */
package app.channel

abstract class ChannelResult {
    @PublishedApi
    internal open class Failed {
        override fun toString(): String = "Failed"
    }

    @PublishedApi
    internal class Closed(
        @JvmField val cause: Throwable?,
    ) : Failed() {
        /**
         * Two Closed values are equal when their causes are equal, so two with null causes match;
         * hashCode agrees by using 0 for a null cause.
         */
        override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause

        override fun hashCode(): Int = cause?.hashCode() ?: 0

        override fun toString(): String = "Closed($cause)"
    }

    companion object ChannelResultFactory {
        @PublishedApi
        @JvmStatic
        internal val failed = Failed()

        @PublishedApi
        internal fun closed(cause: Throwable?): Any? = wrapValue(Closed(cause))

        @PublishedApi
        internal fun <T> failure(): Any? = wrapValue(failed)

        @PublishedApi
        internal fun <T> success(value: T): Any? = wrapValue(value)

        @PublishedApi
        @JvmStatic
        internal fun <T> wrapValue(value: T): Any? = value

        @PublishedApi
        @JvmStatic
        internal fun isSuccess(value: Any?): Boolean = value !is Failed

        @PublishedApi
        @JvmStatic
        internal fun getValueOrNull(value: Any?): Any? = if (value is Failed) null else value

        @PublishedApi
        @JvmStatic
        internal fun isClosed(value: Any?): Boolean = value is Closed

        @PublishedApi
        @JvmStatic
        internal fun getClosedCause(value: Any?): Throwable? = (value as? Closed)?.cause
    }
}
