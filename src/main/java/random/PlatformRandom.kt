package random

import java.util.Random

/** A [RandomBase] that draws from a java.util.Random; a subclass gives [random] or [asJavaRandom]. */
abstract class PlatformRandom : RandomBase() {
    open val random: Random
        get() = asJavaRandom()

    open fun asJavaRandom(): Random = random

    override fun nextBits(bitCount: Int): Int = takeUpperBits(asJavaRandom().nextInt(), bitCount)

    override fun nextRawInt(): Int = asJavaRandom().nextInt()
}
