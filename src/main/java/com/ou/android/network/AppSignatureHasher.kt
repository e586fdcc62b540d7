/*
 * Computes a lowercase hex SHA-256 digest of the app's first signing certificate, returning an
 * empty string when the package info holds no signature. On API 28 and later it reads signingInfo,
 * otherwise the deprecated signatures array; both paths end in sha256Hex, which hex-encodes each
 * digest byte with toHexByte.
 */
package com.ou.android.network

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object AppSignatureHasher {

    fun getAppSignature(context: Context): String {
        val packageName = context.packageName
        val packageManager = context.packageManager

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Android 9+ 正確寫法
            val packageInfo = packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNING_CERTIFICATES
            )

            val signingInfo = packageInfo.signingInfo ?: return ""

            // With several signers the current APK signers are used; with one signer the
            // certificate history is read and its first entry is hashed.
            val signatures =
                if (signingInfo.hasMultipleSigners()) {
                    signingInfo.apkContentsSigners
                } else {
                    signingInfo.signingCertificateHistory
                }

            signatures?.firstOrNull()?.let {
                sha256Hex(it.toByteArray())
            } ?: ""
        } else {
            // Android 9 以下（API < 28）仍使用 GET_SIGNATURES
            @Suppress("DEPRECATION")
            val packageInfo = packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNATURES
            )

            val signature = packageInfo.signatures?.firstOrNull() ?: return ""

            sha256Hex(signature.toByteArray())
        }
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    private fun sha256Hex(bytes: ByteArray): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
        return digest.joinToString(separator = "") { toHexByte(it) }
    }

    /**
     * %02x formats a negative Byte as its unsigned value, so -1 gives ff and 10 gives 0a; the 32
     * digest bytes give 64 characters.
     */
    private fun toHexByte(b: Byte) = String.format("%02x", b)
}
