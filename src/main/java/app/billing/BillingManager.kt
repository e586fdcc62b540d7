/*
 * Connects the app to a Play Billing lifecycle object. It registers itself as that object's
 * purchase listener in connect, receives SKU details and purchase lists through the listener
 * methods, and posts each result to the main thread before caching it. Cached SKU details serve
 * both the load callback and purchase launches. Processed purchases are turned into expiry dates
 * and saved as records through the purchase repository. Callbacks are held only weakly, so callers
 * must keep their own references alive.
 */
package app.billing

import app.purchase.PurchaseRecord
import app.purchase.PurchaseRepository
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.util2.ToastUtils
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.ou.android.debug.LogSwitch
import com.ou.android.iab.play.billing.BillingClientLifecycle
import com.ou.wordtree.common.TEApplication
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date

class BillingManager : BillingClientLifecycle.PurchaseListener {
    /**
     * Weak references keep the singleton from holding a screen alive; if the caller has been
     * collected, results are dropped without notice.
     */
    private var loadListener: WeakReference<ListCallback>? = null
    private var purchaseListener: WeakReference<StringBoolCallback>? = null

    //#markerBegin:operating_sku
    private var skuDetails: List<SkuDetails>? = null
    //#markerEnd:operating_sku

    private var purchases : List<Purchase>? = null

    private fun runOnMainThread(callback: () -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        handler.post { callback() }
    }

    /**
     * Picks the first purchased and acknowledged purchase that contains productId, and the SKU
     * with that id, returning null if either is missing. It then starts from purchaseTime and adds
     * one period until the date is no longer before now. For example, a P1M purchase on Jan 15
     * checked on Mar 20 steps through Feb 15, Mar 15 and Apr 15, and returns Apr 15.
     */
    private fun computeExpiryDate(productId: String, purchases: List<Purchase>?, skuDetails: List<SkuDetails>?): Date? {
        var matchPurchase: Purchase? = null
        if (null != purchases) {
            for (purchase in purchases) {
                if ((purchase.products.contains(productId) && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) && purchase.isAcknowledged) {
                    matchPurchase = purchase
                    break
                }
            }
        }

        var matchSkuDetails: SkuDetails? = null
        if (null != skuDetails) {
            for (skuDetail in skuDetails) {
                if (skuDetail.sku == productId) {
                    matchSkuDetails = skuDetail
                    break
                }
            }
        }

        if (null != matchPurchase && null != matchSkuDetails) {
            val purchaseTime = matchPurchase.purchaseTime
            val origin = Date(purchaseTime)
            val calendar = Calendar.getInstance()
            calendar.time = origin
            val current = Date()
            // Step forward one billing period at a time until the next renewal lies in the future
            while (calendar.time.before(current)) {
                // With logging enabled, periods become minutes, so a monthly renewal comes due
                // every five minutes.
                if (LogSwitch.isLogEnabled()) {
                    when (matchSkuDetails.subscriptionPeriod) {
                        "P1M" -> calendar.add(Calendar.MINUTE, 5)
                        "P1Y" -> calendar.add(Calendar.MINUTE, 30)
                        "P3M" -> calendar.add(Calendar.MINUTE, 10)
                        "P6M" -> calendar.add(Calendar.MINUTE, 15)
                        "P1W" -> calendar.add(Calendar.MINUTE, 5)
                    }
                } else {
                    when (matchSkuDetails.subscriptionPeriod) {
                        "P1M" -> calendar.add(Calendar.MONTH, 1)
                        "P1Y" -> calendar.add(Calendar.YEAR, 1)
                        "P3M" -> calendar.add(Calendar.MONTH, 3)
                        "P6M" -> calendar.add(Calendar.MONTH, 6)
                        "P1W" -> calendar.add(Calendar.HOUR, 7 * 24)
                    }
                }
            }

            return calendar.time
        }

        return null
    }

    private fun hasPurchase(purchases: List<Purchase>?, productId: String): Boolean {
        return findPurchase(purchases, productId) != null
    }

    /**
     * Looked up through the application context on every access rather than stored in a field.
     */
    private val billingLifecycle : BillingClientLifecycle get() = BillingClientLifecycle.getInstance(TEApplication.appContext)

    /**
     * Caches the list so launchPurchase can spot owned products, then saves one record per product
     * per purchase whose expiry can be computed. Because the expiry needs skuDetails, purchases
     * processed before SKU details arrive save nothing.
     */
    private fun applyPurchases(purchases: List<Purchase>?) {
        this.purchases = purchases
        purchases?.forEach { purchase: Purchase ->
            purchase.products.forEach { productId ->
                val expireDate = computeExpiryDate(productId, purchases, skuDetails)

                expireDate?.let { date ->
                    val purchaseDTO = PurchaseRecord(productId, date.time, purchase.purchaseToken, "play")
                    PurchaseRepository.getInstance().save(purchaseDTO)
                }
            }
        }
    }

