/*
 * Gson model of a user record; each field maps to a snake_case JSON key and is nullable, so a key
 * absent from the JSON stays null.
 */
package com.ou.wordtree.managers.dcs.user

import com.google.gson.annotations.SerializedName
import java.util.Date

data class DcsUser (
    @SerializedName("user_id")
    var userId: Int? = null,
    @SerializedName("user_name")
    var userName: String? = null,
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("password")
    var password: String? = null,
    @SerializedName("login_type")
    var loginType: LoginType? = null,
    @SerializedName("login_identifier")
    var loginIdentifier: String? = null,
    @SerializedName("login_time")
    var loginTime: Date? = null,
    @SerializedName("create_time")
    var createTime: Date? = null,
    @SerializedName("image_addr")
    var imageAddr: String? = null,
    @SerializedName("device_type")
    var deviceType: String? = null,
    @SerializedName("user_code")
    var userCode: String? = null,
    @SerializedName("app_name")
    var appName: String? = null
) {
    /**
     * Holds the same JSON key strings as the SerializedName annotations above, one constant per
     * field, so other code can name a key without a string literal. A field added to the class
     * needs a matching entry here, or the two lists fall out of step.
     */
    enum class DcsUserField(val value: String) {
        UserId("user_id"),
        UserName("user_name"),
        Email("email"),
        Password("password"),
        LoginType("login_type"),
        LoginIdentifier("login_identifier"),
        LoginTime("login_time"),
        CreateTime("create_time"),
        ImageAddr("image_addr"),
        DeviceType("device_type"),
        UserCode("user_code"),
        AppName("app_name"),
    }
}
