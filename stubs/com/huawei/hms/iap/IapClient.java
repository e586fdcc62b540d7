// Stand-in for Huawei HMS In-App Purchases (com.huawei.hms:iap), which is not served here: only the
// members the app calls. The store answers its products from stubs/store/huawei_products.json;
// every purchase ends cancelled by the user, and a purchase is owned only when a test records it
// (IapClient.recordPurchase). A checkout result is read from the Intent that the caller hands in.
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IapClient {
    public interface PriceType {
        int IN_APP_CONSUMABLE = 0;
        int IN_APP_NONCONSUMABLE = 1;
        int IN_APP_SUBSCRIPTION = 2;
    }

    private static final File PRODUCTS = new File("stubs/store/huawei_products.json");
    /** The store's owned purchases (purchase token to inAppPurchaseData JSON), for every client. */
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();

    IapClient(Context context) {
    }

    private static JSONArray products() throws IOException, JSONException {
        return new JSONArray(new String(Files.readAllBytes(PRODUCTS.toPath()), StandardCharsets.UTF_8));
    }

    private static <T> Task<T> failure(int code, String message) {
        return Task.forException(new IapApiException(new Status(code, message)));
    }

    /**
     * Records a purchase of a listed product that the user owns (paid in the store); only a test
     * calls this. A subscription's expiry is its months from now; a consumable stays owned until
     * it is consumed.
     */
    public static void recordPurchase(String productId) throws IOException, JSONException {
        JSONArray products = products();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (!productId.equals(product.getString("productId"))) continue;
            String token = UUID.randomUUID().toString();
            JSONObject data = new JSONObject()
                    .put("productId", productId)
                    .put("purchaseToken", token)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("kind", product.getInt("priceType"));
            if (product.getInt("priceType") == PriceType.IN_APP_SUBSCRIPTION) {
                Calendar expiry = Calendar.getInstance();
                expiry.add(Calendar.MONTH, product.getInt("months"));
                data.put("subscriptionId", token).put("expirationDate", expiry.getTimeInMillis());
            }
            synchronized (owned) {
                owned.put(token, data);
            }
            return;
        }
        throw new IllegalArgumentException("not a listed product: " + productId);
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.forResult(new IsEnvReadyResult());
    }

    /** Answers the listed products of the asked type, in the order of the data file. */
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> found = new ArrayList<>();
        try {
            JSONArray products = products();
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                if (product.getInt("priceType") == req.getPriceType() && req.getProductIds().contains(product.getString("productId"))) {
                    found.add(new ProductInfo(product.getString("productId"), product.getString("price"), product.getLong("microsPrice")));
                }
            }
        } catch (IOException | JSONException e) {
            return failure(OrderStatusCode.ORDER_STATE_FAILED, String.valueOf(e.getMessage()));
        }
        return Task.forResult(new ProductInfoResult(found));
    }

    /** The checkout opens and the user cancels it: nothing is bought. */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return failure(OrderStatusCode.ORDER_STATE_CANCEL, "the user cancelled the payment");
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> list = new ArrayList<>();
        synchronized (owned) {
            for (JSONObject data : owned.values()) {
                if (data.optInt("kind") == req.getPriceType()) list.add(data.toString());
            }
        }
        return Task.forResult(new OwnedPurchasesResult(list));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        synchronized (owned) {
            JSONObject data = owned.get(req.getPurchaseToken());
            if (data == null || data.optInt("kind") != PriceType.IN_APP_CONSUMABLE) {
                return failure(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED, "not an owned consumable");
            }
            owned.remove(req.getPurchaseToken());
        }
        return Task.forResult(new ConsumeOwnedPurchaseResult());
    }

    /** Reads what the purchase screen put into its result Intent; no Intent means a failed order. */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null) {
            return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_FAILED, null, null);
        }
        return new PurchaseResultInfo(
                data.getIntExtra("returnCode", OrderStatusCode.ORDER_STATE_FAILED),
                data.getStringExtra("inAppPurchaseData"),
                data.getStringExtra("inAppDataSignature"));
    }
}
