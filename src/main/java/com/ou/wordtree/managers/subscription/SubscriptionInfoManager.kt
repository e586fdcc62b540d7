/*
 * Keeps one process-wide manager that posts the current purchase record and device details to the
 * subscription refresh endpoint, then saves the server's reply as the new purchase record. Work
 * goes through refreshAsync, which runs each refresh on one background thread in submission order.
 * autoRefresh checks network, config and TimeGate before calling it. A needRefresh flag is kept in
 * SharedPreferences and reloaded when the instance is created; it decides what is sent as
 * is_writeable. On success, observers are notified on the main thread.
 */
package com.ou.wordtree.managers.subscription

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.ui.util.NotificationCenter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ou.android.network.ApiEndpoint
import com.ou.android.network.Http
import com.ou.android.network.UrlBuilder
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.TimeGate
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import com.ou.wordtree.managers.servercfg.AppCfgManager
import com.ou.wordtree.managers.subscription.SubscriptionInfo.SubscriptionInfoKey
import com.ou.wordtree.util.NetworkGuard
import app.purchase.PurchaseRecord
import app.purchase.PurchaseRepository
import app.util2.DeviceInfo
import app.util2.ToastUtils
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class SubscriptionInfoManager private constructor() {

    companion object {
        /**
         * The first call from any thread creates the instance and loads the stored flag exactly
         * once.
         */
        private val instance: Lazy<SubscriptionInfoManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SubscriptionInfoManager().also { it.initialize() }
        }

        fun getInstance(): SubscriptionInfoManager = instance.value

        fun getLazyInstance(): SubscriptionInfoManager = instance.value
    }

    private var needRefresh = false
    /**
     * With a single thread, refreshes never overlap and run in the order they were queued.
     */
    private val executor: Executor = Executors.newSingleThreadExecutor() // 线程池

    private fun initialize() {
        loadFromPrefs()
    }

    private fun loadFromPrefs() {
        val sp = TEApplication.appContext.getSharedPreferences("Sub_scription_Info_Manager", Context.MODE_PRIVATE)
        // When the key is missing, the default is the field's current value, false at creation,
        // and setNeedRefresh writes it back.
        sp?.getBoolean("is_need_a_refresh", needRefresh).let {
            if (it != null) {
                setNeedRefresh(it)
            }
        }

    }

    /**
     * is_writeable is worked out from three cases. If writeable is false, true is sent, and
     * needRefresh is set only when no user is signed in. If writeable is true, needRefresh is set
     * and a user exists, the flag is cleared and true is sent. In every other case, false is sent.
     */
    private fun refreshSubscriptionInfo(writeable: Boolean) {
        // 上传到服务器的 is_writeable 值
        var writeable1 = !writeable
        if (!writeable) {
            // 未登录时标记为需要刷新
            setNeedRefresh(DcsUserManager.Companion.getInstance().userId2 == null)
        }
        else if (this.needRefresh && DcsUserManager.Companion.getInstance().userId2 != null) {
            setNeedRefresh(false)
            writeable1 = true
        }

        // Without a user id nothing is posted, but the flag update above has already been saved.
        val userId = DcsUserManager.Companion.getInstance().userId2 ?: return

        // The purchase fields are optional and are added to the form only when not null.
        val sku = PurchaseRepository.Companion.getInstance().getCurrentRecord()?.sku
        val endTime = PurchaseRepository.Companion.getInstance().getCurrentRecord()?.endDateMs
        val purchased_platform = PurchaseRepository.Companion.getInstance().getCurrentRecord()?.purchasedPlatform
        val saved_device_id  = DeviceInfo.getInstallationId()
        val saved_device_type =  DeviceInfo.getOsName()
        val app_name = "WordTree"
        val post_parms: MutableList<Pair<String, Any>> = emptyList<Pair<String, Any>>().toMutableList()
        post_parms.add(SubscriptionInfoKey.UserId.value to userId)
        sku?.let { post_parms.add(SubscriptionInfoKey.Sku.value to it) }
        endTime?.let { post_parms.add(SubscriptionInfoKey.EndDate.value to (it)) }
        purchased_platform?.let { post_parms.add(SubscriptionInfoKey.PurchasedPlatform.value to it) }
        post_parms.add(SubscriptionInfoKey.Flavor.value to "")
        // 设备唯一标识
        post_parms.add(SubscriptionInfoKey.DeviceIDFV.value to saved_device_id)
        post_parms.add(SubscriptionInfoKey.DeviceType.value to saved_device_type)
        post_parms.add(SubscriptionInfoKey.AppName.value to app_name)
        post_parms.add(SubscriptionInfoKey.IsWriteable.value to writeable1)

        val url = UrlBuilder.buildUrl(ApiEndpoint.Subscription) + "/refresh"
        Http.requestData(url, Http.HttpMethod.Post, post_parms) { result, message, response ->
            val success = result as Boolean
            val statusCode = message as String?
            val body = response as String?
            val list: List<SubscriptionInfo>? = Gson().fromJson(body, object : TypeToken<List<SubscriptionInfo>>() {}.type)
            if (success) {
                if (list != null) {
                    val subscriptionInfo0 = list.firstOrNull()
                    if (subscriptionInfo0 != null) {
                        val endDateMs = subscriptionInfo0.endDateMs
                        val sku = subscriptionInfo0.sku ?: ""

                        // The saved record keeps only the reply's sku, or an empty one if it is
                        // missing, and its end date.
                        val purchaseRecord4Save = PurchaseRecord(sku, endDateMs)
                        PurchaseRepository.Companion.getInstance().save(purchaseRecord4Save)
                        // Tells the member screens and the home tab that the subscription changed.
                        Handler(Looper.getMainLooper()).post {
                            // Posting to the main looper lets observers update the UI directly.
                            NotificationCenter.getInstance().notifyObservers("Subscribe.SubscriptionInfo_Changed_with_sync_finished", null)
                        }
                    }
                }
            } else {
                // On failure, the status message is shown and nothing is saved.
                ToastUtils.show("refreshSubscriptionInfo:  $statusCode")
            }
        }
    }

    fun refreshAsync(writeable: Boolean = false) {
        executor.execute {
            this.refreshSubscriptionInfo(writeable)
        }
    }

    fun autoRefresh() {
        val app = TEApplication.appContext
        // Returns quietly when the network check fails.
        if (!NetworkGuard.ensureNetworkOptional(app, false)) {
            return
        }
        if (!AppCfgManager.instance.isAutoRefreshSubscriptionInfo) {
            ToastUtils.show("自动刷新订阅时间..未启用")
            return
        }

        val refreshType: TimeGate.RefreshType = TimeGate.RefreshType.autoRefreshSubsciptionInfo

        val shouldRefresh = TimeGate.isTimeUp(refreshType)
        if (shouldRefresh) {
            ToastUtils.show("自动刷新订阅时间..start..")
            // Passes true, so the needRefresh flag can turn is_writeable on once a user is
            // present.
            refreshAsync(true)

            // 记录本次刷新
            TimeGate.saveResult(refreshType, true)
        }
    }

    /**
     * Every change is written to storage immediately.
     */
    fun setNeedRefresh(needRefresh: Boolean) {
        this.needRefresh = needRefresh
        persistState()
    }

    fun persistState() {
        val sp = TEApplication.appContext.getSharedPreferences("Sub_scription_Info_Manager", Context.MODE_PRIVATE)
        sp?.edit()?.apply {
            putBoolean("is_need_a_refresh", this@SubscriptionInfoManager.needRefresh)
            // commit writes synchronously, so the value is stored before this method returns, on
            // the caller's thread.
            commit()
        }
    }

}
