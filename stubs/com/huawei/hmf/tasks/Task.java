// Stand-in for Huawei HMS In-App Purchases (com.huawei.hms:iap), which is not served here: only the
// members the app calls. The store answers its products from stubs/store/huawei_products.json;
// every purchase ends cancelled by the user, and a purchase is owned only when a test records it
// (IapClient.recordPurchase). A checkout result is read from the Intent that the caller hands in.
package com.huawei.hmf.tasks;

/** A task that is already complete: a result or an exception. */
public class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception e) {
        return new Task<>(null, e);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (exception == null) listener.onSuccess(result);
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) listener.onFailure(exception);
        return this;
    }
}
