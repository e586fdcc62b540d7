/*
 * Stand-in for Huawei's app update client (com.huawei.hms.jos.JosApps / AppUpdateClient, HMS Core,
 * not served by any registry). The update check needs AppGallery on a Huawei device; here it is
 * absent, so the check answers through onMarketStoreError and no dialog is ever shown.
 */
package com.huawei.hms.jos

import android.content.Context
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack

object JosApps {
    @JvmStatic
    fun getAppUpdateClient(context: Context): AppUpdateClient = AppUpdateClient
}

object AppUpdateClient {
    /** Store missing: the result code AppGallery reports when it is not installed. */
    const val MARKET_NOT_INSTALLED = 4

    fun checkAppUpdate(context: Context, callback: CheckUpdateCallBack) {
        callback.onMarketStoreError(MARKET_NOT_INSTALLED)
    }

    fun showUpdateDialog(context: Context, info: ApkUpgradeInfo, forceUpdate: Boolean) {}
}
