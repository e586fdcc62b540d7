/*
 * Reads a purchase record once from its JSON text into final fields. getFromJson is the only way
 * to build one; it turns a null or malformed string into null rather than an exception.
 */
package com.ou.android.iab.huawei.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields of Huawei IAP's inAppPurchaseData JSON that the app reads.
 */
public class InAppPurchaseData {
    private final String productId;
    private final String purchaseToken;
    private final String subscriptionId;
    private final long purchaseTime;
    private final long expirationDate;

    private InAppPurchaseData(JSONObject json) {
        // A missing key leaves the string field null rather than empty.
        productId = json.optString("productId", null);
        purchaseToken = json.optString("purchaseToken", null);
        subscriptionId = json.optString("subscriptionId", null);
        // A missing or non-numeric time reads as 0L, so a caller sees 0 where the JSON has no
        // usable value.
        purchaseTime = json.optLong("purchaseTime", 0L);
        expirationDate = json.optLong("expirationDate", 0L);
    }

    /** Null when the text is missing or not JSON. */
    public static InAppPurchaseData getFromJson(String json) {
        if (json == null) return null;
        try {
            // A string that is not a JSON object, such as an array, also lands in the catch below.
            return new InAppPurchaseData(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public long getExpirationDate() {
        return expirationDate;
    }
}
