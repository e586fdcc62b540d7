package collection

/** A collection read by position, from 0 to size - 1 (iterated by IteratorsKt). */
interface IndexedCollection {
    val size: Int

    fun get(index: Int): Any?
}
