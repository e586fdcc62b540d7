/*
 * Gson maps one user-and-book data record to and from the server's JSON through the SerializedName
 * keys, and the enum gives the same keys as strings for request parameters.
 */
package com.ou.wordtree.managers.dcs.userdata

import com.google.gson.annotations.SerializedName
import java.util.Date

data class UserData(
    @SerializedName("user_id")
    var userId: Int? = null,

    @SerializedName("book_id")
    var bookId: Int? = null,

    @SerializedName("user_data_addr")
    var userDataAddr: String? = null,

    @SerializedName("create_date")
    var createDate: Date? = null,

    @SerializedName("update_date")
    var updateDate: Date? = null

) {
    enum class UserDataKey(val value: String) {
        UserId("user_id"),
        BookId("book_id"),
        UserDataAddr("user_data_addr"),
        /**
         * Used only as a request parameter key; UserData has no field for it.
         */
        AppName("app_name"),
        CreateDate("create_date"),
        UpdateDate("update_date")
    }
}
