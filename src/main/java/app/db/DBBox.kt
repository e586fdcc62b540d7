/*
 * Holds four nullable integers for a plan entry, all null by default.
 */
package app.db

data class DBBox (
        var planId: Int? = null,
        var num: Int? = null,
        var distance: Int? = null,
        var pieceNo: Int? = null
)
