package exception

import random.RandomBase

/** The platform's default random source. */
internal object RandomProvider : SuppressionHelper() {
    fun defaultPlatformRandom(): RandomBase = getRandom()
}
