/*
 * Wraps the server's user-data and e-book endpoints behind one lazily created shared instance.
 * Most calls take the user id from DcsUserManager and report a missing login through completion
 * without sending anything; getUserData also needs BookManager's current book. Every request built
 * here carries app_name "WordTree", and each Http callback hands the response text to a private
 * handler that parses it with Gson before calling completion. Uploading and resetting user data
 * are passed to EBookSync instead.
 */
package com.ou.wordtree.managers.dcs.userdata

import app.legacy.BookManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.ou.android.network.ApiEndpoint
import com.ou.android.network.Http
import com.ou.android.network.UrlBuilder
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import app.ebook.sync.EBookSync

class UserDataManager2 private constructor() {
    /**
     * Shared by the list parsers; handleCreateEBookRecord builds its own Gson instead.
     */
    private val gson = GsonBuilder().create()

    /**
     * The anonymous TypeToken subclass keeps the generic List<UserData> type at runtime, so Gson
     * builds UserData items rather than untyped maps.
     */
    private fun parseUserDatas(jsonString: String?): List<UserData> {
        val listType = object : TypeToken<List<UserData>>() {}.type
        return gson.fromJson(jsonString, listType)
    }

    private fun parseUserDataEBooks(jsonString: String?): List<UserDataEBook> {
        val listType = object : TypeToken<List<UserDataEBook>>() {}.type
        return gson.fromJson(jsonString, listType)
    }

    /**
     * Posts a new e-book record for the logged-in user; a null name or address is sent as an empty
     * string, and completion receives the new id from the reply.
     */
    fun createEBookRecord(
        bookName: String?,
        textDbAddr: String?,
        unitsCount: Int,
        wordsCount: Int,
        completion: (Boolean, String?, Any?) -> Unit
    ) {
        // As in getUserData, a missing login is reported through completion with "not logged in".
        val userId = DcsUserManager.instance.userId2 ?: return completion(false, "not logged in", null)
        // E-book paths are the e-book base URL plus a suffix: /create, /get, /list or
        // /update_meta.
        val url = UrlBuilder.buildUrl(ApiEndpoint.User_data_EBook) + "/create"
        val parameters = arrayListOf(
            UserDataEBook.UserDataEBookKey.UserId.value to userId.toString(),
            UserDataEBook.UserDataEBookKey.BookName.value to (bookName ?: ""),
            UserDataEBook.UserDataEBookKey.TextDbAddr.value to (textDbAddr ?: ""),
            UserDataEBook.UserDataEBookKey.UnitsCount.value to unitsCount,
            UserDataEBook.UserDataEBookKey.WordsCount.value to wordsCount,
            UserDataEBook.UserDataEBookKey.AppName.value to "WordTree"
        )
        Http.requestData(url, Http.HttpMethod.Post, parameters) { success, errorMessage, data ->
            handleCreateEBookRecord(completion, success, errorMessage, data as String?)
        }
    }

    /**
     * Hands the record and both callbacks to EBookSync unchanged; progress and the final result
     * come from there.
     */
    fun uploadUserData(
        userData: UserData,
        onProgress: Function1<Int, Unit>,
        completion: Function2<Boolean, String?, Unit>
    ) {
        EBookSync.getInstance().syncEbook(userData, onProgress, completion)
    }

    /**
     * Fetches the stored records for the current book and gives completion the parsed
     * List<UserData>.
     */
    fun getUserData(completion: (Boolean, String?, Any?) -> Unit) {
        // With no logged-in user or no current book, completion is called with a failure.
        val userId = DcsUserManager.instance.userId2 ?: return completion(false, "not logged in", null)
        val profile = BookManager.instance.currentBook ?: return completion(false, "no current book", null)
        // User books with no cloud record yet are answered with an empty list and no request is made.
        if (profile.isUserBook && profile.cloudId == null) {
            return completion(true, null, emptyList<Any>())
        }
        // E-books are keyed by their e-book id, other books by their book id
        val bookId = if (profile.isUserBook) profile.cloudId ?: 0 else profile.bookId ?: 0
        // For a user book with cloudId 12 this sends book_id "12"; a non-user book with a null
        // bookId sends "0".
        val parameters = arrayListOf(
            UserData.UserDataKey.UserId.value to userId.toString(),
            UserData.UserDataKey.BookId.value to bookId.toString(),
            UserData.UserDataKey.AppName.value to "WordTree"
        )
        val url = UrlBuilder.buildUrl(ApiEndpoint.User_data)
        Http.fetch(url, parameters = parameters) { success, errorMessage, data ->
            handleUserDataList(completion, this, success, errorMessage, data as String?)
        }
    }

    /**
     * Fetches one e-book by id for the logged-in user; completion still receives a parsed
     * List<UserDataEBook>, not a single item.
     */
    fun getEBook(bookId: Int, completion: (Boolean, String?, Any?) -> Unit) {
        val userId = DcsUserManager.instance.userId2 ?: return completion(false, "not logged in", null)
        val url = UrlBuilder.buildUrl(ApiEndpoint.User_data_EBook) + "/get"
        val parameters = arrayListOf(
            UserDataEBook.UserDataEBookKey.UserId.value to userId.toString(),
            UserDataEBook.UserDataEBookKey.BookId.value to bookId.toString(),
            UserDataEBook.UserDataEBookKey.AppName.value to "WordTree"
        )
        Http.fetch(url, parameters = parameters) { success, errorMessage, data ->
            handleEBookList(completion, this, success, errorMessage, data as String?)
        }
    }

