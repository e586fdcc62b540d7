/*
 * Downloads a URL with Fuel into either a caller-named file or a temporary file, forwards progress
 * as a percentage and reports the outcome to handle as success, bytes and message. The bytes come
 * from Fuel's result, not from reading the file back. A caller-named file is kept after the
 * download, while a temporary file is deleted once handle returns.
 */
package download

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.ou.android.debug.DebugLog
import java.io.File

fun Downloader.download(
    url: String, downloadFile: String?,
    onProgressUpdate: ((Double) -> Unit)?,
    handle: (Boolean, ByteArray?, String?) -> Unit
) {
    // Set only when no file name was given, so the finally block deletes just the temporary file.
    var tempFile: File? = null
    Fuel.download(url)
        .fileDestination({ response, request ->
            this.prepareFile(downloadFile, response, request).also { if (downloadFile == null) tempFile = it }
        })
        .progress({ downloaded, total -> reportProgress(onProgressUpdate, downloaded, total) })
        .response({ request, response, result ->
            try {
                handleResult(handle, request, response, result)
            } finally {
                // Runs even if handle throws, so the temporary file never outlives the response
                // callback.
                tempFile?.delete()
            }
        })
}

/**
 * An existing file at the given name is deleted and recreated empty, so each download starts from
 * zero bytes.
 */
private fun Downloader.prepareFile(fileName: String?, response: Response, request: Request): File {
    val downloadTo = if (fileName != null) {
        val file = File(fileName)
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        file
    } else {
        // Without a name, the download goes to a new file in the default temp directory with the
        // prefix "temp" and the suffix ".tmp".
        File.createTempFile("temp", ".tmp")
    }

    return downloadTo
}

private fun reportProgress(onProgressUpdate: ((Double) -> Unit)?, bytesDownloaded: Long, bytesTotal: Long) {
    // For example, 250 of 1000 bytes gives 25.0. The float division means a zero total gives NaN
    // or Infinity rather than an exception.
    val percent = (bytesDownloaded.toFloat() / bytesTotal) * 100
    println("Bytes downloaded $bytesDownloaded / $bytesTotal ($percent %)")
    onProgressUpdate?.invoke(percent.toDouble())
}

/**
 * component1 is the downloaded bytes and component2 the FuelError, and at most one is set. An
 * error is logged and reported first, and a success message includes the byte count.
 */
private fun handleResult(handle: (Boolean, ByteArray?, String?) -> Unit, req: Request, res: Response, r: Result<ByteArray, FuelError>) {
    val response = r.component1()
    val ex = r.component2()
    if (ex != null) {
        DebugLog.logError(ex.message)
        handle(false, null, ex.message)
    } else if (response != null) {
        handle(true, response, "download file succced: ${response.size} bytes")
    } else {
        handle(false, response, "response.data is null")
    }
}
