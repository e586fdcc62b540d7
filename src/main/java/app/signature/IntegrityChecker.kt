/*
 * Checks at runtime that the app runs under an expected package name and signing certificate. If
 * either check fails, it shows a dialog that cannot be dismissed and whose only button ends the
 * app. check is the entry point. verify tests the package first and then the signature, and
 * returns a VerifyResult naming the first test that failed. showFailDialog picks its message from
 * that failure type.
 */
package app.signature

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Process
import app.storage.decryptText
import com.ou.android.debug.LogSwitch
import com.ou.android.network.AppSignatureHasher
import com.ou.wordtree.R

object IntegrityChecker {

    private val PACKAGE_NAMES = arrayOf("com.ou.wordtree")

    private fun verify(context: Context): VerifyResult {
        LogSwitch.isLogEnabled()
        val currentPackageName = context.packageName
        // The package is checked first, so the signature is never read for an unknown package. The
        // package name is passed on for the dialog message.
        if (!PACKAGE_NAMES.contains(currentPackageName)) {
            return VerifyResult(false, FailType.Package, currentPackageName)
        }
        val sign = AppSignatureHasher.getAppSignature(context)
        // An empty signature fails even before the comparison with the decrypted expected value.
        if (sign.isEmpty() || sign != decryptText("sYYzY4NTJlOTAxNjJhNzg3MjgyMjBhZTgzMWVlZTgwNDM4MWQ2Y2Y0ZTk3NGVjMTZmMDk0YjY3YzgzNGE2ZmUyYQ==")) {
            return VerifyResult(false, FailType.Cert, currentPackageName)
        }
        return VerifyResult(true)
    }

    private fun showFailDialog(activity: Activity, result: VerifyResult) {
        val msg = when(result.failType) {
            FailType.Package ->
                activity.getString(R.string.dialog_message_package, result.currentPackageName)
            FailType.Cert ->
                activity.getString(R.string.dialog_message_cert)
            FailType.None ->
                activity.getString(R.string.dialog_message)
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.dialog_title)
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_button) { _, _ ->
                exitApp(activity)
            }
            .show()
    }

    private fun exitApp(activity: Activity) {
        // Closes every activity in the task, then kills the process.
        activity.finishAffinity()
        Process.killProcess(Process.myPid())
    }

    @JvmStatic
    fun check(activity: Activity): Boolean {
        val result = verify(activity)
        if (!result.ok) {
            showFailDialog(activity, result)
        }
        // Returns false while the dialog is still showing, so callers can stop their own setup.
        return result.ok
    }

    data class VerifyResult(
        val ok: Boolean,
        val failType: FailType = FailType.None,
        val currentPackageName: String = ""
    )

    enum class FailType {
        None,       // Pass
        Package,    // Failed due to package name mismatch
        Cert        // Failed due to signature hash mismatch
    }

}
