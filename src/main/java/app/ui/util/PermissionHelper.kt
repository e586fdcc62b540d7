/*
 * Requests run-time permissions through EasyPermissions for audio recording and, from API 33,
 * notifications. The public checks call requestPermissionsOrRun. It runs the caller's callback at
 * once when every permission is held; otherwise it remembers the activity, shows a toast or
 * confirm dialog and starts the system request. The activity must pass its result to
 * onPermissionsResult, which gives it to the EasyPermissions callbacks and then forgets the
 * activity. A permanent denial opens the app settings dialog.
 */
package app.ui.util

import android.Manifest
import android.app.Activity
import android.os.Build
import app.dialog.Dialogs
import app.util2.ToastUtils
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import java.lang.ref.WeakReference

class PermissionHelper private constructor() {

    /**
     * Granting does nothing here. Denial reads activityRef, which onPermissionsResult clears only
     * after this object has been called.
     */
    private val permissionCallbacks = object : EasyPermissions.PermissionCallbacks {
        override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) = Unit

        override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
            val activity = activityRef?.get() ?: return
            if (EasyPermissions.somePermissionPermanentlyDenied(activity, perms)) {
                AppSettingsDialog.Builder(activity)
                    .setTitle(R.string.text_title_permission_settings)
                    .setRationale(getRationaleText(requestCode))
                    .build()
                    .show()
            }
        }

        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray,
        ) {
            onPermissionsResult(requestCode, permissions, grantResults)
        }
    }
    /**
     * The reference is weak, so the shared helper does not keep a finished activity alive; if the
     * activity has been collected, the settings dialog is skipped.
     */
    var activityRef: WeakReference<Activity>? = null
        private set

    private fun requestPermissionsOrRun(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        rationaleRes: Int,
        showRationale: Boolean = false,
        callback: (() -> Unit)? = null,
    ) {
        // This is the only path on which the callback given here is invoked.
        if (EasyPermissions.hasPermissions(activity, *permissions)) {
            callback?.invoke()
            return
        }

        activityRef = WeakReference(activity)
        // With a rationale, the request waits for the confirm dialog's action; without one, a
        // toast explains it and the request starts at once.
        if (showRationale) {
            Dialogs.showConfirm(
                TEApplication.appContext.getString(R.string.text_title_permission),
                TEApplication.appContext.getString(rationaleRes),
                TEApplication.appContext.getString(R.string.text_request_permission),
                TEApplication.appContext.getString(R.string.text_not_allow),
                activity,
            ) {
                // The toast uses the text tied to the request code. For code 0 that is the default
                // message, even when a custom rationaleRes was given.
                ToastUtils.showToast(getRationaleText(requestCode))
                EasyPermissions.requestPermissions(
                    activity,
                    activity.getString(rationaleRes),
                    requestCode,
                    *permissions,
                )
            }
        } else {
            ToastUtils.showToast(activity.getString(rationaleRes))
            EasyPermissions.requestPermissions(
                activity,
                activity.getString(rationaleRes),
                requestCode,
                *permissions,
            )
        }
    }

    // Request code 0 is used for audio recording
    @AfterPermissionGranted(0)
    fun checkRecord(activity: Activity, rationaleRes: Int?, callback: (() -> Unit)?) {
        // A non-null rationaleRes turns on the confirm dialog; null falls back to the default
        // message shown only as a toast.
        requestPermissionsOrRun(
            activity = activity,
            requestCode = 0,
            permissions = arrayOf(Manifest.permission.RECORD_AUDIO),
            rationaleRes = rationaleRes ?: R.string.dialog_message_input_refuse,
            showRationale = rationaleRes != null,
            callback = callback,
        )
    }

    // Request code 5 is used for notifications
    @AfterPermissionGranted(5)
    fun checkPostNotification(activity: Activity, callback: (() -> Unit)?) {
        // Only from API 33 must notifications be granted at run time; before it they are allowed
        // and the callback runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissionsOrRun(
                activity = activity,
                requestCode = 5,
                permissions = arrayOf(
                    Manifest.permission.POST_NOTIFICATIONS,
                ),
                rationaleRes = R.string.dialog_message_post_notification_refuse,
                showRationale = false,
                callback = callback,
            )
        } else {
            callback?.invoke()
        }
    }

    /**
     * These codes must match the ones the checks pass; any other code yields null, and null is
     * what the settings dialog gets as its rationale.
     */
    fun getRationaleText(requestCode: Int): String? {
        return when (requestCode) {
            0 -> TEApplication.appContext.getString(R.string.dialog_message_input_refuse)
            5 -> TEApplication.appContext.getString(R.string.dialog_message_post_notification_refuse)
            else -> null
        }
    }

    fun onPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallbacks)
        activityRef = null
    }

    companion object {
        val instance: PermissionHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PermissionHelper()
        }
    }
}
