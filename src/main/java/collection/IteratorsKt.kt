package collection

/**
 * Returns an iterator over the elements of this collection.
 */
internal operator fun IndexedCollection.iterator(): Iterator<Any?> =
    object : Iterator<Any?> {
        var index = 0

        override fun hasNext() = index < size

        // Reads the current index before advancing, so elements come in order from 0.
        override fun next() = get(index++)
    }
