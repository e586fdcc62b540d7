/*
 * Lets Java code call toList statically to copy an array into a List.
 */
package collections

object CollectionUtils {
    @JvmStatic
    fun <T> toList(array: Array<T>): List<T> = array.toList()
}
