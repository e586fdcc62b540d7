/*
 * Thin wrappers over the HMS IapClient. Each builds its request object, sends it, and forwards the
 * Task's result to IapCallback.onSuccess or its exception to onFailure. They keep no state: the
 * caller owns the client and interprets the result object. startPurchaseIntent is the next step
 * after a purchase intent: it opens the checkout page carried by a Status.
 */
package iap

import android.app.Activity
import android.content.IntentSender
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.huawei.hms.support.api.client.Status
import com.ou.android.debug.DebugLog

/** The Huawei IAP requests the app makes, each answering through an IapCallback. */
object IapRequests {

    fun checkEnvReady(client: IapClient, callback: IapCallback) {
        client.isEnvReady()
            .addOnSuccessListener { callback.onSuccess(it) }
            .addOnFailureListener { callback.onFailure(it) }
    }

    /**
     * Only the given product ids of the given priceType are asked for; the answer arrives whole in
     * onSuccess.
     */
    fun requestProductInfo(client: IapClient, productIds: List<String>, priceType: Int, callback: IapCallback) {
        val req = ProductInfoReq()
        req.setPriceType(priceType)
        req.setProductIds(productIds)
        client.obtainProductInfo(req)
            .addOnSuccessListener { callback.onSuccess(it) }
            .addOnFailureListener { callback.onFailure(it) }
    }

    fun requestOwnedPurchases(client: IapClient, priceType: Int, continuationToken: String?, callback: IapCallback) {
        val req = OwnedPurchasesReq()
        req.setPriceType(priceType)
        // A null continuationToken asks for the first page of owned purchases; a token from a
        // previous answer asks for the following page.
        req.setContinuationToken(continuationToken)
        client.obtainOwnedPurchases(req)
            .addOnSuccessListener { callback.onSuccess(it) }
            .addOnFailureListener { callback.onFailure(it) }
    }

    fun createPurchaseIntent(client: IapClient, productId: String, priceType: Int, callback: IapCallback) {
        val req = PurchaseIntentReq()
        req.setProductId(productId)
        req.setPriceType(priceType)
        client.createPurchaseIntent(req)
            .addOnSuccessListener { callback.onSuccess(it) }
            .addOnFailureListener { callback.onFailure(it) }
    }

    fun consumeOwnedPurchase(client: IapClient, purchaseToken: String, callback: IapCallback) {
        val req = ConsumeOwnedPurchaseReq()
        // The purchase token picks the owned purchase to consume.
        req.setPurchaseToken(purchaseToken)
        client.consumeOwnedPurchase(req)
            .addOnSuccessListener { callback.onSuccess(it) }
            .addOnFailureListener { callback.onFailure(it) }
    }

    /** Opens the store's checkout page; its result comes back to the activity under requestCode. */
    fun startPurchaseIntent(activity: Activity, status: Status?, requestCode: Int) {
        // A null status, or one with no resolution, leaves nothing to launch. The method then only
        // logs, and the caller gets no other signal.
        if (status == null || !status.hasResolution()) {
            DebugLog.logError("startPurchaseIntent: no checkout page to open")
            return
        }
        try {
            status.startResolutionForResult(activity, requestCode)
        } catch (e: IntentSender.SendIntentException) {
            // A failed launch is only logged, so no result reaches the activity.
            DebugLog.logError("startPurchaseIntent: " + e.message)
        }
    }
}
