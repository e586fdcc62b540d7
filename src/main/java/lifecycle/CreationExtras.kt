/*
 * Keyed extras: each instance owns a mutable map returned by b, lookup through a is left to
 * subclasses, and EmptyCreationExtras always returns null.
 */
package lifecycle

abstract class CreationExtras {
    interface Key

    object EmptyCreationExtras: CreationExtras() {
        override fun a(key: Key): Any? {
            return null;
        }
    }

    private val a = mutableMapOf<Key, Any?>()

    fun b(): MutableMap<Key, Any?> {
        return a
    }

    abstract fun a(key: Key): Any?

}
