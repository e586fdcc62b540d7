/*
 * Part of the Tencent COS stand-in (com.tencent.cos.xml): the local object store behind it.
 * Objects live in files <root>/<bucket>/<key>; root is the system property wordtree.cos.root,
 * else the folder stubs/cos of the working directory (the store kept in this repository:
 * the book catalogue, books and pronunciation MP3s). Work runs on a background thread, as the SDK's does.
 */
package com.tencent.cos.xml

import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.qcloud.core.auth.QCloudCredentialProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors

object LocalCosStore {
    private val worker = Executors.newFixedThreadPool(2) { r -> Thread(r, "cos-stand-in").apply { isDaemon = true } }

    fun root(): File = File(System.getProperty("wordtree.cos.root") ?: "stubs/cos")

    fun file(bucket: String, key: String): File {
        val f = File(File(root(), bucket), key)
        // keys may not climb out of the bucket
        if (!f.canonicalPath.startsWith(File(root(), bucket).canonicalPath + File.separator))
            throw CosXmlClientException("invalid object key $key")
        return f
    }

    /** The headers COS sends for an object: Content-Length, Last-Modified (RFC 1123), ETag. */
    fun headers(f: File): Map<String, List<String>> {
        val fmt = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }
        return mapOf(
            "Content-Length" to listOf(f.length().toString()),
            "Last-Modified" to listOf(fmt.format(Date(f.lastModified()))),
            "ETag" to listOf("\"" + java.security.MessageDigest.getInstance("MD5").digest(f.readBytes()).joinToString("") { "%02x".format(it) } + "\"")
        )
    }

    fun checkKeys(p: QCloudCredentialProvider?) {
        if (p == null || p.secretId.isBlank() || p.secretKey.isBlank())
            throw CosXmlServiceException("AccessDenied: no credentials")
    }

    fun run(job: () -> Unit) { worker.execute(job) }
}
