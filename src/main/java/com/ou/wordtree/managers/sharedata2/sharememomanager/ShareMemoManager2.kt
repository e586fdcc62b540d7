/*
 * Keeps the memos attached to a study word and syncs them with a memo web endpoint. Shared memos
 * sit in the word's tags list as string maps, capped at five, while the user's own note sits in
 * the word's note field. Each local change saves the word and broadcasts it through
 * NotificationCenter before any network call. Server calls cover favorite counts, uploads, deletes
 * and paged public memo lists. Every result reaches its caller through a main-looper Handler,
 * whichever thread the request finishes on.
 */
package com.ou.wordtree.managers.sharedata2.sharememomanager

import android.os.Handler
import android.os.Looper
import app.legacy.BookManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ou.android.network.ApiEndpoint
import com.ou.android.network.Http
import com.ou.android.network.UrlBuilder
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import app.util2.DeviceInfo
import app.ui.util.NotificationCenter
import app.quiz.result.StudyItem

/**
 * A single shared instance is created lazily through the companion object; the constructor is
 * private.
 */
class ShareMemoManager2 private constructor() {

    /**
     * Bound to the main looper, so every finished callback runs on the UI thread, including those
     * fired from network threads.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun addMemo(
            memo: Memo2,
            word: StudyItem,
            finished: (Boolean) -> Unit
    ) {

        // The tags list is created when absent so the size check and append below have a list to
        // work on.
        if (word.tags == null) {
            word.tags = mutableListOf<Map<String, String>>()
        }

        val memos = word.tags!!
        // At five or more stored memos the call reports false and leaves the word unchanged.
        if (memos.size >= 5) {
            postToMainThread { finished(false) }

            return
        }

        // The id is the key removeMemo matches on and the value sent with the favorite count, so a
        // memo without one is refused.
        val memoId = memo.memoId
        if (memoId == null) {
            postToMainThread { finished(false) }

            return
        }

        // A null text is stored as "" and a null author as "-"; the id is kept as a string and
        // parsed back to Int on removal.
        val newMemo = mapOf(
                "kMemoText" to (memo.memoText ?: ""),
                "kAuthorName" to (memo.userName ?: "-"),
                "kMemoId" to memoId.toString()
        )

        (word.tags as? MutableList<Map<String, String>>)?.add(newMemo.toMutableMap())

        // Saving and notifying happen before the server call, so the local list changes even if
        // the network fails.
        word.save()

        notifyWordChanged(word)

        // The caller always gets true here; the favorite-count result is ignored, and the extra
        // post delays the callback by one more main-loop turn.
        postFavoriteCount(1, memoId) {
            postToMainThread { finished(true) }
        }
    }

    /**
     * Sends memo_id and fav_count to the memo endpoint's /fav path; adding a memo sends +1 and
     * removing one sends -1.
     */
    fun postFavoriteCount(
            favCount: Int,
            memoId: Int,
            finished: (Boolean) -> Unit
    ) {

        val params = listOf<Pair<String, Any>>(
                "memo_id" to memoId,
                "fav_count" to favCount
        )

        val baseUrl = UrlBuilder.buildUrl(ApiEndpoint.Memo)
        val url = "$baseUrl/fav"

        Http.request(url, Http.HttpMethod.Post, params) { success, _ ->
            postToMainThread { finished(success) }
        }
    }

    fun getMemosForWord(
            word: StudyItem,
            finished: (List<Map<String, String>>) -> Unit
    ) {

        // Building a fresh list keeps the prepended self memo out of word.tags.
        val result = mutableListOf<Map<String, String>>()

        word.tags?.let { result.addAll(it as List<Map<String, String>>) }

        // The user's own note is listed first under a placeholder id.
        word.note?.let {
            // An empty note adds no self entry.
            if (it.isNotEmpty()) {
                val selfMemo = mapOf(
                        "kMemoText" to it,
                        "kAuthorName" to "Self",
                        "kMemoId" to "999999999"
                )

                result.add(0, selfMemo)
            }
        }

        postToMainThread { finished(result) }
    }

    fun loadPublicMemosOfWord(
            wordEn: String,
            page: Int,
            finished: (List<Memo2>) -> Unit
    ) {

        // The page number is passed through unchanged; the raw response is handed to
        // parsePublicMemos.
        val params = listOf<Pair<String, Any>>(
                "word_en" to wordEn,
                "page" to page
        )

        val url = UrlBuilder.buildUrl(ApiEndpoint.Memo)

        Http.requestWithData(url, params = params) { success, _, response ->
            parsePublicMemos(finished, success, response)
        }
    }

    fun clearMemo(
            word: StudyItem,
            finished: (Boolean) -> Unit
    ) {

        // Only the personal note is cleared; the shared memos in tags are kept.
        word.note = null
        word.save()

        notifyWordChanged(word)

        postToMainThread { finished(true) }
    }

    fun removeMemo(
            word: StudyItem,
            memoId: Int,
            finished: (Boolean) -> Unit
    ) {

        val memos = word.tags as List<Map<String, String>>?
        if (memos == null) {
            postToMainThread { finished(false) }

            return
        }

        for (index in 0 until memos.size) {
            // Ids are compared after parsing to Int, so a stored id that is not numeric never
            // matches.
            val curMemoId = memos[index]["kMemoId"]?.toIntOrNull()
            if (curMemoId == memoId) {

                (word.tags as? MutableList<Map<String, String>>)?.removeAt(index)

                // Stopping after the first match matters because removeAt shifts later entries
                // while the loop bound was fixed at the original size.
                break
            }
        }

        word.save()
        notifyWordChanged(word)

        postFavoriteCount(-1, memoId) {
            postToMainThread { finished(true) }
        }
    }

