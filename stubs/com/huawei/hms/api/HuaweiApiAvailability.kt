/*
 * Stand-in for Huawei Mobile Services (com.huawei.hms.api.HuaweiApiAvailability, not served by any
 * registry). HMS Core runs only on Huawei devices; here it is absent, which the check reports.
 */
package com.huawei.hms.api

import android.content.Context

class HuaweiApiAvailability private constructor() {
    fun isHuaweiMobileServicesAvailable(context: Context): Int =
        try { context.packageManager.getPackageInfo(HMS_PACKAGE, 0); ConnectionResult.SUCCESS } catch (e: Exception) { ConnectionResult.SERVICE_MISSING }

    companion object {
        const val HMS_PACKAGE = "com.huawei.hwid"
        private val instance = HuaweiApiAvailability()
        @JvmStatic fun getInstance() = instance
    }
}

object ConnectionResult {
    const val SUCCESS = 0
    const val SERVICE_MISSING = 1
}
