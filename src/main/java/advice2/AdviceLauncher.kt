/*
 * Starts AdviceActivity from whatever Context the caller passes, opening the advice screen.
 */
package advice2

import android.content.Context
import android.content.Intent
import com.ou.wordtree.root.setting.advice.AdviceActivity

object AdviceLauncher {

    /**
     * JvmStatic lets Java callers write AdviceLauncher.openAdvice without going through INSTANCE.
     */
    @JvmStatic
    fun openAdvice(fromActivity: Context) {
        val intent = Intent(fromActivity, AdviceActivity::class.java)
        fromActivity.startActivity(intent)
    }


}
