/* Stand-in for Huawei's update SDK callback (see com.huawei.hms.jos.JosApps). */
package com.huawei.updatesdk.service.otaupdate

import android.content.Intent

interface CheckUpdateCallBack {
    fun onMarketStoreError(responseCode: Int)
    fun onUpdateStoreError(responseCode: Int)
    fun onUpdateInfo(intent: Intent)
    fun onMarketInstallInfo(intent: Intent)
}
