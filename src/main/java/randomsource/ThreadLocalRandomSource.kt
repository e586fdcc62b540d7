/*
 * Adapts the calling thread's ThreadLocalRandom to PlatformRandom, fetching the current instance
 * on each call.
 */
package randomsource

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.PlatformRandom

class ThreadLocalRandomSource : PlatformRandom() {
    /**
     * The lower bound is inclusive and the upper bound exclusive, so (0, 3) yields 0, 1 or 2; from
     * >= until throws IllegalArgumentException.
     */
    override fun nextIntInRange(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)

    override fun asJavaRandom(): Random = ThreadLocalRandom.current()
}
