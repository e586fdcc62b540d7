package iap

/** Result of one Huawei IAP request: the request's result object, or the exception it failed with. */
interface IapCallback {
    fun onSuccess(obj: Any?)
    fun onFailure(error: Exception?)
}
