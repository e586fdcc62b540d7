/*
 * Gson reads the server's e-book records, with name, text database address and unit and word
 * counts, into this class; the enum repeats its JSON keys, plus app_name, for building request
 * parameters.
 */
package com.ou.wordtree.managers.dcs.userdata

import com.google.gson.annotations.SerializedName
import java.util.Date

data class UserDataEBook(
    @SerializedName("book_id")
    var bookId: Int? = null,

    @SerializedName("user_id")
    var userId: String? = null,

    @SerializedName("book_name")
    var bookName: String? = null,

    @SerializedName("text_db_addr")
    var textDbAddr: String? = null,

    @SerializedName("units_count")
    var unitsCount: Int? = null,

    @SerializedName("words_count")
    var wordsCount: Int? = null,

    @SerializedName("create_date")
    var createDate: java.util.Date? = null,

    @SerializedName("update_date")
    var updateDate: java.util.Date? = null

) {
    enum class UserDataEBookKey(val value: String) {
        BookId("book_id"),
        UserId("user_id"),
        BookName("book_name"),
        TextDbAddr("text_db_addr"),
        UnitsCount("units_count"),
        WordsCount("words_count"),
        AppName("app_name"),
        CreateDate("create_date"),
        UpdateDate("update_date")
    }
}
