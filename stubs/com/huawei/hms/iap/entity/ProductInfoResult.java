// Stand-in for Huawei HMS In-App Purchases (com.huawei.hms:iap), which is not served here: only the
// members the app calls. The store answers its products from stubs/store/huawei_products.json;
// every purchase ends cancelled by the user, and a purchase is owned only when a test records it
// (IapClient.recordPurchase). A checkout result is read from the Intent that the caller hands in.
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoResult {
    private List<ProductInfo> productInfoList;

    public ProductInfoResult(List<ProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }
}
