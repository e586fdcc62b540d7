/*
 * Reports a book download to the server by POSTing the book id, book name, platform and app name
 * to the download endpoint's "/increment" path, then hands the outcome to an optional callback. A
 * book without an id is rejected before any request is built. Request failures are logged through
 * invokeCallback before the caller's callback runs.
 */
package app.download

import app.legacy.Book2
import com.ou.android.debug.DebugLog
import com.ou.android.network.ApiEndpoint
import com.ou.android.network.Http
import com.ou.android.network.UrlBuilder

/**
 * Records book downloads.
 */
object BookDownloadRecorder {

    enum class Platform(val value: String) {
        iPhone("iPhone"),
        Android("Android"),
        Harmony("Harmony")
    }

    private val appName: String
        get() {
            return "WordTree"
        }

    private val platform: Platform
        get() {
            return Platform.Android
        }

    /**
     * Logs only failures, using an empty string when the message is null, then forwards the same
     * success flag and message unchanged.
     */
    private fun invokeCallback(callback: ((Boolean, String?) -> Unit)?, success: Boolean, message: String?) {
        if (!success) {
            DebugLog.logError("BooksDownloadsManager#recordDownload failed: ${message ?: ""}")
        }
        callback?.invoke(success, message)
    }

    /**
     * Records a download event for the book.
     * @param book: book the user wants to download
     * @param callback: optional callback to indicate the operation's result (Success or message).
     */
    fun recordDownload(book: Book2, callback: ((Boolean, String?) -> Unit)? = null) {
        val bookId = book.bookId ?: run {
            callback?.invoke(false, "bookId is nil")
            return
        }

        val queryItems = listOf(
            "book_id" to bookId,
            "book_name" to (book.bookName ?: ""),
            "platform" to platform.value,
            "app_name" to appName
        )

        val url = "${UrlBuilder.buildUrl(ApiEndpoint.BookDownload)}/increment"
        Http.request(url, Http.HttpMethod.Post, queryItems) { success, message ->
            invokeCallback(callback, success, message)
        }
    }
}
