/*
 * Runs subscription purchases through the HMS in-app purchase client. `checkEnvAndSubscribe` and
 * `loadSubscriptionProducts` both lead into `restorePurchases`, which parses each owned
 * subscription's JSON and saves it through `PurchaseRepository` as a record tagged "huawei".
 * `loadSubscriptionProducts` also queries three fixed product ids and reports the list to a
 * listener. `purchase` launches the store's purchase screen with request code 4002, and the
 * hosting activity must forward its `onActivityResult` here so that the outcome is saved and
 * reported to the purchase listener. Both listeners live in weakly referenced fields of the
 * singleton, so a later call replaces an earlier listener, and a listener that has been
 * garbage-collected gets no callback.
 */
package app.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.huawei.hms.iap.entity.ProductInfoResult
import com.huawei.hms.iap.entity.PurchaseIntentResult
import com.huawei.hms.iap.entity.PurchaseResultInfo
import com.ou.android.debug.DebugLog
import com.ou.android.iab.huawei.util.InAppPurchaseData
import com.ou.wordtree.R
import com.ou.wordtree.managers.subscription.SubscriptionInfoManager
import app.util2.DeviceInfo
import app.util2.ToastUtils
import app.purchase.PurchaseRecord
import app.purchase.PurchaseRepository
import iap.IapCallback
import iap.IapErrorHandler
import iap.IapRequests
import iapresult.IapResultParser
import java.lang.ref.WeakReference

/**
 * Shared through `getInstance`, so the listener fields below hold whatever the most recent caller
 * stored.
 */
class HwSubscriber {
    /**
     * Held weakly so the singleton does not keep a listener, and any activity it captures, alive;
     * each `loadSubscriptionProducts` call overwrites it, so overlapping loads all report to the
     * latest listener.
     */
    private var loadListenerRef: WeakReference<ListCallback>? = null
    /**
     * Set by `purchase` and read only in `onActivityResult`, which may run long after `purchase`
     * returns.
     */
    private var purchaseListenerRef: WeakReference<ResultCallback>? = null

    /**
     * On success this only restores owned subscriptions and starts no purchase; on failure it
     * shows a toast, logs, and hands `quiet` to `IapErrorHandler.notify`.
     */
    fun checkEnvAndSubscribe(fromActivity: Activity, quiet: Boolean) {
        val client = Iap.getIapClient(fromActivity)
        IapRequests.checkEnvReady(client, object : IapCallback {
            override fun onSuccess(obj: Any?) {
                restorePurchases(fromActivity)
            }

            override fun onFailure(error: Exception?) {
                ToastUtils.show("Env error : " + error?.message)
                DebugLog.logError("isEnvReady fail, " + error?.message)
                IapErrorHandler.notify(fromActivity, error, quiet)
            }
        })
    }

    fun loadSubscriptionProducts(
        activity: Activity,
        loadFinishedListener: ListCallback
    ) {
        loadListenerRef = WeakReference(loadFinishedListener)

        val productIds = listOf(
            "com.ou.wordtree.member1",
            "com.ou.wordtree.member2",
            "com.ou.wordtree.member3"
        )
        // Both requests start without waiting for each other, so the product list callback and the
        // saving of owned purchases can finish in either order.
        queryProductInfo(activity, productIds)
        restorePurchases(activity)
    }

    private fun queryProductInfo(activity: Activity, productIds: List<String>) {
        val client = Iap.getIapClient(activity)
        IapRequests.requestProductInfo(client, productIds, IapClient.PriceType.IN_APP_SUBSCRIPTION,
            object : IapCallback{
                override fun onSuccess(obj: Any?) {
                    // A null result returns without calling the listener, so the caller then gets
                    // no callback at all.
                    val result = obj as ProductInfoResult?
                    if (result == null) {
                        Log.e(tag, "ProductInfoResult is null")
                        return
                    }

                    val productList = result.productInfoList
                    loadListenerRef?.get()?.onListReceived(productList)
                }

                override fun onFailure(error: Exception?) {
                    val returnCode = IapErrorHandler.handle(activity, error)
                    if (returnCode != 0) {
                        Log.e(tag, "unknown error")
                    }
                    // The listener gets null whatever code the handler returned, so it must treat
                    // a null list as a failed load.
                    loadListenerRef?.get()?.onListReceived(null)
                }
            }
        )
    }

    fun restorePurchases(activity: Activity) {
        // A null continuation token asks the client for the first page of owned subscriptions.
        queryOwnedPurchases(activity, null)
    }

    private fun queryOwnedPurchases(context: Context, continuationToken: String?) {
        val client = Iap.getIapClient(context)
        IapRequests.requestOwnedPurchases(client, IapClient.PriceType.IN_APP_SUBSCRIPTION,
            continuationToken,
            object : IapCallback{
                override fun onSuccess(obj: Any?) {
                    // A null result or a null data list ends quietly; otherwise each JSON entry is
                    // saved in list order.
                    val result = obj as OwnedPurchasesResult? ?: return
                    if (result.inAppPurchaseDataList == null) {
                        return
                    }
                    val inAppPurchaseDataList = result.inAppPurchaseDataList
                    result.inAppSignature
                    for (data in inAppPurchaseDataList) {
                        saveSubscription(data)
                    }
                }

                override fun onFailure(error: Exception?) {
                    // Failures are only logged and no listener is told, so callers cannot see that
                    // a restore failed.
                    DebugLog.logErrorTag("querySubscriptions exception", error?.message)
                }
            })
    }

