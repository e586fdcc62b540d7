/*
 * Gives each thread its own Random, taken from a thread-local holder.
 */
package random

import java.util.Random

/*
基于thread
*/
internal class ThreadRandom : PlatformRandom() {

    private val randomHolder: ThreadLocal<Random> = RandomThreadLocal()

    override val random: Random
        get() = randomHolder.get()
}
