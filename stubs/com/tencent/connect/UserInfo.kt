/*
 * Stand-in for the QQ Open SDK (com.tencent.connect.UserInfo): the profile request needs QQ's
 * server; without a signed-in token it fails as the SDK does.
 */
package com.tencent.connect

import android.content.Context
import com.tencent.connect.auth.QQToken
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

class UserInfo(val context: Context, val token: QQToken) {
    fun getUserInfo(listener: IUiListener) {
        listener.onError(UiError(-1, "QQ's user-info service cannot be reached", null))
    }
}
