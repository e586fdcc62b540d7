/*
 * Enumerates the actions a parsed link's type text can name. fromValue returns null for unknown
 * text, so LinkManager.openLink can try that text as a URL. show opens the matching screen;
 * Share_app goes through LinkManager's shareApp, which flags a pending reward.
 */
package app.link

import android.app.Activity
import app.instruction.InstructionActivityLauncher
import app.member.launcher.MemberRouter

// ===== 链接类型 =====

enum class LinkType(val value: String) {

    Instruction ("instruction"),    // 使用教程
    Share_app   ("share_app"),      // 分享APP
    Member_buy  ("member_buy");     // 会员购买界面

    companion object {
        fun fromValue(value: String?): LinkType? = when (value) {
            "instruction" -> Instruction
            "share_app"   -> Share_app
            "member_buy"  -> Member_buy
            else -> null // 默认值
        }
    }

    // 跳转到对应界面
    fun show(fromActivity: Activity, param: String? = null) {
        when (this) {
            Instruction -> InstructionActivityLauncher.launch(fromActivity)
            Share_app -> LinkManager.instance.shareApp(fromActivity)
            Member_buy -> MemberRouter.route(fromActivity)
        }
    }
}
