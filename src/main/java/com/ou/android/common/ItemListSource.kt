/*
 * Lets an implementer expose the list it belongs to, and finds its own position in that list by
 * equality.
 */
package com.ou.android.common

interface ItemListSource {
    val all: MutableList<*>

    object ItemListHelper {
        // Position of the source within its own list
        @JvmStatic
        fun indexOf(source: ItemListSource): Int {
            // Starting at -1 makes the first element index 0; an empty list leaves the result at
            // -1.
            var index = -1
            for (obj in source.all) {
                index++
                if (source == obj)
                    break
            }
            return index
        }
    }
}
