/*
 * Wraps ApiRequest so callers receive a success flag and message, and for requestData also the
 * response's data field as JSON text. request parses the body as ReceivedMsg and requestData as
 * ReceivedData; fetch, post and requestWithData are preset forms of requestData. In both handlers
 * an exception or a null body yields false before any parsing, and a parse failure yields false
 * with the exception text.
 */
package com.ou.android.network

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ou.android.debug.DebugLog

object Http {

    enum class HttpMethod(val value: String) {
        Get("GET"),
        Post("POST"),
        Delete("DELETE"),
        Put("PUT")
    }

    fun request(
        url: String,
        method: HttpMethod = HttpMethod.Get,
        params:List<Any> ?= null,
        completion: (Boolean, String?) -> Unit) {
        ApiRequest.request(url, method, params) { exception, response ->
            handleMsgResponse(completion, exception, response)
        }
    }

    fun requestData(
        url: String,
        method: HttpMethod = HttpMethod.Get,
        params:List<Any> ?= null,
        completion: (Boolean, String?, String?) -> Unit) {
        ApiRequest.request(url, method, params) { exception, response ->
            handleDataResponse(completion, exception, response)
        }
    }

    /** requestData with GET. */
    fun fetch(url: String, parameters: List<Any>? = null, completion: (Boolean, String?, String?) -> Unit) =
        requestData(url, HttpMethod.Get, parameters, completion)

    /** requestData with POST. */
    fun post(url: String, params: List<Any>? = null, completion: (Boolean, String?, String?) -> Unit) =
        requestData(url, HttpMethod.Post, params, completion)

    /** requestData with GET. */
    fun requestWithData(url: String, params: List<Any>? = null, completion: (Boolean, String?, String?) -> Unit) =
        requestData(url, HttpMethod.Get, params, completion)

    private fun handleDataResponse(q: (Boolean, String?, String?) -> Unit, exception: Exception?, response: String?) {
        exception?.let {
            q(false,it.message,null)
            return
        }
        if (response==null){
            q(false,"response.data is null",null)
            return
        }
        try {
            // TypeToken keeps the generic type at runtime so Gson can fill the list; because items
            // are read as untyped values, whole numbers come back as doubles, so a data field of
            // [{"id":1}] is passed on as [{"id":1.0}].
            val myType = object : TypeToken<ReceivedData<Any>>() {}.type
            val displayData: ReceivedData<Any> = Gson().fromJson(response, myType)
            val dataStr = Gson().toJson(displayData.data)
            if (dataStr!=null){
                // The flag and message come from the code and msg fields via isValidCode and
                // mapErrorMessage, so a well-formed body with a failing code still delivers its
                // data.
                q(isValidCode(displayData.code),mapErrorMessage(displayData.code,displayData.msg),dataStr)
            }
            else q(isValidCode(displayData.code),mapErrorMessage(displayData.code,displayData.msg),null)
        } catch (e: Exception) {
            DebugLog.logError(e.toString())
            e.printStackTrace()
            q(false,e.toString(),null)
        }
    }

    private fun handleMsgResponse(p: (Boolean, String?) -> Unit, exception: Exception?, response: String?) {
        exception?.let {
            p(false,it.message)
            return
        }
        if (response==null){
            p(false,"response.data is null")
            return
        }
        try {
            // Only code and msg are read; any data field in the body is ignored on this path.
            val info: ReceivedMsg = Gson().fromJson(response, ReceivedMsg::class.java)
            p(isValidCode(info.code),mapErrorMessage(info.code,info.msg))
        } catch (e: Exception) {
            DebugLog.logError(e.toString())
            e.printStackTrace()
            p(false,e.toString())
        }
    }

}
