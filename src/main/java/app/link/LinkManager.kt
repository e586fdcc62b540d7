/*
 * Singleton that holds the current notice title and link and opens links. refreshInstruction loads
 * an instruction for AppCfgManager's homeNoticeIndex, and applyInstruction runs inside
 * FileUtils.runAsync. applyInstruction clears the pair when the link's member limit or the index-0
 * switch rules it out, then re-calls the stored handler. openLink sends http(s) text to LinkOpener
 * and parses anything else as LinkData JSON to pick a LinkType. shareApp sets rewardPending for
 * non-members, which a later checkReward consumes once.
 */
package app.link

import com.ou.wordtree.R
import android.app.Activity
import app.dialog.FileUtils
import app.quota.LimitChecker
import app.quota.RewardCounter
import app.share.ShareHelper
import app.util2.ToastUtils
import com.google.gson.Gson
import com.ou.android.debug.DebugLog
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.instruction.Instruction
import com.ou.wordtree.managers.instruction.InstructionManager
import com.ou.wordtree.managers.marqueemanager.LinkData
import com.ou.wordtree.managers.servercfg.AppCfgManager
import ui.LinkOpener

// 跳转链接管理类
class LinkManager private constructor() {

    /**
     * The lazy block is synchronized, so createInstance, and its initialize call, runs once even
     * when first access comes from two threads.
     */
    companion object LinkManagerCompanion {
        // 获取单例实例
        @get:JvmName("instance")
        val instance: LinkManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }

        /**
         * Java callers get the same lazy instance as Kotlin's instance property.
         */
        @JvmStatic fun getInstance(): LinkManager = instance

        private fun createInstance(): LinkManager {
            val manager = LinkManager()
            manager.initialize()
            return manager
        }

        /**
         * change and error are ignored; only the instruction (possibly null) is applied, inside
         * FileUtils.runAsync, so the handler is called from within that block.
         */
        private fun onInstructionChanged(manager: LinkManager, change: Boolean, error: String?, instruction: Instruction?) {
            FileUtils.runAsync {
                applyInstruction(manager, instruction)
            }
        }

        /**
         * Fields are set first and then cleared by the rules. For example, a link
         * {"limit":"member"} seen by a non-member leaves both null. A null or unparseable link
         * gives null LinkData, so the limit resolves to All and the pair is kept.
         */
        private fun applyInstruction(manager: LinkManager, instruction: Instruction?) {
            manager._title = instruction?.title
            manager._link = instruction?.link

            // 判断是否返回显示
            val linkData = manager.parseLinkData(manager._link)
            val txtLimit = linkData?.limit
            val linkLimit = LinkLimit.fromValue(txtLimit)
            if (linkLimit == LinkLimit.Member) {
                if (!LimitChecker.instance.isMember()) {
                    manager._title = null
                    manager._link = null
                }
            } else if (linkLimit == LinkLimit.Nonmember) {
                if (LimitChecker.instance.isMember()) {
                    manager._title = null
                    manager._link = null
                }
            }

            // 判断总开关
            val homeNoticeIndex = AppCfgManager.instance.homeNoticeIndex
            // Checked after the limit rule, so index 0 clears the pair whatever the limit. The
            // index is read again here because it may have changed since refreshInstruction loaded
            // the instruction.
            if (homeNoticeIndex == 0) {
                manager._title = null
                manager._link = null
            }

            // 通知显示
            manager._handler?.let { manager.setHandler(it) }
        }
    }

    // 公开属性
    var isVisible: Boolean = false

    // 私有属性
    private var _title: String? = null
    private var _link: String? = null
    /**
     * Only one handler is kept; each setHandler call replaces it, and every refresh pushes the new
     * title and link to it.
     */
    private var _handler: ((title: String?, link: String?) -> Unit)? = null
    /**
     * Set only by shareApp for non-members, and reset by the first checkReward that sees it.
     */
    private var rewardPending: Boolean = false

    // 初始化方法
    private fun initialize() {
    }

    // 解析数据
    fun parseLinkData(txtData: String?): LinkData? {
        // Null input returns null without logging; malformed JSON is logged and also yields null.
        if (txtData == null) return null

        return try {
            val gson = Gson()
            gson.fromJson(txtData, LinkData::class.java)
        } catch (e: Exception) {
            DebugLog.logError(e.localizedMessage)
            null
        }
    }

    // 刷新提示
    fun refreshInstruction() {
        val idx = AppCfgManager.instance.homeNoticeIndex
        // A positive index loads asynchronously; zero or below clears the pair and notifies the
        // handler at once on the calling thread.
        if (idx > 0)
            InstructionManager.instance.loadInstruction(idx) { change, error, instruction ->
                onInstructionChanged(this, change, error, instruction)
            }
        else {
            this._title = null
            this._link = null
            this._handler?.let { setHandler(it) }
        }
    }

    // 打开提示链接
    fun openLink(fromActivity: Activity, link: String) {
        // 普通链接
        if (link.startsWith("http://") ||
            link.startsWith("https://")) {
            // When no notice title is loaded, an empty string is passed as the title.
            LinkOpener.openLink(fromActivity, this._title ?: "", link)
            return
        }

        // 需要属性结构
        val linkData = parseLinkData(link)
        if (linkData != null) {
            val linkType = LinkType.fromValue(linkData.type)
            if (linkType != null)
                linkType.show(fromActivity, linkData.param)
            else {
                val type = linkData.type ?: return
                if (type.startsWith("http://") ||
                    type.startsWith("https://"))
                    LinkOpener.openLink(fromActivity, this._title ?: "", type)
                else
                    ToastUtils.showError("open link type error: $type")
            }
        } else {
            ToastUtils.showError("open link not found.")
        }
    }

    // 跳转分享
    fun shareApp(fromActivity: Activity) {
        ShareHelper.shareAppLink(fromActivity)
        // 如果是会员，不记录 rewardPending
        if (!LimitChecker.instance.isMember())
            // Members never set the flag, so checkReward does nothing for them.
            rewardPending = true
    }

    // 检查是否需要奖励
    fun checkReward() {
        if (rewardPending) {
            // The flag is cleared before checking, so one share yields at most one reward attempt
            // even if the member state changed meanwhile.
            rewardPending = false
            // If member is true, acts as no-op
            if (!LimitChecker.instance.isMember()) {
                val rewardType = RewardCounter.RewardType.WordPronShareApp
                val added = RewardCounter.instance.addReward(rewardType, checkOnly = true)
                // Only a true result from addReward shows the toast with the reward count and
                // remaining count, then refreshes the reward steps.
                if (added) {
                    val rewardCount = rewardType.rewardCount
                    val remain = LimitChecker.instance.remainingCount
                    val str = TEApplication.appContext.getString(R.string.adreward_counts, rewardCount, remain)
                    ToastUtils.showMessage(str)

                    RewardCounter.instance.refreshRewardSteps(rewardType)
                }
            }
        }
    }

    // 设置显示与跳转
    fun setHandler(block: (title: String?, link: String?) -> Unit) {
        this._handler = block
        // The block is called right away with the current values, which are nulls before any
        // refresh has filled them.
        block(this._title, this._link)
    }

}
