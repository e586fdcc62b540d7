package app.torrerix

/**
 * One row of the word-root data: a CWord entry (id, root group cid, headword text, definition
 * extra) joined with its Cgcz root label.
 */
class TorrerixWord {
    var id: Int = -1
    var cid: Int = -1
    var relatedCid: Int = -1
    var text: String? = null
    var extra: String? = null
    var cgczText: String? = null

    val headword: String? get() = text
    val definition: String? get() = extra
    val posLabel: String? get() = cgczText
}
