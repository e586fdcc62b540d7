/*
 * Decides whether the current user may use a feature, and members pass every check. Membership
 * comes from whether PurchaseRepository's current record is active, or from debugOverride while
 * logging is enabled. Lock checks refuse a non-member only when the matching AppCfgManager flag is
 * set. Quota checks compare limits from AppCfgManager with DailyCounter counts, the stored book
 * count or a threshold from the caller. On a refusal, a check routes to MemberRouter when it is
 * given an Activity and shows a toast when its flag is true; no check increments a count.
 */
package app.quota

import android.app.Activity
import app.ext.formatDate
import app.legacy.BookManager
import app.member.launcher.MemberRouter
import app.purchase.PurchaseRepository
import app.util2.ToastUtils
import com.ou.android.debug.LogSwitch
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.servercfg.AppCfgManager
import java.util.Date

class LimitChecker {

    /**
     * Has an effect only while LogSwitch.isLogEnabled() is true. Then isMember is true, expiryDate
     * is the current time and expiryText is a fixed debug text.
     */
    private var debugOverride = false

    // Members get a practically unlimited value.
    private val challengeLimit: Int
        get() {
            if (isMember()) return 1073741823
            return AppCfgManager.instance.challengeTimes
        }

    /**
     * Each limit getter reads AppCfgManager on every access, so a changed server value applies at
     * the next check with no caching here.
     */
    private val dictShowLimit: Int
        get() {
            if (isMember()) return 1073741823
            return AppCfgManager.instance.dictShowTimes
        }

    private val eBookLimit: Int
        get() {
            if (isMember()) return 1073741823
            return AppCfgManager.instance.eBookMaxCount
        }

    private val examplePronLimit: Int
        get() {
            if (isMember()) return 1073741823
            return AppCfgManager.instance.examplePronTimes
        }

    /**
     * freePlanDayLimit and freeUnitLimit are compared with a threshold from the caller in
     * checkPronLimit and checkDailyLimit, not with a DailyCounter count.
     */
    private val freePlanDayLimit: Int
        get() {
            if (isMember()) return 1073741823
            return AppCfgManager.instance.freePlanDayOfsCount
        }

    private val freeUnitLimit: Int
        get() {
            if (isMember()) return 1073741823
            return AppCfgManager.instance.freeUnitsCount
        }

    private val onlineDictLimit: Int
        get() {
            if (isMember()) return 1073741823
            return AppCfgManager.instance.onlineDictTimes
        }

    private val wordPronLimit: Int
        get() {
            if (isMember()) return 1073741823
            return AppCfgManager.instance.wordPronTimes
        }

    companion object {
        private val lazyInstance: Lazy<LimitChecker> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }

        fun getInstance(): LimitChecker {
            return lazyInstance.value
        }

        val instance: LimitChecker @JvmName("instance") get() = getInstance()
        fun getLazyInstance(): LimitChecker = getInstance()
        fun get(): LimitChecker = getInstance()

