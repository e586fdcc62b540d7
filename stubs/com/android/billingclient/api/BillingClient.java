// Stand-in for Google Play Billing (com.android.billingclient:billing), which has no Play Store
// to talk to here: only the members the app calls. BillingClient answers from the subscriptions
// listed in stubs/store/play_products.json; every purchase flow ends cancelled by the user, and a
// purchase is owned only when a test records it (BillingClient.recordPurchase).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Mimics the billing client from local state: subscriptions come from a JSON file read relative to
 * the working directory, owned purchases sit in one static list shared by every client, and a
 * purchase flow always ends cancelled.
 */
public class BillingClient {
    public interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public interface ProductType {
        String SUBS = "subs";
    }

    public interface AcknowledgePurchaseResponseListener {
        void onAcknowledgePurchaseResponse(BillingResult billingResult);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
    }

    public interface SkuDetailsResponseListener {
        void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; pending purchases are never produced.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** The store's owned subscriptions, shared by every client of the process. */
    private static final List<Purchase> owned = new ArrayList<>();
    private static final File PRODUCTS = new File("stubs/store/play_products.json");

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Records a subscription the user owns (bought in the store); only a test calls this. */
    public static Purchase recordPurchase(String productId, long purchaseTime) {
        Purchase purchase = new Purchase(productId, UUID.randomUUID().toString(), purchaseTime);
        synchronized (owned) {
            owned.add(purchase);
        }
        return purchase;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Unlike the real library, which connects asynchronously, the setup callback runs at once
        // on the caller's thread and never fails.
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        return FeatureType.SUBSCRIPTIONS.equals(feature)
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, feature);
    }

    /** Answers the listed products of the asked type, in the order asked. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        try {
            // Answers synchronously, whether or not the client is connected, and reads the file
            // again on each query.
            JSONArray products = new JSONArray(new String(Files.readAllBytes(PRODUCTS.toPath()), StandardCharsets.UTF_8));
            for (String sku : params.getSkusList()) {
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.getJSONObject(i);
                    if (sku.equals(product.getString("productId")) && params.getType().equals(product.getString("type"))) {
                        found.add(new SkuDetails(sku, product.getString("price"), product.getString("subscriptionPeriod")));
                    }
                }
            }
        } catch (IOException | JSONException e) {
            listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.ERROR, String.valueOf(e.getMessage())), null);
            return;
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        if (ProductType.SUBS.equals(params.getProductType())) {
            synchronized (owned) {
                purchases.addAll(owned);
            }
        }
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    purchase.acknowledged = true;
                    listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, ""));
                    return;
                }
            }
        }
        listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase"));
    }

    /** The flow starts, and the user then cancels it: nothing is bought. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        // The activity and flow parameters are ignored; only a user cancel ever comes back.
        handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "cancelled"), null));
        return new BillingResult(BillingResponseCode.OK, "");
    }
}
