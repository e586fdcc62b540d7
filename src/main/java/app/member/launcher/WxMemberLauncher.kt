/*
 * Opens WxMemberActivity from the given context and, when that context is an Activity, applies the
 * same enter and exit transition that MemberRouter.launchMember uses.
 */
package app.member.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ou.wordtree.root.setting.member.WxMemberActivity

object WxMemberLauncher {
    @JvmStatic
    fun launch(fromActivity: Context) {
        fromActivity.startActivity(Intent(fromActivity, WxMemberActivity::class.java))
        // Enter and exit animation resources.
        val transition = intArrayOf(2130772011, 2130772002)
        (fromActivity as? Activity)?.overridePendingTransition(transition[0], transition[1])
    }
}