    /**
     * A non-null purchase is reported as its first product with true; a null purchase is reported
     * to the listener as (null, false).
     */
    private fun notifyPurchaseFinished(purchase: Purchase?) {
        if (null != purchase) {
            val purchaseFinishedListener = purchaseListener?.get()

            if (null != purchaseFinishedListener) {
                purchaseFinishedListener.onStringReady(purchase.products.first(), true)
                return
            }
        }

        purchaseListener?.get()?.onStringReady(null, false)
    }

    /**
     * Replaces the cache and forwards the same list, which may be null, to the most recently
     * registered load listener.
     */
    private fun applySkuDetails(skuDetails: List<SkuDetails>?) {
        this.skuDetails = skuDetails
        this.loadListener?.get()?.onListReady(skuDetails)
    }

    /**
     * Unlike computeExpiryDate, this matches any purchase containing the product, whatever its
     * state or acknowledgement.
     */
    private fun findPurchase(purchases: List<Purchase>?, productId: String): Purchase? {
        if (null == purchases) {
            return null
        }
        for (purchase in purchases) {
            if (purchase.products.count { it == productId } > 0) {
                return purchase
            }
        }
        return null
    }

    fun refreshPurchases() {
        billingLifecycle.queryPurchases()
    }

    fun isUsable(): Boolean {
        val supported = billingLifecycle.isSubscriptionSupported()
        if (!supported) {
            ToastUtils.show("Google play subscription is not usable")
        }
        return supported
    }

    fun connect() {
        billingLifecycle.setListener(this)
        billingLifecycle.create()
    }

    fun disconnect() {
        billingLifecycle.destroy()
        billingLifecycle.setListener(null)
    }

    //#markerBegin:processing_sku
    fun getSkuDetails(): List<SkuDetails>? {
        return skuDetails
    }

    /**
     * With a cached list the callback runs at once on the caller's thread. If forceRefresh is set,
     * a query is also issued, so the same listener is called a second time when
     * onSkuDetailsReceived delivers the new list. Without a cache, only that later path fires.
     */
    fun loadSkuDetails(forceRefresh: Boolean, loadFinishedListener: ListCallback) {
        this.loadListener = WeakReference(loadFinishedListener)

        val skuDetails = this.skuDetails
        if (null != skuDetails) {
            loadFinishedListener.onListReady(skuDetails)
            if (forceRefresh) {
                billingLifecycle.querySkuDetails()
            }
        } else {
            billingLifecycle.querySkuDetails()
        }
    }
    //#markerEnd:processing_sku

    fun openSubscriptions(fromActivity: Activity) {
        val i = Intent("android.intent.action.VIEW")
        i.data = Uri.parse("https://play.google.com/store/account/subscriptions")
        fromActivity.startActivity(i)
    }

    fun launchPurchase(productId: String, activity: Activity, purchaseFinishedListener: StringBoolCallback) {
        this.purchaseListener = WeakReference(purchaseFinishedListener)

        val purchases = this.purchases

        // An owned product is only logged; the launch still proceeds.
        if (hasPurchase(purchases, productId)) {
            Log.e(
                    "Billing",
                    "You cannot buy a SKU that is already owned: $productId. This is an error in the application trying to use Google Play Billing."
            )
        }
        // If productId is not among the cached SKU details, no flow is launched and the purchase
        // listener is never called.
        this.skuDetails?.firstOrNull { it.sku == productId }?.let {

            val billingFlowParamsBuilder = BillingFlowParams.newBuilder()
            billingFlowParamsBuilder.setSkuDetails(it)

            val currentPurchase: PurchaseRecord? = PurchaseRepository.getInstance().getCurrentRecord()
            // When a valid current record carries a token, the flow becomes a replacement of that
            // subscription rather than a fresh purchase.
            if (null != currentPurchase && currentPurchase.isValid()) {
                val purchaseToken :String? = currentPurchase.purchaseToken()
                if (null != purchaseToken) {
                    // When given a SKU ID, initiate the upgrade/downgrade.
                    val oldParams: BillingFlowParams.SubscriptionUpdateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldSkuPurchaseToken(purchaseToken)
                            .build()
                    billingFlowParamsBuilder.setSubscriptionUpdateParams(oldParams)
                }
            }

            val billingFlowParams = billingFlowParamsBuilder.build()

            billingLifecycle.launchBillingFlow2(activity, billingFlowParams)
        }

    }


    override fun onPurchasesUpdated(success: Boolean, purchases: List<Purchase>?) {
        // The success flag is not consulted; a null list gives a null purchase, which
        // notifyPurchaseFinished reports as failure.
        val purchase: Purchase? = purchases?.first()
        runOnMainThread { this.notifyPurchaseFinished(purchase) }
    }

    override fun onPurchasesProcessed(purchases: List<Purchase>?) {
        runOnMainThread { this.applyPurchases(purchases) }
    }

    override fun onSkuDetailsReceived(skuList: List<SkuDetails>?) {
        runOnMainThread { this.applySkuDetails(skuList) }
    }

    companion object {
        /**
         * SYNCHRONIZED ensures concurrent first accesses still create a single instance.
         */
        val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BillingManager() }

        // Java reaches the singleton as Companion.getAccessor(), Kotlin as accessor or getInstance().
        val accessor: BillingManager get() = lazyInstance.value

        fun getInstance(): BillingManager = lazyInstance.value
    }
}
