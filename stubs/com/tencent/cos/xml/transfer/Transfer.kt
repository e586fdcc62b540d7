/*
 * Stand-in for Tencent COS Android SDK (com.tencent.cos.xml.transfer): TransferManager downloads
 * objects of the local store (LocalCosStore) into a file and uploads files into it, reporting
 * state, progress and the result on a background thread like the SDK.
 */
package com.tencent.cos.xml.transfer

import android.content.Context
import com.tencent.cos.xml.CosXmlSimpleService
import com.tencent.cos.xml.LocalCosStore
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlProgressListener
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import java.io.File

class TransferConfig private constructor() {
    class Builder {
        /**
         * This builder takes no settings, so there is no slice size or multipart threshold as in
         * the SDK's TransferConfig.Builder. A transfer here always copies the whole file in one
         * pass.
         */
        fun build() = TransferConfig()
    }
}

enum class TransferState { WAITING, IN_PROGRESS, PAUSED, RESUMED_WAITING, COMPLETED, CANCELED, FAILED, UNKNOWN, CONSTRAINT_WAITING }

fun interface TransferStateListener {
    fun onStateChanged(state: TransferState)
}

/**
 * Unlike the SDK's task, this one has no pause, resume or cancel. The only states it reports are
 * IN_PROGRESS, COMPLETED and FAILED.
 */
abstract class COSXMLTask(val bucket: String, val cosPath: String) {
    @Volatile protected var resultListener: CosXmlResultListener? = null
    @Volatile protected var progressListener: CosXmlProgressListener? = null
    @Volatile protected var stateListener: TransferStateListener? = null

    private var outcome: ((CosXmlResultListener) -> Unit)? = null

    /** A listener set after the task ended still gets its result (the SDK queues the result too). */
    fun setCosXmlResultListener(l: CosXmlResultListener?) {
        val done = synchronized(this) { resultListener = l; outcome }
        if (l != null && done != null) LocalCosStore.run { done(l) }
    }
    @Volatile private var lastProgress: Pair<Long, Long>? = null

    /** A listener set after bytes moved gets the latest progress at once. */
    fun setCosXmlProgressListener(l: CosXmlProgressListener?) {
        progressListener = l
        lastProgress?.let { (done, total) -> l?.onProgress(done, total) }
    }
    fun setTransferStateListener(l: TransferStateListener?) { stateListener = l }

    protected class TaskRequest(bucket: String, val cosPath: String) : CosXmlRequest(bucket)

    protected fun start(service: CosXmlSimpleService?, work: () -> CosXmlResult) {
        LocalCosStore.run {
            val request = TaskRequest(bucket, cosPath)
            stateListener?.onStateChanged(TransferState.IN_PROGRESS)
            val end: (CosXmlResultListener) -> Unit = try {
                LocalCosStore.checkKeys(service?.credentialProvider)
                val result = work()
                stateListener?.onStateChanged(TransferState.COMPLETED)
                ({ l -> l.onSuccess(request, result) })
            } catch (e: CosXmlServiceException) {
                stateListener?.onStateChanged(TransferState.FAILED)
                ({ l -> l.onFail(request, null, e) })
            } catch (e: Exception) {
                stateListener?.onStateChanged(TransferState.FAILED)
                val ce = e as? CosXmlClientException ?: CosXmlClientException(e.toString(), e)
                ({ l -> l.onFail(request, ce, null) })
            }
            val l = synchronized(this) { outcome = end; resultListener }
            l?.let(end)
        }
    }

    protected fun copy(from: File, to: File) {
        val total = from.length()
        var done = 0L
        from.inputStream().use { input ->
            to.outputStream().use { out ->
                val buf = ByteArray(16 * 1024)
                while (true) {
                    val n = input.read(buf)
                    if (n < 0) break
                    out.write(buf, 0, n)
                    done += n
                    lastProgress = done to total
                    progressListener?.onProgress(done, total)
                }
            }
        }
    }
}

class COSXMLDownloadTask internal constructor(bucket: String, cosPath: String) : COSXMLTask(bucket, cosPath) {
    class COSXMLDownloadTaskResult : CosXmlResult()

    internal fun run(service: CosXmlSimpleService?, savePath: File) = start(service) {
        val f = LocalCosStore.file(bucket, cosPath)
        if (!f.isFile) throw CosXmlServiceException("NoSuchKey: $cosPath", 404)
        savePath.parentFile?.mkdirs()
        copy(f, savePath)
        COSXMLDownloadTaskResult().also { it.httpCode = 200; it.headers = LocalCosStore.headers(f) }
    }
}

class COSXMLUploadTask internal constructor(bucket: String, cosPath: String) : COSXMLTask(bucket, cosPath) {
    class COSXMLUploadTaskResult : CosXmlResult() {
        var accessUrl: String? = null
    }

    internal fun run(service: CosXmlSimpleService?, src: File) = start(service) {
        if (!src.isFile) throw CosXmlClientException("no such file ${src.path}")
        val f = LocalCosStore.file(bucket, cosPath)
        f.parentFile?.mkdirs()
        copy(src, f)
        COSXMLUploadTaskResult().also {
            it.httpCode = 200
            it.headers = LocalCosStore.headers(f)
            // accessUrl is the file: URI of the stored copy, not the object's https address as the
            // SDK gives.
            it.accessUrl = f.toURI().toString()
        }
    }
}

class TransferManager(private val service: CosXmlSimpleService?, private val config: TransferConfig) {

    fun download(context: Context, bucket: String, cosPath: String, savePathDir: String, savedFileName: String): COSXMLDownloadTask =
        COSXMLDownloadTask(bucket, cosPath).also { it.run(service, File(savePathDir, savedFileName)) }

    /**
     * uploadId is ignored here, whereas the SDK uses it to resume a multipart upload.
     */
    fun upload(bucket: String, cosPath: String, srcPath: String, uploadId: String?): COSXMLUploadTask =
        COSXMLUploadTask(bucket, cosPath).also { it.run(service, File(srcPath)) }
}
