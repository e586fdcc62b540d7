package config

/**
 * WeChat app credentials used by WXEntryActivity's token exchange. The app id matches
 * R.string.wx_app_id; WeChat's app secret is not had here, so the exchange is refused by WeChat and
 * the sign-in ends in the app's failure message.
 */
object Constants {
    const val appId = "wx0000000000000000"
    const val appSecret = ""
}
