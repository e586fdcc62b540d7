package login

import android.app.Activity
import android.content.Intent
import com.ou.wordtree.root.setting.login.LoginActivity

/**
 * Opens the sign-in screen (LoginActivity and its navigation graph of login, sign-up and reset
 * pages) from any screen that needs an account.
 */
object LoginHelper {
    @JvmStatic
    fun start(activity: Activity) {
        activity.startActivity(Intent(activity, LoginActivity::class.java))
    }
}
