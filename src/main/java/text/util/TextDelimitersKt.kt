/*
 * Holds ASCII and full-width whitespace and punctuation tables next to a trim helper.
 * trimWhitespace relies on Kotlin's trim, which strips the characters Kotlin treats as whitespace
 * rather than the whitespaces array.
 */
package text.util

private val whitespaces = arrayOf(" ", "　", "\r", "\n")

private val punctuation: Set<String> = setOf<String>(
    ",", "、", "，",
    ".", "。", "・",
    "!", "！",
    "?", "？",
    ";", "；",
    ":", "：",
    "'", "\"",
    "’", "”",
    "“", "”",
    "\\", "¥",
    "#", "$", "%", "&",
    "~", "^", "|", "_",
    "=", "-", "+",
    "*", "/",
    "…", "ー",
    "(", ")",
    "[", "]",
    "{", "}",
    "《", "》",
    "<", ">",
    "（", "）",
    "「", "」",
    "『", "』"
)

fun String.trimWhitespace(): String {
    return this.trim()
}
