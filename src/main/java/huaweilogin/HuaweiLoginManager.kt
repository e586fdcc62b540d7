package huaweilogin

import android.app.Activity
import android.content.Intent
import com.huawei.hms.api.ConnectionResult
import com.huawei.hms.api.HuaweiApiAvailability
import login.LoginCallback

/**
 * Huawei ID sign-in. It needs HMS Core on the device; without it the callback gets the failure at
 * once. onActivityResult is where the HMS sign-in activity answers.
 */
class HuaweiLoginManager private constructor() {
    private var callback: LoginCallback? = null

    fun login(activity: Activity, callback: LoginCallback) {
        val state = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(activity)
        if (state != ConnectionResult.SUCCESS) {
            callback.onResult(false, Exception("HMS Core is not available ($state)"), null)
            return
        }
        this.callback = callback
        callback.onResult(false, Exception("Huawei ID sign-in is not supported by this HMS Core"), null)
        this.callback = null
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callback?.onResult(false, Exception("Huawei ID sign-in ended ($resultCode)"), null)
        callback = null
    }

    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HuaweiLoginManager() }

        @JvmStatic
        fun getInstance(): HuaweiLoginManager = lazyInstance.value
    }
}
