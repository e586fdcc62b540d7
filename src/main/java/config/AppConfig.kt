package config

import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication

/**
 * App ids the sign-in SDKs are registered with (res/values/strings_net.xml).
 */
object AppConfig {
    val QQ_APP_ID: String
        get() = TEApplication.appContext.getString(R.string.qq_app_id)
}
