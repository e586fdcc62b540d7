package random

import java.util.Random

/** Gives each thread a java.util.Random of its own. */
internal class RandomThreadLocal : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}

fun checkRangeBounds(from: Int, until: Int) {
    require(until > from) { "Random range is empty: [$from, $until)." }
}

/** The exponent of a power of two. */
fun log2(value: Int): Int = 31 - Integer.numberOfLeadingZeros(value)

/** The upper [bitCount] bits of [value]; 0 when [bitCount] is 0. */
fun takeUpperBits(value: Int, bitCount: Int): Int = (value ushr (32 - bitCount)) and (-bitCount shr 31)
