/*
 * Sells and delivers Huawei one-off membership orders. purchase() fetches a purchase intent and
 * launches it. The payment screen's answer must then be passed to onActivityResult, which knows it
 * by REQUEST_CODE, parses the order and hands it to deliver(). syncSubscription() sends owned but
 * unconsumed orders through the same deliver(), so an interrupted payment is granted later. The
 * result listener comes only from the latest purchase() call, and deliver() reads and writes the
 * shared PurchaseRepository record.
 */
package app.settings

import android.app.Activity
import android.content.Intent
import app.purchase.PurchaseRecord
import app.purchase.PurchaseRepository
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.huawei.hms.iap.entity.ProductInfoResult
import com.huawei.hms.iap.entity.PurchaseIntentResult
import com.ou.android.debug.DebugLog
import com.ou.android.iab.huawei.util.InAppPurchaseData
import iap.IapCallback
import iap.IapErrorHandler
import iap.IapRequests
import java.lang.ref.WeakReference
import java.util.Calendar

/**
 * Huawei IAP one-off membership plans (PackageNames: member6/8/9/10, 12/24/36/60 months), bought as
 * consumables. A paid order adds its months to the current membership (from its end, or from now
 * when none is active), is saved as the purchase record and is then consumed. HwSubscriber covers
 * the subscriptions.
 */
class HuaweiSubscriptionManager private constructor() {
    /**
     * Held weakly, so a listener that is garbage-collected before the payment ends gets no result;
     * each purchase() call replaces it.
     */
    private var purchaseListenerRef: WeakReference<ResultCallback>? = null

    fun loadExtraProducts(activity: Activity, listCallback: ListCallback) {
        val productIds = listOf(PackageNames.MEMBER6_PACKAGE, PackageNames.MEMBER8_PACKAGE, PackageNames.MEMBER9_PACKAGE, PackageNames.MEMBER10_PACKAGE)
        IapRequests.requestProductInfo(Iap.getIapClient(activity), productIds, IapClient.PriceType.IN_APP_CONSUMABLE, object : IapCallback {
            override fun onSuccess(obj: Any?) {
                // A failed cast or an empty result reaches the callback as null, the same as a
                // failed request.
                listCallback.onListReceived((obj as? ProductInfoResult)?.productInfoList)
            }

            override fun onFailure(error: Exception?) {
                DebugLog.logError("loadExtraProducts: " + error?.message)
                listCallback.onListReceived(null)
            }
        })
    }

    fun purchase(productId: String, activity: Activity, purchaseFinishedListener: ResultCallback) {
        purchaseListenerRef = WeakReference(purchaseFinishedListener)
        IapRequests.createPurchaseIntent(Iap.getIapClient(activity), productId, IapClient.PriceType.IN_APP_CONSUMABLE, object : IapCallback {
            override fun onSuccess(obj: Any?) {
                IapRequests.startPurchaseIntent(activity, (obj as? PurchaseIntentResult)?.status, REQUEST_CODE)
            }

            override fun onFailure(error: Exception?) {
                val returnCode = IapErrorHandler.handle(activity, error)
                // An unconsumed order of this product is still owned: deliver it now.
                if (returnCode == OrderStatusCode.ORDER_PRODUCT_OWNED) {
                    // This path never calls the listener; the outcome shows only in the saved
                    // purchase record.
                    syncSubscription(activity)
                } else {
                    purchaseListenerRef?.get()?.onResult(productId, false)
                }
            }
        })
    }

    fun onActivityResult(fromActivity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) return
        val info = Iap.getIapClient(fromActivity).parsePurchaseResultInfoFromIntent(data)
        if (resultCode == Activity.RESULT_OK && info.returnCode == OrderStatusCode.ORDER_STATE_SUCCESS) {
            val purchase = InAppPurchaseData.getFromJson(info.inAppPurchaseData)
            if (purchase != null && deliver(fromActivity, purchase)) {
                purchaseListenerRef?.get()?.onResult(purchase.productId, true)
                return
            }
        }
        // Any other outcome, including a cancelled payment or an order that deliver() refuses, is
        // reported as a failure without a product id.
        purchaseListenerRef?.get()?.onResult(null, false)
    }

    /** Delivers paid one-off orders that were not consumed yet (e.g. the app closed during payment). */
    fun syncSubscription(activity: Activity) {
        IapRequests.requestOwnedPurchases(Iap.getIapClient(activity), IapClient.PriceType.IN_APP_CONSUMABLE, null, object : IapCallback {
            override fun onSuccess(obj: Any?) {
                (obj as? OwnedPurchasesResult)?.inAppPurchaseDataList?.forEach { data ->
                    InAppPurchaseData.getFromJson(data)?.let { deliver(activity, it) }
                }
            }

            override fun onFailure(error: Exception?) {
                DebugLog.logError("syncSubscription: " + error?.message)
            }
        })
    }

    private fun deliver(activity: Activity, purchase: InAppPurchaseData): Boolean {
        // Products outside termMonths, or orders without a token, return false, so nothing is
        // saved or consumed.
        val months = termMonths[purchase.productId] ?: return false
        val token = purchase.purchaseToken ?: return false
        val current = PurchaseRepository.getInstance().getCurrentRecord()
        // An order already delivered (its consumption failed) must not add its months twice.
        if (current?.purchaseToken() == token) return true
        // Example: an active record that ends in three months plus a member8 order gives an end 27
        // months from now; with no active record the end is now plus 24 months. Every term is a
        // whole number of years, so only a Feb 29 base moves, to Feb 28.
        val calendar = Calendar.getInstance()
        if (current != null && current.isActive()) {
            calendar.timeInMillis = current.endDateMs
        }
        calendar.add(Calendar.MONTH, months)
        PurchaseRepository.getInstance().save(PurchaseRecord(purchase.productId, calendar.timeInMillis, token, "huawei"))
        // Consumption runs after the record is saved and true is returned before it finishes; if
        // it fails, the order stays owned, and a later syncSubscription() meets the saved token
        // and skips it.
        IapRequests.consumeOwnedPurchase(Iap.getIapClient(activity), token, object : IapCallback {
            override fun onSuccess(obj: Any?) {}

            override fun onFailure(error: Exception?) {
                DebugLog.logError("consumeOwnedPurchase: " + error?.message)
            }
        })
        return true
    }

    companion object {
        /**
         * Ties the launched purchase intent to its onActivityResult call.
         */
        private const val REQUEST_CODE = 4003

        /**
         * Months each one-off product adds; its keys are also the products loadExtraProducts()
         * requests.
         */
        private val termMonths = mapOf(
            PackageNames.MEMBER6_PACKAGE to 12,
            PackageNames.MEMBER8_PACKAGE to 24,
            PackageNames.MEMBER9_PACKAGE to 36,
            PackageNames.MEMBER10_PACKAGE to 60,
        )

        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HuaweiSubscriptionManager() }

        @JvmStatic
        fun getInstance(): HuaweiSubscriptionManager = lazyInstance.value
    }
}
