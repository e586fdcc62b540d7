/*
 * Lists the login platforms with the strings that are stored in preferences and sent to the
 * server.
 */
package com.ou.wordtree.managers.dcs.user

enum class LoginType(val value: String) {
    Email("email"),
    QQ("qq"),
    Wechat("wechat"),
    Wechat_QR("wechat_qr"),
    Huawei("huawei"),
    Facebook("facebook");

    companion object {
        /**
         * Maps a stored string back to its constant; null or any unrecognized value yields Email.
         */
        fun fromValue(value: String?): com.ou.wordtree.managers.dcs.user.LoginType {
            if (value != null) {
                when (value) {
                    "email" -> return Email
                    "wechat_qr" -> return Wechat_QR
                    "huawei" -> return Huawei
                    "qq" -> return QQ
                    "facebook" -> return Facebook
                    "wechat" -> return Wechat
                }
            }
            return Email
        }
    }
}
