package download

import com.ou.android.debug.DebugLog
import java.io.File

fun Downloader.download(
    url: String, downloadFile: String?,
    onProgressUpdate: ((Double) -> Unit)?,
    handle: (Boolean, ByteArray?, String?) -> Unit
) {
    v_2.a_2.a_3.a(Y0.a_2.c, url, null, null, 6, null)
        .v({ response, request -> this.prepareFile(downloadFile, response, request) })
        .x({ downloaded, total -> reportProgress(onProgressUpdate, downloaded, total) })
        .p({ request, response, result -> handleResult(handle, request, response, result) })
}

/**
 * With a name, any existing file there is deleted and recreated empty; without one, a new temp
 * file named "temp…tmp" is created.
 */
private fun Downloader.prepareFile(fileName: String?, response: Z0.w_2, request: Z0.s_2): File {
    val downloadTo = if (fileName != null) {
        val file = File(fileName)
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        file
    } else {
        File.createTempFile("temp", ".tmp")
    }

    return downloadTo
}

private fun reportProgress(onProgressUpdate: ((Double) -> Unit)?, bytesDownloaded: Long, bytesTotal: Long) {
    // For example, 512 of 2048 bytes gives 25.0. A total of 0 yields NaN or Infinity, which is
    // passed on unchanged.
    val percent = (bytesDownloaded.toFloat() / bytesTotal) * 100
    println("Bytes downloaded $bytesDownloaded / $bytesTotal ($percent %)")
    onProgressUpdate?.invoke(percent.toDouble())
}

/**
 * An error takes precedence over data; success is reported only with no error and non-null data.
 */
private fun handleResult(handle: (Boolean, ByteArray?, String?) -> Unit, req: Z0.s_2, res: Z0.w_2, r: h1.a_2<*, *>) {
    val response = r.a() as ByteArray?
    val ex = r.b() as Z0.l_2?
    if (ex != null) {
        DebugLog.logError(ex.message)
        handle(false, null, ex.message)
    } else if (response != null) {
        handle(true, response, "download file succced: ${response.size} bytes")
    } else {
        handle(false, response, "response.data is null")
    }
}
