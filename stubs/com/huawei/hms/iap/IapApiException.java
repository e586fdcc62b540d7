// Stand-in for Huawei HMS In-App Purchases (com.huawei.hms:iap), which is not served here: only the
// members the app calls. There is no HMS Core on this machine, so every request to the store
// fails; a purchase result is read only from an Intent that the caller hands in.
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
