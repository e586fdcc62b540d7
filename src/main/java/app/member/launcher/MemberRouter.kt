/*
 * Chooses which member screen to open from build and device flags and launches it, with
 * launchMember opening MemberActivity directly.
 */
package app.member.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ou.android.debug.DebugFlags
import com.ou.wordtree.root.setting.member.MemberActivity

object MemberRouter {
    @JvmStatic
    fun route(fromActivity: Context) {
        // Branches are tried in order, so the HwMemberLauncher check wins even in a debug build;
        // when neither of the first two matches, WxMemberLauncher is opened.
        when {
            HwMemberLauncher.canUseHw() -> HwMemberLauncher.launch(fromActivity)
            DebugFlags.isDebugBuild() -> launchMember(fromActivity)
            DebugFlags.isTracing() -> WxMemberLauncher.launch(fromActivity)
            else -> WxMemberLauncher.launch(fromActivity)
        }
    }

    @JvmStatic
    fun launchMember(fromActivity: Context) {
        fromActivity.startActivity(Intent(fromActivity, MemberActivity::class.java))
        // Enter and exit animation resources.
        val transition = intArrayOf(2130772011, 2130772002)
        (fromActivity as? Activity)?.overridePendingTransition(transition[0], transition[1])
    }
}
