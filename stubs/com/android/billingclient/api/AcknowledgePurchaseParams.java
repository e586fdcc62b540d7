// Stand-in for Google Play Billing (com.android.billingclient:billing), which has no Play Store
// to talk to here: only the members the app calls. BillingClient answers from the subscriptions
// listed in stubs/store/play_products.json; every purchase flow ends cancelled by the user, and a
// purchase is owned only when a test records it (BillingClient.recordPurchase).
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    private final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
