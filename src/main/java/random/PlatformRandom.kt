package random

import java.util.Random

/** A [RandomBase] over a java.util.Random, which a subclass gives as [random] or [asJavaRandom]. */
abstract class PlatformRandom : RandomBase() {
    open val random: Random
        get() = asJavaRandom()

    open fun asJavaRandom(): Random = random

    override fun nextBits(bitCount: Int): Int = takeUpperBits(asJavaRandom().nextInt(), bitCount)

    override fun nextRawInt(): Int = asJavaRandom().nextInt()
}
