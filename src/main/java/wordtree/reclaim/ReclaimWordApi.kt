/*
 * Submits a user's claim on a word: it gathers book, word, content, user and device fields into
 * key-value pairs and posts them to the ReclaimWord endpoint, passing the result to the completion
 * callback.
 */
package wordtree.reclaim

import com.ou.android.network.ApiEndpoint
import com.ou.android.network.Http
import com.ou.android.network.UrlBuilder
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import app.util2.DeviceInfo

object ReclaimWordApi {
    /**
     * 认领单词。
     *
     * @param bookId 词库id。
     * @param bookName 词库名。
     * @param word 单词拼写。
     * @param content 认领的内容。
     * @param completion 认领结果回调。
     */
    @JvmStatic
    fun reclaimWord(
        bookId: Int,
        bookName: String,
        word: String,
        content: String,
        completion: (success: Boolean, response: Any?) -> Unit,
    ) {
        // 准备请求参数
        val params: MutableList<Pair<String, Any>> = kotlin.collections.mutableListOf(
            "book_id" to bookId,
            "book_name" to bookName,
            "word" to word,
            "content" to content,
            "user_name" to (DcsUserManager.instance.currentUserName ?: ""),
            "device_idfv" to DeviceInfo.getInstallationId(),
            "device_type" to DeviceInfo.getOsName(),
            "app_name" to "WordTree"
        )
        // 若有用户id，则携带用户id
        val userId = DcsUserManager.instance.currentUserId
        // user_id is sent only when a current user id exists, converted with toInt().
        if (userId != null) {
            params.add("user_id" to userId.toInt())
        }

        val url = UrlBuilder.buildUrl(ApiEndpoint.ReclaimWord)
        // completion goes to Http.request unchanged, so its success flag and response come from
        // that call.
        Http.request(url, Http.HttpMethod.Post, params, completion)
    }
}
