/*
 * Strips extensions from names: baseName cuts at the first dot and withoutLastExtension drops only
 * the last part, so "a.b.c" gives "a" and "a.b", and ".txt" stays whole under baseName.
 */
package cloudstorage

fun String.baseName(): String {
    val index = this.indexOf('.')
    return if (index > 0) {
        this.substring(0, index)
    } else {
        this
    }
}

fun String.withoutLastExtension(): String {
    val split = this.split('.')
    return if (split.count() > 1) {
        return split.subList(0, split.count() - 1 ).joinToString(".")
    } else {
        this
    }
}