    fun removeMemoAt(
            word: StudyItem,
            index: Int,
            finished: (Boolean) -> Unit
    ) {

        val memos = word.tags as List<Map<String, String>>?
        if (memos == null) {
            postToMainThread { finished(false) }

            return
        }

        // An index equal to or past the size fails without any change.
        if (index >= memos.size) {
            postToMainThread { finished(false) }

            return
        }

        val item = memos[index]
        val memoId = item["kMemoId"]
        if (memoId == null) {
            postToMainThread { finished(false) }

            return
        }

        // A stored id such as "abc" fails here, before removal, so the list stays intact.
        val curId = memoId.toIntOrNull()
        if (curId == null) {
            postToMainThread { finished(false) }

            return
        }

        (word.tags as? MutableList<Map<String, String>>)?.removeAt(index)

        word.save()

        notifyWordChanged(word)

        postFavoriteCount(-1, curId) {
            postToMainThread { finished(true) }
        }
    }

    fun deleteMemo(
            memoId: Int,
            finished: (Boolean) -> Unit
    ) {

        val baseUrl = UrlBuilder.buildUrl(ApiEndpoint.Memo)
        // For memoId 42 this requests "<memo endpoint>/42"; no local data is touched.
        val url = "$baseUrl/$memoId"

        Http.request(url, Http.HttpMethod.Delete, params = null) { success, _ ->
            postToMainThread { finished(success) }
        }
    }

    // Saves the memo locally first, then uploads it.
    fun saveMemo(
            memoText: String,
            word: StudyItem,
            finished: (Boolean) -> Unit
    ) {

        // The upload starts only after the local save reports back; the caller receives the upload
        // result, and the local note is kept even when the upload fails.
        saveMemoLocally(memoText, word) {
            uploadMemo(memoText, word, finished)
        }
    }

    fun saveMemoLocally(
            memoText: String,
            word: StudyItem,
            finished: (Boolean) -> Unit
    ) {

        word.note = memoText
        word.save()

        notifyWordChanged(word)

        postToMainThread { finished(true) }
    }

    fun uploadMemo(
            memoText: String,
            word: StudyItem,
            finished: (Boolean) -> Unit
    ) {

        val wordEn = word.word

        if (wordEn == null) {
            postToMainThread { finished(false) }

            return
        }

        // A missing word text, user id, current book or book id each ends the call with false
        // before any request is sent.
        val userId = DcsUserManager.instance.userId2
        if (userId == null) {
            postToMainThread { finished(false) }

            return
        }

        val userName = DcsUserManager.instance.userName2 ?: ""

        val curBook = BookManager.userInfo.currentBook
        if (curBook == null) {
            postToMainThread { finished(false) }

            return
        }

        val bookId = curBook.id
        if (bookId == null) {
            postToMainThread { finished(false) }

            return
        }

        val bookName = curBook.name ?: ""

        // Optional text fields fall back to "", and sns_type is "" when no login type is set.
        val params = listOf<Pair<String, Any>>(
                "book_id" to bookId,
                "book_name" to bookName,
                "word_en" to wordEn,
                "memo_text" to memoText,
                "user_id" to userId.toString(),
                "user_name" to userName,
                "device_idfv" to DeviceInfo.getInstallationId(),
                "device_type" to "Android",
                "sns_type" to (DcsUserManager.instance.loginType?.value ?: "")
        )

        val url = UrlBuilder.buildUrl(ApiEndpoint.Memo)

        Http.request(url, Http.HttpMethod.Post, params) { success, _ ->
            postToMainThread { finished(success) }
        }
    }

    // Puts the current user's memo first, followed by everyone else's.
    private fun parsePublicMemos(
            finished: (List<Memo2>) -> Unit,
            success: Boolean,
            message: String?
    ) {

        // A failed request, an empty body and unparsable JSON all yield an empty list, so finished
        // always receives a list.
        val memos = if (!success || message.isNullOrEmpty()) null
        else try {
            Gson().fromJson<List<Memo2>>(message, object : TypeToken<List<Memo2?>?>() {}.type)
        } catch (e: Exception) {
            null
        }

        val result = mutableListOf<Memo2>()
        val memos2 = memos ?: emptyList()
        val userId = DcsUserManager.instance.userId2

        if (userId != null) {
            // Only the first memo by the current user is placed in front; the filter drops that
            // user's other memos. With [A(u1), B(u2), C(u1)] and user u1 the result is [A, B].
            memos2.find { it.userId == userId }?.let { result.add(it) }
            result.addAll(memos2.filter { it.userId != userId })
        } else {
            result.addAll(memos2)
        }

        postToMainThread { finished(result) }
    }

    private fun notifyWordChanged(word: StudyItem) {

        // Observers receive the changed word as the payload under the fixed notification name.
        NotificationCenter.getInstance().notifyObservers(ShareMemoManager2.notificationName(), word)
    }

    private fun postToMainThread(callback: () -> Unit) {

        handler.post(callback)
    }

    companion object {

        /**
         * The JvmName lets Java call instance() as well as getInstance().
         */
        @get:JvmName("instance")
        val instance: ShareMemoManager2 by lazy { ShareMemoManager2() }

        @JvmStatic
        fun getInstance(): ShareMemoManager2 = instance

        @JvmStatic
        fun notificationName(): String = "ShareMemoManager2_Notification_Private_Changed"
    }
}
