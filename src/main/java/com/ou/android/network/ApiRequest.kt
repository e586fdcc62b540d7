package com.ou.android.network

import app.storage.sha1Hex
import app.storage.sha256Hex
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.ou.android.debug.DebugLog
import com.ou.wordtree.common.TEApplication
import java.util.Date

/*
 * API 请求调度。
 *
 * 处理两种请求类型：
 * - **POST / PUT** — 参数以 JSON 体发送
 * - **GET / DELETE** — 参数作为请求参数发送
 *
 * 所有请求均自动追加认证请求头。
 */

/**
 * 对指定 URL 发起 HTTP 请求。
 *
 * @param url 请求地址
 * @param method HTTP 方法
 * @param params 键值对参数列表，POST/PUT 时编码为 JSON body，其他方法时作为请求参数
 * @param handler 回调 (错误, 响应体字符串), 失败时错误非 null，成功时响应体非 null
 */
fun request(
    url: String,
    method: Http.HttpMethod,
    params: List<Pair<String, String>>?,
    handler: (FuelError?, String?) -> Unit,
) {
    dispatch(url, method, params, handler)
}

/**
 * 记录请求日志并按 HTTP 方法发送请求。
 * POST/PUT → JSON 体，其他方法 → 请求参数。
 */
private fun dispatch(
    url: String,
    method: Http.HttpMethod,
    params: List<Pair<String, String>>?,
    handler: (FuelError?, String?) -> Unit,
) {

    // This `when` has no else branch, so each new Http.HttpMethod value must be mapped here before
    // the file compiles.
    val httpMethod = when (method) {
        Http.HttpMethod.Get -> Method.GET
        Http.HttpMethod.Post -> Method.POST
        Http.HttpMethod.Delete -> Method.DELETE
        Http.HttpMethod.Put -> Method.PUT
    }

    DebugLog.logDebug("--------------------------------")
    DebugLog.logDebug("$url [${method.value}]")
    DebugLog.logDebug(params?.toString() ?: "")
    DebugLog.logDebug("--------------------------------")


    val request = Fuel.request(
        httpMethod,
        url
    )

    // Headers are rebuilt on every call, so each request carries a fresh timestamp and fresh
    // signatures.
    val headers = buildAuthParams()
    request.header(headers)

    // Handle different HTTP methods
    if (httpMethod == Method.POST || httpMethod == Method.PUT) {
        val formParams = mutableMapOf<String, Any>()
        params?.forEach { (key, value) -> formParams[key] = value }

        // Create JSON body
        val jsonBody = toJsonBody(params)
        if (jsonBody != null) {
            request.jsonBody(jsonBody)
            request.responseString { req, res, result ->
                handleRequestResult(handler, req, res, result)
            }
        }
    } else {
        // GET or DELETE
        if (params != null) {
            // The list is passed unchanged, so duplicate keys stay as separate parameters, unlike
            // in the JSON body.
            request.parameters = params
        }
        request.responseString { req, res, result ->
            handleGetResult(handler, req, res, result)
        }
    }

}


/**
 * 处理 JSON POST/PUT 请求的 HTTP 响应。
 */
private fun handleRequestResult(
    handler: (FuelError?, String?) -> Unit,
    req: Request,
    res: Response,
    result: Result<String, FuelError>,
) {
    // On success component1 holds the body and component2 is null. On failure it is the reverse,
    // which matches the handler contract.
    val value = result.component1()
    val error = result.component2()

    if (error != null) {
        DebugLog.logError(error.message)
    }

    handler(error, value)
}

/**
 * 处理 GET / DELETE 请求的 HTTP 响应。
 */
private fun handleGetResult(
    handler: (FuelError?, String?) -> Unit,
    req: Request,
    res: Response,
    result: Result<String, FuelError>,
) {
    val value = result.component1()
    val error = result.component2()

    if (error != null) {
        DebugLog.logError(error.message)
    }

    handler(error, value)
}

/**
 * 构造认证请求头。
 * 包含 appkey, timestamp, sign, device, auth-platform, auth-pkg, auth-cert, auth-sign2。
 */
private fun buildAuthParams(): Map<String, String> {
    val appkey = "android"
    // Epoch milliseconds as a decimal string. The same value goes into both signed strings and the
    // timestamp header, so it must be read only once.
    val timestamp = Date().time.toString()
    val secret = ApiSettings.secret()
    val context = TEApplication.appContext
    val packageName = context.packageName
    val cert = AppSignatureHasher.getAppSignature(context)

    // auth-sign2 signs appkey, timestamp, package name and the literal "android", with the secret
    // appended last. For example, timestamp "123" and package "p" give "android123pandroid" plus
    // the secret. Changing the order changes the hash.
    val auth2Plain = "$appkey$timestamp${packageName}android"
    val auth2Sign = auth2Plain + secret
    val auth2SignHex = sha256Hex(auth2Sign)

    // sign covers only appkey, timestamp and secret, in that order. For example, "android123" plus
    // the secret.
    val signPlain = "$appkey$timestamp$secret"
    val signEncoded = sha1Hex(signPlain)

    return mapOf(
        "appkey" to appkey,
        "timestamp" to timestamp,
        "sign" to signEncoded,
        "device" to "android",
        "auth-platform" to "android",
        "auth-pkg" to packageName,
        "auth-cert" to cert,
        "auth-sign2" to auth2SignHex
    )
}

/**
 * 将参数列表转换为 JSON 字符串（用于 POST/PUT 请求体）。
 */
private fun toJsonBody(params: List<Pair<String, String>>?): String? {
    // A later duplicate key overwrites an earlier one, so only the last value reaches the body. A
    // null or empty list encodes as "{}".
    val jsonMap = mutableMapOf<String, String>()
    params?.forEach { (key, value) ->
        jsonMap[key] = value
    }

    return Gson().toJson(jsonMap)
}

/**
 * Parameters come as pairs of any key and value types; a pair with a null key or value is left
 * out, the rest are sent as text.
 */
object ApiRequest {
    fun request(url: String, method: Http.HttpMethod, data: List<Any>?, handler: (Exception?, String?) -> Unit) {
        val params = data?.mapNotNull { p -> (p as Pair<*, *>).let { (k, v) -> if (k == null || v == null) null else k.toString() to v.toString() } }
        com.ou.android.network.request(url, method, params, handler)
    }
}
