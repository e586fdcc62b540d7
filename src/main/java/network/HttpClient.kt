package network

import android.os.Handler
import android.os.Looper
import java.net.URL

/**
 * Plain HTTP GET for the WeChat sign-in (WXEntryActivity): runs off the main thread and hands the
 * body, or the error, to the task on the main thread together with the request code.
 */
object HttpClient {
    @JvmStatic
    fun execute(task: AccessTokenTask, url: String, requestCode: Int) {
        Thread {
            val result = runCatching { URL(url).readText() }
            Handler(Looper.getMainLooper()).post { task.onResponse(requestCode, result.getOrNull(), result.exceptionOrNull()) }
        }.start()
    }
}