    /**
     * Null input and JSON that `InAppPurchaseData` cannot parse are dropped without a log;
     * otherwise the record carries the product id, expiration date and purchase token.
     */
    private fun saveSubscription(data: String?) {
        if (data == null) return
        val inAppPurchaseData = InAppPurchaseData.getFromJson(data)
        if (inAppPurchaseData == null) return
        val record = PurchaseRecord(
            inAppPurchaseData.getProductId(),
            inAppPurchaseData.getExpirationDate(),
            inAppPurchaseData.getPurchaseToken(),
            "huawei"
        )

        PurchaseRepository.getInstance().save(record)
    }

    fun purchase(productId: String, activity: Activity, purchaseFinishedListener: ResultCallback) {
        purchaseListenerRef = WeakReference(purchaseFinishedListener)

        val client = Iap.getIapClient(activity)
        IapRequests.createPurchaseIntent(client, productId, IapClient.PriceType.IN_APP_SUBSCRIPTION,
            object : IapCallback{
                override fun onSuccess(obj: Any?) {
                    val result = obj as PurchaseIntentResult?
                    if (result == null) {
                        Log.e(tag, "GetBuyIntentResult is null")
                        return
                    }
                    // This request code must match the one checked in `onActivityResult`;
                    // otherwise the purchase result is ignored.
                    IapRequests.startPurchaseIntent(activity, result.getStatus(), 4002)
                }

                override fun onFailure(error: Exception?) {
                    // On this path the purchase listener is never called, so a caller waiting on
                    // `ResultCallback` gets no result when the intent cannot be created.
                    val returnCode = IapErrorHandler.handle(activity, error)
                    if (returnCode != 0) {
                        Log.w(tag, "createPurchaseIntent, returnCode: $returnCode")
                        if (60051 == returnCode) {
                            Log.w(tag, "already own this product")
                        } else {
                            Log.e(tag, "unknown error")
                        }
                    }
                }
            })
    }

    /**
     * Results with any other request code are ignored, so an activity can forward every result
     * here.
     */
    fun onActivityResult(fromActivity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 4002) {
            if (resultCode == Activity.RESULT_OK) {
                // The status comes from `IapResultParser`, while the purchase payload is parsed
                // separately by the client from the same intent.
                val returnCode = IapResultParser.parseResultCode(fromActivity, data)
                val client = Iap.getIapClient(fromActivity)
                val purchaseResultInfo: PurchaseResultInfo = client
                    .parsePurchaseResultInfoFromIntent(data)
                if (returnCode == OrderStatusCode.ORDER_STATE_SUCCESS) {
                    Toast.makeText(fromActivity, R.string.settings_subscribe_success, Toast.LENGTH_SHORT).show()
                    ToastUtils.show("Subscribe success")

                    val inAppPurchaseData = purchaseResultInfo.inAppPurchaseData
                    val inAppData = InAppPurchaseData.getFromJson(inAppPurchaseData)

                    // The raw JSON string is passed rather than `inAppData`, so `saveSubscription`
                    // parses it again on its own.
                    saveSubscription(inAppPurchaseData)

                    // The listener gets the subscription id and true only after the record has
                    // been handed to the repository.
                    purchaseListenerRef?.get()?.onResult(inAppData.subscriptionId, true)

                    if (DeviceInfo.isTablet(fromActivity)) {
                        SubscriptionInfoManager.getInstance().refreshAsync()
                    }
                } else if (OrderStatusCode.ORDER_STATE_CANCEL == returnCode) {
                        purchaseListenerRef?.get()?.onResult(null, false)
                    Toast.makeText(fromActivity, R.string.settings_subscribe_fail, Toast.LENGTH_SHORT).show()
                } else {
                        purchaseListenerRef?.get()?.onResult(null, false)
                    Toast.makeText(fromActivity, R.string.settings_subscribe_error, Toast.LENGTH_SHORT).show()
                }
            } else {
                // A result code other than `RESULT_OK` is handled like a cancellation.
                Log.i(tag, "cancel subscribe")
                    purchaseListenerRef?.get()?.onResult(null, false)
                Toast.makeText(fromActivity, R.string.settings_subscribe_fail, Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun openSubscriptionManagement(fromActivity: Activity) {
        try {
            val browserIntent = Intent(Intent.ACTION_VIEW)
            val link = ("pay://com.huawei.hwid.external/subscriptions?package="
                    + fromActivity.getPackageName()) + "&appid=" + "YOUR_HUAWEI_APP_ID"
            browserIntent.setData(Uri.parse(link))
            fromActivity.startActivity(browserIntent)
        } catch (e: Exception) {
            Toast.makeText(fromActivity, "Please update HMS", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * `SYNCHRONIZED` ensures that concurrent first calls to `getInstance` still create only
         * one subscriber.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HwSubscriber() }

        @JvmStatic
        fun getInstance(): HwSubscriber = lazyInstance.value
        private val tag = "HwSubscriber"
    }
}
