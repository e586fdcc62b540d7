package random

import exception.RandomProvider
import java.io.Serializable

/**
 * A base class of Random, that the platform-specific Random should extend.
 */
abstract class RandomBase {
    abstract fun nextBits(bitCount: Int) : Int

    abstract fun nextRawInt(): Int

    /**
     * Returns a random integer uniformly distributed in the specified range [from]..[until]-1.
     *
     * @param until upper limit of the range (exclusive).
     */
    open fun nextIntInRange(from: Int,until: Int) : Int{
        checkRangeBounds(from,until)

        val n = until - from
        // n <= 0 means until - from overflowed Int. An exact span of 2^31 wraps to Int.MIN_VALUE
        // and passes the power-of-two test instead.
        if(n <= 0 && n != Int.MIN_VALUE){
            // range size does not fit into a positive Int: draw raw values until one falls inside
            var rawInt : Int
            do{
                rawInt = nextRawInt()

                if(from <= rawInt && rawInt < until){
                    break
                }

            }while (true)

            return rawInt

        }

        val rnd: Int
        // True only for powers of two, e.g. 8 and -8 == 8, but 6 and -6 == 2.
        if (n and -n == n) {
            // power of two: take the upper bits directly
            val bitCount = log2(n)
            rnd = nextBits(bitCount)
        } else {
            // reject values that would bias the modulo
            var v: Int
            do {
                // ushr 1 keeps a non-negative 31-bit value.
                val bits = nextRawInt() ushr 1
                v = bits % n
            } while (bits - v + (n - 1) < 0)
            rnd = v
        }
        // Shifts 0..n-1 back to from..until-1.
        return rnd + from
    }

    public class DefaultRandom : RandomBase(), Serializable {
        /**
         * Every call forwards to the platform instance fetched at call time.
         */
        override fun nextBits(bitCount: Int) = getDefault().nextBits(bitCount)
        override fun nextRawInt(): Int = getDefault().nextRawInt()
        override fun nextIntInRange(from: Int, until: Int) : Int = getDefault().nextIntInRange(from, until)

        private object SerializedDefault : Serializable {
            // Deserializing always yields the shared Default instance.
            private fun readResolve(): Any = Default
        }

        private fun writeReplace(): Any = SerializedDefault

    }


    companion object {


        /**
         * Implements [RandomBase] by delegating its operations to the default implementation.
         */
        val Default = DefaultRandom()

        /**
         * The default instance of [RandomBase].
         */
        public fun getDefault() : RandomBase {
            return defaultImpl
        }

        /**
         *  The platform's default implementation.
         */
        private val defaultImpl: RandomBase = RandomProvider.defaultPlatformRandom()
    }
}
