/*
 * Routes the set's contains and remove calls through final overrides into abstract hooks, so
 * subclasses define only how entries are found and removed.
 */
package app.collections

import kotlin.collections.AbstractMutableSet

abstract class MapEntrySetBase : AbstractMutableSet<MutableMap.MutableEntry<*, *>>() {
    final override fun contains(element: MutableMap.MutableEntry<*, *>): Boolean = containsEntry(element)

    /**
     * Public alias that contains passes through unchanged.
     */
    fun containsEntry(element: MutableMap.MutableEntry<*, *>): Boolean = containsElement(element)

    abstract fun containsElement(element: MutableMap.MutableEntry<*, *>): Boolean

    final override fun remove(element: MutableMap.MutableEntry<*, *>): Boolean = removeElement(element)

    abstract fun removeElement(element: MutableMap.MutableEntry<*, *>): Boolean
}
