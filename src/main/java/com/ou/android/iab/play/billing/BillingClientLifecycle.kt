/*
 * Wraps one Play Billing client in a lifecycle-observing singleton. It connects on create, asks
 * for subscription SKU details and active subscription purchases once setup succeeds, acknowledges
 * purchased items and reports results to an optional PurchaseListener. Control starts in create(),
 * which builds the client with this object as its purchase-update receiver and starts the
 * connection. onBillingSetupFinished then runs querySkuDetails and queryPurchases, whose async
 * callbacks pass through the forward methods into the response handlers. Query results and
 * purchase updates both end in processPurchases, and destroy() ends the connection and drops the
 * client, so a later create() must build a new one.
 */
package com.ou.android.iab.play.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

/**
 * Instances come only from getInstance; the stored context is used each time create() builds a
 * BillingClient.
 */
internal class BillingClientLifecycle private constructor(
    private val context: Context
) : LifecycleObserver, PurchasesUpdatedListener {

    // region companion object
    companion object {
        private const val TAG = "BillingLifecycle"

        /**
         * Volatile so a thread reading INSTANCE outside the lock sees a fully built object;
         * getInstance checks once without and once inside the lock, so concurrent first calls
         * create only one instance.
         */
        @Volatile
        private var INSTANCE: BillingClientLifecycle? = null
        /**
         * Only the first call's context is kept; later calls get the existing instance whatever
         * context they pass.
         */
        fun getInstance(appContext: Context): BillingClientLifecycle =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: BillingClientLifecycle(appContext).also { INSTANCE = it }
            }
    }
    // endregion

    private var billingClient: BillingClient? = null
    /**
     * Optional receiver of results; every callback goes through a safe call, so results are
     * dropped while this is null.
     */
    private var listener: PurchaseListener? = null

    // region private methods
    private fun acknowledgePurchase(purchaseToken: String) {
        // Does nothing once destroy() has cleared the client; the acknowledgement result is only
        // logged by onAcknowledgePurchaseResponse.
        Log.d(TAG, "acknowledgePurchase")
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        billingClient?.acknowledgePurchase(params) { billingResult ->
            onAcknowledgePurchaseResponse(billingResult)
        }
    }

    private fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(TAG, "acknowledgePurchase: $responseCode $debugMessage")
    }

    /**
     * False when there is no client or it is not yet connected, so false before setup finishes
     * does not mean subscriptions are unsupported; otherwise true only for an OK feature response.
     */
    fun isSubscriptionSupported(): Boolean {
        val billingClient = billingClient ?: return false
        if (!billingClient.isReady) return false
        val billingResult =
            billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        return billingResult.responseCode == BillingClient.BillingResponseCode.OK
    }

    private fun isPurchaseListChanged(newPurchases: List<Purchase>?): Boolean {
        return false
    }

    /**
     * Counts are for the log only: three purchases of which two are acknowledged log
     * acknowledged=2 unacknowledged=1.
     */
    private fun logAcknowledgementStatus(list: List<Purchase>) {
        var acknowledged = 0
        var unacknowledged = 0
        for (purchase in list) {
            if (purchase.isAcknowledged) {
                acknowledged++
            } else {
                unacknowledged++
            }
        }
        Log.d(TAG, "logAcknowledgementStatus: acknowledged=$acknowledged unacknowledged=$unacknowledged")
    }

    /**
     * Only an OK response reaches processPurchases; any other code is just logged, so the listener
     * hears nothing from a failed query.
     */
    private fun onQueryPurchasesResponse(billingResult: BillingResult, purchaseHistoryRecordList: List<Purchase>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(TAG, "queryPurchasesAsync: ${responseCode} ${debugMessage}")
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Log.i(TAG, "queryPurchasesAsync >> responsed: purchase list.size = ${purchaseHistoryRecordList?.size}")
                processPurchases(purchaseHistoryRecordList)
            }
        }
    }

    private fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        // Picks a log level by response code: error for connection and configuration failures, wtf
        // for codes not expected from a details query, and only the debug-free path for any other
        // code.
        when (responseCode) {
            BillingResponseCode.OK -> {
                Log.i(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
                if (skuDetailsList == null) {
                    Log.w(TAG, "onSkuDetailsResponse: null productDetailsList list")
                } else {
                    Log.i(TAG, "onSkuDetailsResponse: count ${skuDetailsList!!.size}")
                }
            }
            BillingResponseCode.SERVICE_DISCONNECTED, BillingResponseCode.SERVICE_UNAVAILABLE, BillingResponseCode.BILLING_UNAVAILABLE, BillingResponseCode.ITEM_UNAVAILABLE, BillingResponseCode.DEVELOPER_ERROR, BillingResponseCode.ERROR -> {
                Log.e(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
            }
            BillingResponseCode.FEATURE_NOT_SUPPORTED, BillingResponseCode.USER_CANCELED, BillingResponseCode.ITEM_ALREADY_OWNED, BillingResponseCode.ITEM_NOT_OWNED -> {
                Log.wtf(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
            }
        }
        // Called for every response code, errors included, so the listener may get null or an
        // unusable list and must check it itself.
        listener?.onSkuDetailsReceived(skuDetailsList)
    }

    /**
     * Shared end point for query results and purchase updates: acknowledgements are sent first,
     * then the listener gets only completed purchases.
     */
    private fun processPurchases(purchaseHistoryRecordList: List<Purchase>?) {
        Log.d(TAG, "processPurchases: ${purchaseHistoryRecordList?.size} purchase(s)")
        if (isPurchaseListChanged(purchaseHistoryRecordList)) {
            Log.d(TAG, "processPurchases: Purchase list has not changed")
            return
        }

        // Acknowledge purchases, to complete transactions.
        purchaseHistoryRecordList?.let {
            logAcknowledgementStatus(it)
            for (purchase in it) {
                // Pending purchases are skipped; only a PURCHASED entry not yet acknowledged gets
                // an acknowledge request for its token.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged) {
                        acknowledgePurchase(purchase.purchaseToken)
                    }
                }
            }
        }

        // Notify the listener about purchases.
        listener?.onPurchasesProcessed(
            purchaseHistoryRecordList?.filter {
                // A list holding one PURCHASED and one PENDING entry reaches the listener as a
                // one-element list; a null input stays null through the safe call.
                it.purchaseState == Purchase.PurchaseState.PURCHASED
            }
        )
    }
    // endregion

    // region: Forward Methods
    private fun forwardQueryPurchases(billingResult: BillingResult, purchaseList: List<Purchase>) {
        // queryPurchasesAsync hands over a non-null list, which the handler accepts as its
        // nullable parameter.
        onQueryPurchasesResponse(billingResult, purchaseList)
    }

    private fun forwardSkuDetails(
        billingResult: BillingResult,
        skuDetailsList: List<SkuDetails>?
    ) {
        onSkuDetailsResponse(billingResult, skuDetailsList)
    }
    // endregion

    // region PurchasesUpdatedListener
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchaseList: List<Purchase>?
    ) {
        // Receives results of flows started by launchBillingFlow2 and other purchase updates from
        // the client built in create().
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(TAG, "onPurchasesUpdated: $responseCode $debugMessage")
        when (responseCode) {
            // OK passes the list, null included, to processPurchases; codes not listed here
            // produce only the first log line.
            BillingResponseCode.OK -> if (purchaseList == null) {
                Log.d(TAG, "onPurchasesUpdated: null purchase list")
                processPurchases(null)
            } else {
                processPurchases(purchaseList)
            }
            BillingResponseCode.USER_CANCELED -> Log.i(TAG, "onPurchasesUpdated: User canceled the purchase")
            BillingResponseCode.ITEM_ALREADY_OWNED -> Log.i(TAG,
                "onPurchasesUpdated: The user already owns this item")
            BillingResponseCode.DEVELOPER_ERROR -> Log.e(TAG,
                "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
            )
        }
        // Runs after the branch for every response code, so cancellations and errors reach the
        // listener with isConfirmed false and possibly a null list.
        listener?.onPurchasesUpdated(responseCode == BillingResponseCode.OK, purchaseList)
    }
    // endregion

    // region LifecycleObserver
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        Log.d(TAG, "ON_CREATE")
        // A new client is built on every call; enablePendingPurchases allows purchases in the
        // PENDING state that processPurchases skips.
        billingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        val client = billingClient ?: return
        
        if (!client.isReady) {
            Log.d(TAG, "BillingClient: Start connection...")
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    Log.d(TAG, "onBillingServiceDisconnected")
                    // Reconnects with this same state listener, so a successful reconnect runs
                    // both queries in onBillingSetupFinished again; after destroy() the null
                    // client makes this a no-op.
                    billingClient?.startConnection(this)
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    val responseCode = billingResult.responseCode
                    val debugMessage = billingResult.debugMessage
                    Log.d(TAG, "onBillingSetupFinished: $responseCode $debugMessage")
                    // Queries run only after an OK setup; any other result is logged and not
                    // retried here.
                    if (responseCode == BillingResponseCode.OK) {
                        // The billing client is ready. Query sku details and purchases here.
                        querySkuDetails()
                        queryPurchases()
                    }
                }
            })
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        Log.d(TAG, "ON_DESTROY")
        billingClient?.let {
            if (it.isReady) {
                Log.d(TAG, "BillingClient can only be used once -- closing connection")
                // BillingClient can only be used once.
                // After calling endConnection(), we must create a new BillingClient.
                it.endConnection()
            }
        }
        // Cleared so the readiness checks elsewhere fail and queryPurchases rebuilds the client
        // through create().
        billingClient = null
    }

    /**
     * Launch the billing flow. This will launch an external Activity for a result, so it requires
     * an Activity reference.
     */
    fun launchBillingFlow2(activity: Activity, params: BillingFlowParams): Int {
        val client = billingClient
        // Returns ERROR without launching when there is no connected client; otherwise the launch
        // response code, while the purchase outcome arrives later in onPurchasesUpdated.
        if (client == null || !client.isReady) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready")
            return BillingClient.BillingResponseCode.ERROR
        }
        val billingResult = client.launchBillingFlow(activity, params)
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(TAG, "launchBillingFlow: BillingResponse $responseCode $debugMessage")
        return responseCode
    }

    /**
     * Query Google Play Billing for existing subscription purchases.
     */
    fun queryPurchases() {
        // With no client, create() starts a connection whose OK setup calls queryPurchases again,
        // so this call returns instead of querying.
        if (billingClient == null) {
            // If our billingClient is null when queryPurchases() is called, instantiate BillingClient.
            create()
            return
        }

        val client = billingClient
        // A client that exists but is still connecting is not waited for; the query is skipped and
        // setup runs it after an OK connection.
        if (client == null || !client.isReady) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready")
             return
        }

        Log.d(TAG, "queryPurchases: SUBS")
        // Only subscription purchases are queried, so one-time products never reach
        // processPurchases from this path.
        client.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        ) { billingResult: BillingResult, purchaseHistoryRecordList ->
            forwardQueryPurchases(billingResult, purchaseHistoryRecordList)
        }
    }

    fun querySkuDetails() {
        Log.d(TAG, "querySkuDetails")
        val client = billingClient
        if (client == null || !client.isReady) {
            Log.e(TAG, "querySkuDetails: BillingClient is not ready")
            return
        }

        // These three subscription IDs are all this class asks details for; a product not listed
        // here never reaches onSkuDetailsReceived.
        val skus = ArrayList<String>()
        skus.add("com.ou.wordtree.member1")
        skus.add("com.ou.wordtree.member2")
        skus.add("com.ou.wordtree.member3")
        val params = SkuDetailsParams.newBuilder()
        // setSkusList returns the same builder, so the type set in this chain applies to
        // params.build() below.
        params.setSkusList(skus)
            .setType(BillingClient.ProductType.SUBS)
        Log.i(TAG, "querySkuDetailsAsync")
        client.querySkuDetailsAsync(params.build()) { billingResult: BillingResult, skuDetailsList ->
            forwardSkuDetails(
                billingResult,
                skuDetailsList
            )
        }
    }

    interface PurchaseListener {
        /**
         * Called when the purchase flow completes; [isConfirmed] is true when the response code is
         * [com.android.billingclient.api.BillingClient.BillingResponseCode.OK].
         */
        fun onPurchasesUpdated(isConfirmed: Boolean, purchases: List<Purchase>?)

        /**
         * Called after purchases are processed, with the purchased items only.
         */
        fun onPurchasesProcessed(activePurchases: List<Purchase>?)

        /**
         * Called when query for SKU details is completed.
         */
        fun onSkuDetailsReceived(skuDetailsList: List<SkuDetails>?)
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    fun setListener(listener: PurchaseListener?) {
        this.listener = listener
    }
    // endregion
}
