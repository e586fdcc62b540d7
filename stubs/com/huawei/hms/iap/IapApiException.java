// Stand-in for Huawei HMS In-App Purchases (com.huawei.hms:iap), which is not served here: only the
// members the app calls. The store answers its products from stubs/store/huawei_products.json;
// every purchase ends cancelled by the user, and a purchase is owned only when a test records it
// (IapClient.recordPurchase). A checkout result is read from the Intent that the caller hands in.
package com.huawei.hms.iap;

import com.huawei.hms.support.api.client.Status;

public class IapApiException extends Exception {
    private final Status status;

    public IapApiException(Status status) {
        super(status.getStatusMessage());
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
