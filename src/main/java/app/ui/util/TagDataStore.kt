/*
 * Holds values under string tags in one shared in-memory map, and put replaces any earlier value
 * for a tag.
 */
package app.ui.util

class TagDataStore {
    private val store = emptyMap<String, Any>().toMutableMap()

    /**
     * Returns null for an unknown tag. By default a take removes the value, so a second take gets
     * null.
     */
    fun take(tag: String, remove: Boolean = true): Any? {
        return if (store.containsKey(tag)) {
            val value = store.get(tag)
            if (remove) {
                store.remove(tag)
            }
            value
        } else {
            null
        }
    }

    fun put(tag: String, data: Any) {
        store[tag] = data
    }

    companion object {
        val instance: TagDataStore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TagDataStore()
        }
    }
}
