/*
 * Extras that copy the entries of initialExtras into their own map at creation, then read through
 * a and write through c, so the source is left unchanged.
 */
package lifecycle

class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.EmptyCreationExtras) : CreationExtras() {
    init {
        b().putAll(initialExtras.b())
    }

    override fun a(key: Key): Any? {
        return b()[key]
    }

    fun c(key: Key, value: Any?) {
        b()[key] = value
    }
}