    /**
     * Delegates to EBookSync.syncEbookData with only the completion; no request is built here.
     */
    fun resetUserData(completion: Function2<Boolean, String?, Unit>) {
        EBookSync.getInstance().syncEbookData(completion)
    }

    // UpdateUserData
    fun updateUserData(
        userId: Int,
        bookId: Int,
        userDataAddr: String?,
        completion: Function2<Boolean, String?, Unit>
    ) {
        // Unlike the other calls, the user and book ids come from the caller and are sent as Ints
        // with no login check; a null address is sent as an empty string.
        val url = UrlBuilder.buildUrl(ApiEndpoint.User_data) + "/update"
        val parameters = arrayListOf(
            UserData.UserDataKey.UserId.value to userId,
            UserData.UserDataKey.BookId.value to bookId,
            UserData.UserDataKey.UserDataAddr.value to (userDataAddr ?: ""),
            UserData.UserDataKey.AppName.value to "WordTree"
        )
        // Http.request calls completion with only success and message, so no response data is
        // parsed.
        Http.request(url, Http.HttpMethod.Post, parameters, completion)
    }

    /**
     * Requests the logged-in user's e-book records and hands completion the parsed
     * List<UserDataEBook>.
     */
    fun listEBooks(completion: (Boolean, String?, Any?) -> Unit) {
        val userId = DcsUserManager.instance.userId2 ?: return completion(false, "not logged in", null)
        val url = UrlBuilder.buildUrl(ApiEndpoint.User_data_EBook) + "/list"
        val parameters = arrayListOf(
            UserDataEBook.UserDataEBookKey.UserId.value to userId.toString(),
            UserDataEBook.UserDataEBookKey.AppName.value to "WordTree"
        )
        Http.fetch(url, parameters = parameters) { success, errorMessage, data ->
            handleEBookListResponse(completion, this, success, errorMessage, data as String?)
        }
    }

    /**
     * Posts a new name, address and counts for an existing e-book id; null strings become empty
     * strings, and a missing login uses the two-argument completion.
     */
    fun updateEBookMeta(
        bookId: Int,
        bookName: String?,
        textDbAddr: String?,
        unitsCount: Int,
        wordsCount: Int,
        completion: Function2<Boolean, String?, Unit>
    ) {
        val userId = DcsUserManager.instance.userId2 ?: return completion(false, "not logged in")
        val url = UrlBuilder.buildUrl(ApiEndpoint.User_data_EBook) + "/update_meta"
        val parameters = arrayListOf(
            UserDataEBook.UserDataEBookKey.UserId.value to userId.toString(),
            UserDataEBook.UserDataEBookKey.BookId.value to bookId.toString(),
            UserDataEBook.UserDataEBookKey.BookName.value to (bookName ?: ""),
            UserDataEBook.UserDataEBookKey.TextDbAddr.value to (textDbAddr ?: ""),
            UserDataEBook.UserDataEBookKey.UnitsCount.value to unitsCount,
            UserDataEBook.UserDataEBookKey.WordsCount.value to wordsCount,
            UserDataEBook.UserDataEBookKey.AppName.value to "WordTree"
        )
        Http.request(url, Http.HttpMethod.Post, parameters, completion)
    }

    //==============================================================================================
    companion object {
        /**
         * Created on first access; SYNCHRONIZED makes concurrent first calls share one instance,
         * and the private constructor leaves this as the only way to get one.
         */
        val instance: UserDataManager2 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserDataManager2() }
    }

    /**
     * Each call site passes this as manager, so parsing uses the shared gson whether or not
     * success is true.
     */
    private fun handleUserDataList(
        completion: (Boolean, String?, Any?) -> Unit,
        manager: UserDataManager2,
        success: Boolean,
        errorMessage: String?,
        data: String?
    ) {
        completion(success, errorMessage, manager.parseUserDatas(data))
    }

    private fun handleEBookList(
        completion: (Boolean, String?, Any?) -> Unit,
        manager: UserDataManager2,
        success: Boolean,
        errorMessage: String?,
        data: String?
    ) {
        completion(success, errorMessage, manager.parseUserDataEBooks(data))
    }

    private fun handleCreateEBookRecord(
        completion: (Boolean, String?, Any?) -> Unit,
        success: Boolean,
        errorMessage: String?,
        data: String?
    ) {
        // Expects the create reply as a JSON array of ints: "[57]" gives 57 to completion, while
        // "[]" or null data gives null.
        val listType = object : TypeToken<List<Int>?>() {}.type
        val bookIds: List<Int>? = Gson().fromJson(data, listType)
        completion(success, errorMessage, bookIds?.firstOrNull())
    }

    /**
     * Same steps as handleEBookList; this one serves the /list reply, handleEBookList the /get
     * reply.
     */
    private fun handleEBookListResponse(
        completion: (Boolean, String?, Any?) -> Unit,
        manager: UserDataManager2,
        success: Boolean,
        errorMessage: String?,
        data: String?
    ) {
        completion(success, errorMessage, manager.parseUserDataEBooks(data))
    }
}
