/*
 * Decides whether the alternate member screen may be used and opens HwMemberActivity; MemberRouter
 * checks canUseHw before any other choice.
 */
package app.member.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.util2.DeviceInfo
import com.ou.android.debug.DebugFlags
import com.ou.android.debug.LogSwitch
import com.ou.wordtree.root.setting.member.HwMemberActivity

object HwMemberLauncher {
    @JvmStatic
    fun canUseHw(): Boolean {
        LogSwitch.isLogEnabled()
        return DebugFlags.isProfiling() && DeviceInfo.isHuawei()
    }

    @JvmStatic
    fun launch(fromActivity: Context) {
        fromActivity.startActivity(Intent(fromActivity, HwMemberActivity::class.java))
        // Enter and exit animation resources.
        val transition = intArrayOf(2130772011, 2130772002)
        (fromActivity as? Activity)?.overridePendingTransition(transition[0], transition[1])
    }
}
