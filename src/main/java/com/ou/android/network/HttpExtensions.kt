/*
 * Extensions on Http that turn negative result codes into localized messages, read through the
 * application context, and decide whether a code means success; mapErrorMessage falls back to the
 * given message for any unlisted code.
 */
package com.ou.android.network

import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication

/**
 * Http 的扩展函数，提供网络错误消息本地化和返回码校验。
 */

/**
 * 从 Application context 获取字符串资源。
 */
fun Http.getStringResource(resId: Int): String = TEApplication.appContext.getString(resId)

/**
 * 根据错误码返回本地化错误消息。
 * 未知错误码时返回传入的原消息。
 */
fun Http.mapErrorMessage(code: Int?, message: String?): String? {
    // 字符串资源 ID
    return when (code) {
        -402 -> getStringResource(R.string.http_error_402)
        -405 -> getStringResource(R.string.http_error_405)
        -406 -> getStringResource(R.string.http_error_406)
        -410 -> getStringResource(R.string.http_error_410)
        -701 -> getStringResource(R.string.http_error_701)
        -702 -> getStringResource(R.string.http_error_702)
        else -> message
    }
}

/**
 * 判断返回码是否有效：正数或 null 视为有效。
 */
fun Http.isValidCode(code: Int?): Boolean {
    // 有效的 code 是正数
    if (code == null) {
        return true
    }
    // Zero and all negative codes, such as -402, count as invalid, while 1 passes.
    return code > 0
}
