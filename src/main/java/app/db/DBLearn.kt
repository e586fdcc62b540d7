/*
 * Holds nullable plan, book, word and piece numbers plus a learn date, all defaulting to null.
 */
package app.db

import java.util.Date

data class DBLearn (
        var planId:Int?=null,
        var bookId:Int?=null,
        var num:Int?=null,
        var distance:Int?=null,
        var pieceNo:Int?=null,
        var wordId:Int?=null,
        var learnDate: Date?=null
)
