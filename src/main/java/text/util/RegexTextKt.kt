/*
 * Matches strings against regular expressions, returning group texts or an email verdict.
 */
package text.util

fun String.isValidEmail(): Boolean {
    val pattern = "^([a-z0-9_\\.-]+)@([\\da-z\\.-]+)\\.([a-z\\.]{2,6})$"
    val matches = findMatches(pattern)
    return matches.isNotEmpty()
}

/**
 * Returns every group value of every match, each whole match first as group 0, in match order. The
 * list is empty when nothing matches.
 */
fun String.findMatches(pattern: String): List<String> {
    return Regex(pattern)
        .findAll(this)
        .toList()
        .map { it.groupValues }
        .flatten()
        .toList()
}
