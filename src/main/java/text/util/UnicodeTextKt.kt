/*
 * Converts a string to Unicode NFD, splitting precomposed characters into base letters plus
 * combining marks.
 */
package text.util

import java.text.Normalizer

fun String.toNfd(): String {
    return Normalizer.normalize(this, Normalizer.Form.NFD)
}
