// Stand-in for Google Play Billing (com.android.billingclient:billing), which has no Play Store
// to talk to here: only the members the app calls. BillingClient answers from the subscriptions
// listed in stubs/store/play_products.json; every purchase flow ends cancelled by the user, and a
// purchase is owned only when a test records it (BillingClient.recordPurchase).
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
