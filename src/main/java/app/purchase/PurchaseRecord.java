package app.purchase;

import java.util.Date;

/**
 * One membership purchase as the stores report it: the product (sku) bought, when it ends, the
 * store's token and the store it came from ("play", "huawei", or none for a record that the
 * subscription server sent). A record counts only until its end date.
 */
public class PurchaseRecord {

    private final String productId;
    private final Long endDateMs;
    private final String purchaseToken;
    private final String purchasedPlatform;

    public PurchaseRecord(String productId, Long endDateMs, String purchaseToken, String purchasedPlatform) {
        this.productId = productId;
        this.endDateMs = endDateMs;
        this.purchaseToken = purchaseToken;
        this.purchasedPlatform = purchasedPlatform;
    }

    public PurchaseRecord(String sku, Long endDateMs) {
        this(sku, endDateMs, null, null);
    }

    public String getProductId() {
        return productId;
    }

    public String getSku() {
        return productId;
    }

    public Long getEndDateMs() {
        return endDateMs;
    }

    public String purchaseToken() {
        return purchaseToken;
    }

    public String getPurchasedPlatform() {
        return purchasedPlatform;
    }

    public Date getExpireDate() {
        return endDateMs == null ? null : new Date(endDateMs);
    }

    /** True while the end date lies ahead; a record without one has nothing to count. */
    public boolean isActive() {
        return endDateMs != null && endDateMs > System.currentTimeMillis();
    }

    public boolean isValid() {
        return isActive();
    }
}