        private fun createInstance(): LimitChecker {
            val instance = LimitChecker()
            instance.init()
            return instance
        }
    }

    private fun init() {
    }

    fun isMember(): Boolean {
        if (LogSwitch.isLogEnabled() && debugOverride) {
            return true
        }
        // When there is no current record, the user counts as not a member.
        val record = PurchaseRepository.getInstance().getCurrentRecord()
        return record?.isActive() ?: false
    }

    /**
     * Both properties rename their getters, because the default JVM names isMember and isNotMember
     * would clash with the functions that have those names.
     */
    val isMember: Boolean @JvmName("isMemberValue") get() = isMember()
    val isNotMember: Boolean @JvmName("isNotMemberValue") get() = isNotMember()

    val remainingCount: Int get() {
        // Free word pronunciations are the configured limit plus today's share and ad credits from
        // RewardCounter, minus today's WordPron uses. Example: a limit of 20, share 30, ad 10 and
        // 55 used gives 5. With 70 used the result is -10, which is clamped to 0 below.
        val remaining = wordPronLimit + RewardCounter.getInstance().getCount(RewardCounter.RewardType.WordPronShareApp) + RewardCounter.getInstance().getCount(RewardCounter.RewardType.WordPronRewardAd) - DailyCounter.getInstance().getCount(DailyCounter.CountType.WordPron)
        if (remaining <= 0) {
            return 0
        } else {
            return remaining
        }
    }

    fun isNotMember(): Boolean {
        return !isMember()
    }

    val expiryDate: Date? get() {
        if (LogSwitch.isLogEnabled() && debugOverride) {
            return Date()
        }
        val record = PurchaseRepository.getInstance().getCurrentRecord()
        return record?.getExpireDate()
    }

    val expiryText: String get() {
        if (LogSwitch.isLogEnabled() && debugOverride) {
            return "<DEBUG>会员无限期"
        }
        // Falls back to an empty string when there is no record or the record gives no expiry
        // date.
        return expiryDate?.formatDate() ?: ""
    }

    fun checkPronunciationAllowed(autoDialog: Boolean, context: Activity?): Boolean {
        // With the lock flag off, every user passes, member or not. The other lock checks below
        // follow the same order of tests.
        if (!AppCfgManager.instance.isLockAutoPron) return true
        if (isMember()) return true
        if (context != null) {
            // Routing and the toast do not depend on each other. An Activity without autoDialog
            // only routes, and autoDialog without an Activity only shows the toast.
            MemberRouter.route(context)
        }
        if (autoDialog) {
            ToastUtils.show(TEApplication.appContext.getString(R.string.tips_lock_auto_pron))
        }
        return false
    }

    fun checkChallengeLimit(autoDialog: Boolean, context: Activity?): Boolean {
        if (isMember()) return true
        // Refuses once today's count has reached the limit. With a limit of 3, counts 0 to 2 pass
        // and a count of 3 is refused.
        if (challengeLimit <= DailyCounter.getInstance().getCount(DailyCounter.CountType.Challenge)) {
            if (context != null) {
                MemberRouter.route(context)
            }
            if (autoDialog) {
                ToastUtils.show(TEApplication.appContext.getString(R.string.tips_member_description_day, challengeLimit))
            }
            return false
        }
        return true
    }

    fun checkWordQuizAllowed(autoDialog: Boolean, context: Activity?): Boolean {
        if (!AppCfgManager.instance.isLockTorrerix) return true
        if (isMember()) return true
        if (context != null) {
            MemberRouter.route(context)
        }
        if (autoDialog) {
            ToastUtils.show(TEApplication.appContext.getString(R.string.tips_lock_zhongqian_exam))
        }
        return false
    }

    /**
     * s_savePron controls only the toast. With the defaults, a refusal shows the toast and does
     * not route.
     */
    fun checkPronLimit(threshold: Int, s_savePron: Boolean = true, context: Activity? = null): Boolean {
        if (isMember()) return true
        // The comparison is strict, so a threshold equal to the limit passes. With a limit of 3, a
        // threshold of 3 passes and 4 is refused.
        if (freePlanDayLimit < threshold) {
            if (context != null) {
                MemberRouter.route(context)
            }
            if (s_savePron) {
                ToastUtils.show(TEApplication.appContext.getString(R.string.tips_member_description_per_day))
            }
            return false
        }
        return true
    }

    fun checkDictShowLimit(autoDialog: Boolean, context: Activity?): Boolean {
        if (isMember()) return true
        // Follows the same reached-the-limit rule as checkChallengeLimit, using the DictShow
        // count; the example-pronunciation and online-dictionary checks below do the same.
        if (dictShowLimit <= DailyCounter.getInstance().getCount(DailyCounter.CountType.DictShow)) {
            if (context != null) {
                MemberRouter.route(context)
            }
            if (autoDialog) {
                ToastUtils.show(TEApplication.appContext.getString(R.string.tips_member_description_word, dictShowLimit))
            }
            return false
        }
        return true
    }

    fun checkWordCountLimit(autoDialog: Boolean = true, context: Activity? = null): Boolean {
        if (isMember()) return true
        // Only books with an id of 1001 or more count towards the limit.
        var count = 0
        for (e in BookManager.getInstance().getBooks()) {
            // A book with a null id is taken as 0, so it is skipped.
            if ((e.getId() ?: 0) < 1001) continue
            count++
        }
        // Passes while the counted books are below eBookLimit. With a limit of 2, a user who
        // already holds two such books is refused.
        if (count < eBookLimit) {
            return true
        }
        if (context != null) {
            MemberRouter.route(context)
        }
        if (autoDialog) {
            ToastUtils.show(TEApplication.appContext.getString(R.string.tips_member_description_list))
        }
        return false
    }

    fun checkExamplePronLimit(autoDialog: Boolean, context: Activity?): Boolean {
        if (isMember()) return true
        if (examplePronLimit <= DailyCounter.getInstance().getCount(DailyCounter.CountType.ExamplePron)) {
            if (context != null) {
                MemberRouter.route(context)
            }
            if (autoDialog) {
                ToastUtils.show(TEApplication.appContext.getString(R.string.tips_member_description_reject_word, examplePronLimit))
            }
            return false
        }
        return true
    }

    fun checkHideTransAllowed(autoDialog: Boolean, context: Activity?): Boolean {
        if (!AppCfgManager.instance.isLockHideTrans) return true
        if (isMember()) return true
        if (context != null) {
            MemberRouter.route(context)
        }
        if (autoDialog) {
            ToastUtils.show(TEApplication.appContext.getString(R.string.tips_lock_hidetrans))
        }
        return false
    }

    fun checkNightModeAllowed(autoDialog: Boolean, context: Activity?): Boolean {
        if (!AppCfgManager.instance.isLockNightMode) return true
        if (isMember()) return true
        if (context != null) {
            MemberRouter.route(context)
        }
        if (autoDialog) {
            ToastUtils.show(TEApplication.appContext.getString(R.string.tips_lock_night_mode))
        }
        return false
    }

    fun checkOnlineDictLimit(autoDialog: Boolean, context: Activity?): Boolean {
        if (isMember()) return true
        if (onlineDictLimit <= DailyCounter.getInstance().getCount(DailyCounter.CountType.OnlineDict)) {
            if (context != null) {
                MemberRouter.route(context)
            }
            if (autoDialog) {
                ToastUtils.show(TEApplication.appContext.getString(R.string.tips_member_description_online_dict, onlineDictLimit))
            }
            return false
        }
        return true
    }

    fun checkRetestMistakeAllowed(autoDialog: Boolean, context: Activity?): Boolean {
        if (!AppCfgManager.instance.isLockRetestMistake) return true
        if (isMember()) return true
        if (context != null) {
            MemberRouter.route(context)
        }
        if (autoDialog) {
            ToastUtils.show(TEApplication.appContext.getString(R.string.tips_lock_retestmistake))
        }
        return false
    }

    fun checkSameRootAllowed(autoDialog: Boolean, context: Activity?): Boolean {
        if (!AppCfgManager.instance.isLockSameRoot) return true
        if (isMember()) return true
        if (context != null) {
            MemberRouter.route(context)
        }
        if (autoDialog) {
            ToastUtils.show(TEApplication.appContext.getString(R.string.tips_lock_same_root))
        }
        return false
    }

    fun checkDailyLimit(threshold: Int, s_remindPayVip: Boolean, context: Activity?): Boolean {
        if (isMember()) return true
        // Uses the same strict comparison as checkPronLimit, against freeUnitLimit: only a
        // threshold above the limit is refused.
        if (freeUnitLimit < threshold) {
            if (context != null) {
                MemberRouter.route(context)
            }
            if (s_remindPayVip) {
                ToastUtils.show(TEApplication.appContext.getString(R.string.tips_member_description_today))
            }
            return false
        }
        return true
    }

    fun checkFreeRemaining(s_remindPayVip: Boolean): Boolean {
        if (isMember()) return true
        // Tests for exactly 0, which works because remainingCount is never below 0.
        if (remainingCount == 0) {
            if (s_remindPayVip) {
                // The toast shows wordPronLimit alone, without the reward credits counted in
                // remainingCount. No Activity is taken, so this check never routes.
                ToastUtils.show(TEApplication.appContext.getString(R.string.tips_member_description_remaining_free, wordPronLimit))
            }
            return false
        }
        return true
    }

    /**
     * Both of these aliases lead to the same-root lock check.
     */
    fun checkCognatesAllowed(autoDialog: Boolean, context: Activity?): Boolean = checkSameRootAllowed(autoDialog, context)
    fun isFeatureAllowed(autoDialog: Boolean, context: Activity?): Boolean = checkSameRootAllowed(autoDialog, context)
    fun isWordQuizAllowed(autoDialog: Boolean, context: Activity?): Boolean = checkWordQuizAllowed(autoDialog, context)
    /**
     * Leads to the night-mode lock check.
     */
    fun checkMemberAccess(autoDialog: Boolean, context: Activity?): Boolean = checkNightModeAllowed(autoDialog, context)
    fun checkAllowed(autoDialog: Boolean, context: Activity?): Boolean = checkWordCountLimit(autoDialog, context)
    /**
     * Uses the defaults of checkWordCountLimit, so a refusal shows the toast and never routes.
     */
    fun checkImportLimit(): Boolean = checkWordCountLimit()
    fun checkEbookAllowed(autoDialog: Boolean = true, activity: Activity? = null): Boolean = checkWordCountLimit(autoDialog, activity)
    /**
     * These three aliases pass autoDialog as the toast flag and give no Activity, so a refusal
     * never routes to MemberRouter.
     */
    fun checkDayLimit(day: Int, autoDialog: Boolean): Boolean = checkPronLimit(day, autoDialog)
    fun canStudyDay(day: Int, autoDialog: Boolean): Boolean = checkPronLimit(day, autoDialog)
    fun checkQuota(day: Int, autoDialog: Boolean): Boolean = checkPronLimit(day, autoDialog)
}
