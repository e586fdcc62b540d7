/*
 * Links a plan and piece number to a word id, all nullable.
 */
package app.db

data class DBPiece(
        var planId: Int? = null,
        var pieceNo: Int? = null,
        var wordId: Int? = null
)
