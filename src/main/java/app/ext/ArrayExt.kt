/*
 * Array helpers: a Fisher–Yates shuffle into a copy, built on a bounds-checked swap.
 */
package app.ext

import kotlin.random.Random
import kotlin.random.nextInt

/**
 * Fixed seed, so the shuffle sequence repeats on every process start.
 */
private val random = Random(Int.MAX_VALUE)

fun <T> Array<T>.shuffled(): Array<T> {
    val max = size - 1

    val array = this.copyOf()

    for (i in 0 until max) {
        array.swapElements(i, random.nextInt(i..max))
    }
    return array
}

fun <T> Array<T>.swapElements(i: Int, j: Int) {
    if(i<0 || i >size-1) throw IndexOutOfBoundsException()
    if(j<0 || j >size-1) throw IndexOutOfBoundsException()
    val tmp = this[i]
    this[i] = this[j]
    this[j] = tmp
}
