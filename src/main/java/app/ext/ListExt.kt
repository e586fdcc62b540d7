/*
 * Copies a list into an insertion-ordered set, keeping only each element's first occurrence.
 */
package app.ext

fun <T> List<T>.toLinkedSet(): Set<T> {
    var r = emptySet<T>().toMutableSet()
    r.addAll(this)

    return r
}
