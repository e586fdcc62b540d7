/*
 * Asks the HMS app-update client whether a newer build exists and, when its answer carries upgrade
 * info, shows the client's update dialog. checkForUpdate starts the check, and UpdateCallback
 * receives the result, reusing the same activity to host the dialog.
 */
package app.update

import android.app.Activity
import android.content.Intent
import com.huawei.hms.jos.JosApps
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack
import com.ou.android.debug.DebugLog

object AppUpdateChecker {
  fun checkForUpdate(activity: Activity) {
        JosApps.getAppUpdateClient(activity)
            .checkAppUpdate(activity, UpdateCallback(activity))
    }

    class UpdateCallback(private val activity: Activity) : CheckUpdateCallBack {
        override fun onMarketStoreError(responseCode: Int) {

        }

        override fun onUpdateStoreError(responseCode: Int) {

        }

        override fun onUpdateInfo(intent: Intent) {

            // Missing extras default to 0 or null. These three values are only logged, never acted
            // on.
            val status = intent.getIntExtra("status", 0)
            val rtnCode = intent.getIntExtra("failcause", 0)
            val rtnMessage = intent.getStringExtra("failreason")
            val info = intent.getSerializableExtra("updatesdk_update_info")

            // The dialog appears only when the extra deserializes to ApkUpgradeInfo. A missing or
            // differently typed extra skips it, but the status line below is still logged.
            if (info is ApkUpgradeInfo) {
                JosApps.getAppUpdateClient(activity)
                    .showUpdateDialog(activity, info,
                        false)
                DebugLog.logInfo("checkUpdatePop success")
            }

            DebugLog.logDebug("onUpdateInfo status: " + status + ", rtnCode: " + rtnCode + ", rtnMessage: " + rtnMessage)
        }

        override fun onMarketInstallInfo(intent: Intent) {

        }

    }

}
