package app.ext

import kotlin.random.Random

/**
 * Fixed seed, so the shuffle sequence repeats on every run.
 */
private val random = Random(Int.MAX_VALUE)

fun Array<Any?>.shuffled(): Array<Any?> {
    val max = size - 1

    // Works on a copy; the receiver is left unchanged.
    val array = this.copyOf()

    for (i in 0 until max) {
        array.swapElements(i, random.nextInt(i..max))
    }
    return array
}

fun Array<Any?>.swapElements(i: Int, j: Int) {
    if(i<0 || i >size-1) throw IndexOutOfBoundsException()
    if(j<0 || j >size-1) throw IndexOutOfBoundsException()
    val tmp = this[i]
    this[i] = this[j]
    this[j] = tmp
}
