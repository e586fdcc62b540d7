/*
 * Stand-in for the QQ Open SDK (com.tencent.tauth, not served by any registry): the members
 * QQLoginManager calls. Sign-in needs the QQ app or QQ's web login, neither of which is here, so
 * login() answers through the listener with an error, as the SDK does when it cannot reach QQ.
 */
package com.tencent.tauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.tencent.connect.auth.QQToken

interface IUiListener {
    fun onComplete(response: Any?)
    fun onError(e: UiError?)
    fun onCancel()
    fun onWarning(code: Int)
}

class UiError(@JvmField val errorCode: Int, @JvmField val errorMessage: String?, @JvmField val errorDetail: String?)

class Tencent private constructor(val appId: String, val context: Context) {
    private val token = QQToken(appId)

    var openId: String?
        get() = token.openId
        set(value) { token.openId = value }

    fun getQQToken(): QQToken = token

    fun setAccessToken(accessToken: String?, expiresIn: String?) {
        token.accessToken = accessToken
        token.expiresIn = expiresIn
    }

    fun login(activity: Activity, listener: IUiListener, params: Map<String, Any>?): Int {
        listener.onError(UiError(-6, "QQ is not installed and QQ's web login cannot be reached", null))
        return -1
    }

    companion object {
        private var permissionGranted = false

        @JvmStatic
        fun setIsPermissionGranted(granted: Boolean) { permissionGranted = granted }

        @JvmStatic
        fun createInstance(appId: String, context: Context, authorities: String?): Tencent = Tencent(appId, context)

        /** Results come only from the QQ activities, which never start here. */
        @JvmStatic
        fun onActivityResultData(requestCode: Int, resultCode: Int, data: Intent?, listener: IUiListener?): Boolean = false
    }
}
