/*
 * Holds integer app settings, plus optional display names, keyed by AppCfgKey constant names.
 * Values come in three layers: enum defaults, then values stored in SharedPreferences, then values
 * fetched from the server. The first access builds a lazy singleton that loads defaults and stored
 * values into two in-memory maps, then calls refreshServerConfigs, which fetches only when the
 * network check and a TimeGate interval allow it. A successful fetch overwrites matching keys,
 * writes both maps back to preferences under "v:" and "n:" prefixes, and posts an
 * "app_cfg_updated_from_server" notification. All typed getters read the maps and fall back to the
 * key's defaultValue; several pick the WTT or WTS variant by the saved language index.
 */
package com.ou.wordtree.managers.servercfg

import android.content.Context
import app.quota.LimitChecker
import app.ui.util.LanguageManager
import app.ui.util.NotificationCenter
import app.util2.ToastUtils
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.TimeGate
import com.ou.wordtree.util.NetworkGuard

/**
 * 服务器上使用 AppCfgKey 做为 ServerCfg 的 key。
 * 应用内配置放在服务器上，由 ServerCfgManager 获取到本地，
 * AppCfgManager 获取到参数后，保存到 SharedPreferences，整个应用通用。
 */
class AppCfgManager private constructor() {
    /**
     * Current integer value per AppCfgKey name. After loadFromPrefs it holds an entry for every
     * key in getAllKeys, so the getters' "?: defaultValue" fallbacks only matter for a constant
     * left out of that list.
     */
    private val intValues = mutableMapOf<String,Int>()
    /**
     * Optional display name per key name, filled only from the "n:" preference entries or from
     * server entries that carry a name; getCfgName returns null for keys absent here.
     */
    private val names = mutableMapOf<String,String>()

    /**
     * Saved language index 0 selects the WTT-prefixed keys in the getters below; any other index
     * selects the WTS-prefixed keys.
     */
    private fun isWttVersion(): Boolean = LanguageManager.getInstance().getSavedLanguageIndex() == 0

    /**
     * Builds intValues in three layers: the enum default, then the stored value. Example for
     * N_WordPron_Times: with "v:N_WordPron_Times"=50 stored the value is 50; with only the
     * unprefixed "N_WordPron_Times"=60 it is 60; with neither it stays 80.
     */
    private fun loadFromPrefs() {
        // 首先应用默认值：未设置则保持默认
        for (k in AppCfgKey.getAllKeys()) intValues[k.name] = k.defaultValue

        val ctx = TEApplication.appContext
        val sp = ctx.getSharedPreferences("S_AppCfg_Manager_pref", Context.MODE_PRIVATE)
        sp?.let { p ->
            for (k in AppCfgKey.getAllKeys()) {
                // The "v:" prefixed entry is the form saveToPrefs writes, so it wins over the
                // unprefixed key whenever both exist.
                val valKey = "v:${k.name}"
                val eVal = if (p.contains(valKey)) {
                    p.getInt(valKey, k.defaultValue)
                } else {
                    p.getInt(k.name, k.defaultValue) // fallback to the unprefixed key
                }
                intValues[k.name] = eVal

                // Names are read only from the "n:" prefixed form; a missing entry leaves any
                // existing name untouched rather than clearing it.
                val nameVal = p.getString("n:${k.name}", null)
                nameVal?.let { names[k.name] = it }
            }
        }
    }

    /**
     * Persists both maps under the same preference file loadFromPrefs reads, so the next cold
     * start sees the last fetched values even without network.
     */
    private fun saveToPrefs() {
        val ctx = TEApplication.appContext
        val sp = ctx.getSharedPreferences("S_AppCfg_Manager_pref", Context.MODE_PRIVATE)
        sp?.let { p ->
            val ed = p.edit()

            // Every entry in intValues is written, defaults included. Once this has run,
            // loadFromPrefs always takes the "v:" branch for these keys and never reads the
            // unprefixed key again.
            intValues.forEach { (key, v) ->
                ed.putInt("v:$key", v)
            }

            names.forEach { (key, n) ->
                ed.putString("n:$key", n)
            }
            // commit writes synchronously on the calling thread and returns a result that is not
            // checked here.
            ed.commit()
        }
    }

    /**
     * Order matters: stored values must be in the maps before a server fetch, so fetched values
     * overwrite them and not the other way round.
     */
    private fun init() {
        // 1) 从 prefs 加载各项配置（未覆盖的用默认）
        loadFromPrefs()
        // 2) 在线刷新
        refreshServerConfigs()
    }

    /**
     * Safe to call repeatedly. It does nothing without network or before the TimeGate interval for
     * updateServerConfigs has elapsed.
     */
    fun refreshServerConfigs() {
        // The false argument is passed straight to NetworkGuard; when the check fails, the method
        // returns without touching the TimeGate, so a later call can try again.
        if (!NetworkGuard.ensureNetworkOptional(TEApplication.appContext, false))
            return

        val rt = TimeGate.RefreshType.updateServerConfigs
        if (TimeGate.isTimeUp(rt)) {
            fetchServerConfigs()
            // The gate is marked as run right after fetchServerConfigs is called, so another call
            // within the interval skips the fetch.
            TimeGate.saveResult(rt, true)
        }
    }

    /**
     * 从服务器获取配置，应用到 intValues/names，并写入 SharedPreferences。
     */
    fun fetchServerConfigs() {
        // Unlike refreshServerConfigs, this applies no network or time gate, so calling it
        // directly always issues a request.
        ServerCfgManager.instance.loadServerCfgs { success, msg, sCfgs ->
            if (success) {
                // 刷新
                sCfgs?.let { list ->
                    for (k in AppCfgKey.getAllKeys()) {
                        // Only server entries whose key equals an AppCfgKey constant name are
                        // used, and only the first match per key. Keys missing from the list keep
                        // their current value; unknown server keys are ignored.
                        val hit = list.firstOrNull { it.key == k.name }
                        // Value and name are applied independently. An entry with a value but no
                        // name updates only intValues, and one with a name but no value updates
                        // only names.
                        hit?.value?.let { intValues[k.name] = it.toInt() }
                        hit?.name?.let { names[k.name] = it }
                    }
                }
                // Saves even when sCfgs is null, which simply rewrites the current maps.
                saveToPrefs()

                // 发布通知让 UI 刷新显示
                NotificationCenter.getInstance()
                    .notifyObservers("app_cfg_updated_from_server", this)
                ToastUtils.showToast("刷新ServerCfg成功")
            } else {
                // A null failure message shows an empty toast text.
                ToastUtils.showToast(msg ?: "")
            }
        }
    }

    // =========================
    // App Cfg 的枚举
    // =========================
    enum class AppCfgKey {
        /**
         * Every constant needs a branch in defaultValue, because that `when` has no else branch.
         * To be loaded, fetched or saved, a constant must also be listed in getAllKeys.
         */
        Android_WTS_Home_Notice_idx_in_Instruction,
        Android_WTT_Home_Notice_idx_in_Instruction,
        Android_TT_Home_Notice_idx_in_Instruction,

        Android_WTS_ShareAppLink_idx_in_Instruction,
        Android_WTT_ShareAppLink_idx_in_Instruction,
        Android_TT_ShareAppLink_idx_in_Instruction,

        IOS_SubscribePriceShowIntroductoryFirst,
        Android_SubscribePrice_is_Show_PriceTip,
        Android_HwMember_Show_ConsumablePriceAsMonths_is_ON,
        Android_HwMember_Show_ConsumablePriceButtons_is_ON,
        Android_WxMember_Show_PriceButtons_MoreThan1Year_is_ON,
        Android_Member_Show_5YearPriceButton_is_ON,
        IOS_Show_Wx_QRLogin_When_Weixin_Not_installed,
        AutoRefreshSubscriptionInfo_is_ON,
        AutoRefreshSubscriptionInfo_Interval_Minutes,

        CosAuditCheckForSignup_is_ON,
        CosAuditCheckForLogin_is_ON,
        CosAuditCheckForMemo_is_ON,

        CBook_Useable_is_ON, // 是否启用 CBook
        CBook_AutoUpdateCheck_is_ON, // CBook 是否执行自动更新检查
        CBook_AutoUpdateCheck_Interval_Minutes, // 两次自动检查更新的时间间隔（分钟）
        CBookList_AutoUpdateCheck_is_ON, // 是否执行 CBookList 的自动更新检查

        // 会员/非会员是否使用在线发音
        M_MemberUseCloudSound,
        N_NonMemberUseCloudSound,

        N_WordPron_Times,
        N_ExamplePron_Times,
        N_DictShow_Times,
        N_Free_Units_Count,
        N_Lock_AutoPron,

        N_Lock_NightMode,
        N_Lock_HideTrans,
        N_Lock_RetestMistake,
        N_Free_Plan_DayOfs_Count,
        N_Lock_Torrerix,
        N_Lock_SameRoot,
        N_OnlineDict_Times,
        N_Challenge_Times,
        N_EBook_MaxCount,

        // The following args is designed for Daily Rewards (G前缀)
        G_WTS_FirstInstall, G_WTS_EveryDayStudy, G_WTS_EveryDayTest, G_WTS_ShareApp, G_WTS_WatchAd,
        G_WTT_FirstInstall, G_WTT_EveryDayStudy, G_WTT_EveryDayTest, G_WTT_ShareApp, G_WTT_WatchAd,
        G_TT_FirstInstall, G_TT_EveryDayStudy, G_TT_EveryDayTest, G_TT_ShareApp, G_TT_WatchAd;

        /**
         * Fallback value used when neither preferences nor the server supply one. Flags use 1 for
         * on; for example, CBook_AutoUpdateCheck_Interval_Minutes defaults to 2880, which is 2 ×
         * 24 × 60 minutes.
         */
        val defaultValue: Int
            get() = when (this) {
                Android_WTS_Home_Notice_idx_in_Instruction -> 1 // 默认值 1
                Android_WTT_Home_Notice_idx_in_Instruction -> 2 // 默认值 2
                Android_TT_Home_Notice_idx_in_Instruction -> 3 // 默认值 3

                Android_WTS_ShareAppLink_idx_in_Instruction -> 11 // 默认值 11
                Android_WTT_ShareAppLink_idx_in_Instruction -> 12 // 默认值 12
                Android_TT_ShareAppLink_idx_in_Instruction -> 13 // 默认值 13

                IOS_SubscribePriceShowIntroductoryFirst -> 1 // 默认值 1（是否先显示引导价）
                Android_SubscribePrice_is_Show_PriceTip -> 1 // 默认值 1（是否显示 PriceTip）

                Android_HwMember_Show_ConsumablePriceAsMonths_is_ON -> 0 // 默认值 0（ConsumablePrice 是否按月显示）
                Android_HwMember_Show_ConsumablePriceButtons_is_ON -> 1 // 默认值 1（是否显示消耗品价格按钮）
                Android_WxMember_Show_PriceButtons_MoreThan1Year_is_ON -> 1 // 默认值 1（Wx会员页面是否显示超过 1 年的价格按钮）
                Android_Member_Show_5YearPriceButton_is_ON -> 1 // 默认值 1（是否显示 5 年会员价格按钮）

                IOS_Show_Wx_QRLogin_When_Weixin_Not_installed -> 1 // 默认值 1（在没有微信时，是否显示扫码登录按钮）

                AutoRefreshSubscriptionInfo_is_ON -> 1 // 默认值 1（是否自动刷新订阅信息）
                AutoRefreshSubscriptionInfo_Interval_Minutes -> 720 // 默认值 720 分钟（两次自动刷新的时间间隔）
                CosAuditCheckForSignup_is_ON -> 1 // 默认值 1
                CosAuditCheckForLogin_is_ON -> 1 // 默认值 1
                CosAuditCheckForMemo_is_ON -> 1 // 默认值 1

                CBook_Useable_is_ON -> 1 // 默认值 1（是否启用 CBook）
                CBook_AutoUpdateCheck_is_ON -> 1 // 默认值 1（是否执行 CBook 的自动更新检查）
                CBook_AutoUpdateCheck_Interval_Minutes -> 2880 // 默认值 2880 分钟（两次自动检查更新的时间间隔：2 天）
                CBookList_AutoUpdateCheck_is_ON -> 1 // 默认值 1（是否执行 CBookList 的自动更新检查）

                M_MemberUseCloudSound -> 1 // 默认值 1（是否启用在线发音）-> 会员
                N_NonMemberUseCloudSound -> 1 // 默认值 1（是否启用在线发音）-> 非会员

                N_WordPron_Times -> 80 // 默认值 80 次
                N_ExamplePron_Times -> 10 // 默认值 10 次（例句发音的免费数量）
                N_DictShow_Times -> 10 // 默认值 10 次
                N_Free_Units_Count -> 100 // 默认值 100
                N_Lock_AutoPron -> 1 // 默认值 1
                N_Lock_NightMode -> 1 // 默认值 1（夜间模式）
                N_Lock_HideTrans -> 1 // 默认值 1
                N_Lock_RetestMistake -> 1 // 默认值 1
                N_Free_Plan_DayOfs_Count -> 5 // 默认值 5
                N_Lock_Torrerix -> 1 // 默认值 1 （词根解锁）
                N_Lock_SameRoot -> 1 // 默认值 1 （同根解锁）
                N_OnlineDict_Times -> 100 // 默认值 100
                N_Challenge_Times -> 10 // 默认值 10
                N_EBook_MaxCount -> 1 // 默认值 1 (EBook 最大数量)

                // G_xxx 的默认值设置
                G_WTS_FirstInstall -> 100; G_WTS_EveryDayStudy -> 10; G_WTS_EveryDayTest -> 10; G_WTS_ShareApp -> 300; G_WTS_WatchAd -> 10

                G_WTT_FirstInstall -> 100; G_WTT_EveryDayStudy -> 10; G_WTT_EveryDayTest -> 10; G_WTT_ShareApp -> 300; G_WTT_WatchAd -> 10

                G_TT_FirstInstall -> 100; G_TT_EveryDayStudy -> 10; G_TT_EveryDayTest -> 10; G_TT_ShareApp -> 300; G_TT_WatchAd -> 10
            }

        companion object {
            /**
             * Drives every loop in loadFromPrefs and fetchServerConfigs. A constant left out of
             * this list is never read from preferences or the server, and its getters always
             * return defaultValue.
             */
            fun getAllKeys(): List<AppCfgKey> = listOf(
                Android_WTS_Home_Notice_idx_in_Instruction,
                Android_WTT_Home_Notice_idx_in_Instruction,
                Android_TT_Home_Notice_idx_in_Instruction,

                Android_WTS_ShareAppLink_idx_in_Instruction,
                Android_WTT_ShareAppLink_idx_in_Instruction,
                Android_TT_ShareAppLink_idx_in_Instruction,

                IOS_SubscribePriceShowIntroductoryFirst,
                Android_SubscribePrice_is_Show_PriceTip,
                Android_HwMember_Show_ConsumablePriceAsMonths_is_ON,
                Android_HwMember_Show_ConsumablePriceButtons_is_ON,
                Android_WxMember_Show_PriceButtons_MoreThan1Year_is_ON,
                Android_Member_Show_5YearPriceButton_is_ON,
                IOS_Show_Wx_QRLogin_When_Weixin_Not_installed,
                AutoRefreshSubscriptionInfo_is_ON,
                AutoRefreshSubscriptionInfo_Interval_Minutes,

                CosAuditCheckForSignup_is_ON,
                CosAuditCheckForLogin_is_ON,
                CosAuditCheckForMemo_is_ON,

                CBook_Useable_is_ON, // 是否启用 CBook
                CBook_AutoUpdateCheck_is_ON,
                CBook_AutoUpdateCheck_Interval_Minutes,
                CBookList_AutoUpdateCheck_is_ON,

                M_MemberUseCloudSound,
                N_NonMemberUseCloudSound,

                N_WordPron_Times,
                N_ExamplePron_Times,
                N_DictShow_Times,
                N_Free_Units_Count,
                N_Lock_AutoPron,
                N_Lock_NightMode,
                N_Lock_HideTrans,
                N_Lock_RetestMistake,
                N_Free_Plan_DayOfs_Count,
                N_Lock_Torrerix,
                N_Lock_SameRoot,
                N_OnlineDict_Times,
                N_Challenge_Times,
                N_EBook_MaxCount,

                G_WTS_FirstInstall, G_WTS_EveryDayStudy, G_WTS_EveryDayTest, G_WTS_ShareApp, G_WTS_WatchAd,
                G_WTT_FirstInstall, G_WTT_EveryDayStudy, G_WTT_EveryDayTest, G_WTT_ShareApp, G_WTT_WatchAd,
                G_TT_FirstInstall, G_TT_EveryDayStudy, G_TT_EveryDayTest, G_TT_ShareApp, G_TT_WatchAd
            )
        }
    }

    // 快捷函数
    val autoRefreshIntervalMinutes: Int
        get() = intValues[AppCfgKey.AutoRefreshSubscriptionInfo_Interval_Minutes.name]
            ?: AppCfgKey.AutoRefreshSubscriptionInfo_Interval_Minutes.defaultValue

    /**
     * Returns the stored or fetched interval as is; the code here applies no range check, so 0 or
     * a negative value would pass through.
     */
    val cBookAutoUpdateIntervalMinutes: Int
        get() = intValues[AppCfgKey.CBook_AutoUpdateCheck_Interval_Minutes.name]
            ?: AppCfgKey.CBook_AutoUpdateCheck_Interval_Minutes.defaultValue

    // 每日奖励放在一个列表中返回
    val dailyRewards: List<Triple<String, Int, String?>>
        get() {
            // Picks the four WTT or WTS reward keys by language index; WatchAd is not part of this
            // list and is exposed separately by watchAdReward.
            val keys = if (isWttVersion()) listOf(
                AppCfgKey.G_WTT_FirstInstall,
                AppCfgKey.G_WTT_EveryDayStudy,
                AppCfgKey.G_WTT_EveryDayTest,
                AppCfgKey.G_WTT_ShareApp
            ) else
                listOf(
                    AppCfgKey.G_WTS_FirstInstall,
                    AppCfgKey.G_WTS_EveryDayStudy,
                    AppCfgKey.G_WTS_EveryDayTest,
                    AppCfgKey.G_WTS_ShareApp
                )

            // Each result is (key name, amount, display name or null), in the order of the keys
            // list above.
            return keys.mapNotNull { k ->
                val cost = intValues[k.name] ?: k.defaultValue
                // Keys whose amount is zero or negative are dropped. For example, if the server
                // sets G_WTS_ShareApp to 0, a WTS user gets three entries: FirstInstall,
                // EveryDayStudy and EveryDayTest.
                if (cost <= 0) null else Triple(k.name, cost, names[k.name])
            }
        }

    /**
     * Same WTT/WTS choice as dailyRewards, but the amount is returned even when it is zero or
     * negative.
     */
    val firstInstallReward: Int
        get() = if (isWttVersion()) intValues[AppCfgKey.G_WTT_FirstInstall.name]
            ?: AppCfgKey.G_WTT_FirstInstall.defaultValue
        else intValues[AppCfgKey.G_WTS_FirstInstall.name]
            ?: AppCfgKey.G_WTS_FirstInstall.defaultValue

    val shareAppReward: Int
        get() = if (isWttVersion()) intValues[AppCfgKey.G_WTT_ShareApp.name]
            ?: AppCfgKey.G_WTT_ShareApp.defaultValue
        else intValues[AppCfgKey.G_WTS_ShareApp.name]
            ?: AppCfgKey.G_WTS_ShareApp.defaultValue

    val watchAdReward: Int
        get() = if (isWttVersion()) intValues[AppCfgKey.G_WTT_WatchAd.name]
            ?: AppCfgKey.G_WTT_WatchAd.defaultValue
        else intValues[AppCfgKey.G_WTS_WatchAd.name]
            ?: AppCfgKey.G_WTS_WatchAd.defaultValue

    /**
     * Like every is_ON and Lock flag here, only the exact value 1 counts as true; 0, 2 or -1 all
     * read as false.
     */
    val isCBookUseable: Boolean
        get() = (intValues[AppCfgKey.CBook_Useable_is_ON.name]
            ?: AppCfgKey.CBook_Useable_is_ON.defaultValue) == 1

    val isCBookAutoUpdateCheck: Boolean
        get() = (intValues[AppCfgKey.CBook_AutoUpdateCheck_is_ON.name]
            ?: AppCfgKey.CBook_AutoUpdateCheck_is_ON.defaultValue) == 1

    val isCBookListAutoUpdateCheck: Boolean
        get() = (intValues[AppCfgKey.CBookList_AutoUpdateCheck_is_ON.name]
            ?: AppCfgKey.CBookList_AutoUpdateCheck_is_ON.defaultValue) == 1

    val isAutoRefreshSubscriptionInfo: Boolean
        get() = (intValues[AppCfgKey.AutoRefreshSubscriptionInfo_is_ON.name]
            ?: AppCfgKey.AutoRefreshSubscriptionInfo_is_ON.defaultValue) == 1

    /**
     * Reads one of two index values by language; the TT variants of these keys are loaded and
     * saved but are not read by this getter.
     */
    val homeNoticeIndex: Int
        get() {
            return if (isWttVersion())
                intValues[AppCfgKey.Android_WTT_Home_Notice_idx_in_Instruction.name]
                    ?: AppCfgKey.Android_WTT_Home_Notice_idx_in_Instruction.defaultValue
            else
                intValues[AppCfgKey.Android_WTS_Home_Notice_idx_in_Instruction.name]
                    ?: AppCfgKey.Android_WTS_Home_Notice_idx_in_Instruction.defaultValue
        }

    val shareAppLinkIndex: Int
        get() {
            return if (isWttVersion())
                intValues[AppCfgKey.Android_WTT_ShareAppLink_idx_in_Instruction.name]
                    ?: AppCfgKey.Android_WTT_ShareAppLink_idx_in_Instruction.defaultValue
            else
                intValues[AppCfgKey.Android_WTS_ShareAppLink_idx_in_Instruction.name]
                    ?: AppCfgKey.Android_WTS_ShareAppLink_idx_in_Instruction.defaultValue
        }

    /**
     * Generic accessor for any key; it returns the same value as the matching typed getter.
     */
    fun getIntValue(appCfg: AppCfgKey): Int {
        return intValues[appCfg.name] ?: appCfg.defaultValue
    }

    /**
     * Returns null when no name was ever stored or fetched for this key.
     */
    fun getCfgName(appCfg: AppCfgKey): String? {
        return names[appCfg.name]
    }

    val wordPronTimes: Int
        get() = intValues[AppCfgKey.N_WordPron_Times.name]
            ?: AppCfgKey.N_WordPron_Times.defaultValue

    val dictShowTimes: Int
        get() = intValues[AppCfgKey.N_DictShow_Times.name]
            ?: AppCfgKey.N_DictShow_Times.defaultValue

    val examplePronTimes: Int
        get() = intValues[AppCfgKey.N_ExamplePron_Times.name]
            ?: AppCfgKey.N_ExamplePron_Times.defaultValue

    val onlineDictTimes: Int
        get() = intValues[AppCfgKey.N_OnlineDict_Times.name]
            ?: AppCfgKey.N_OnlineDict_Times.defaultValue

    val eBookMaxCount: Int
        get() = intValues[AppCfgKey.N_EBook_MaxCount.name]
            ?: AppCfgKey.N_EBook_MaxCount.defaultValue

    val challengeTimes: Int
        get() = intValues[AppCfgKey.N_Challenge_Times.name]
            ?: AppCfgKey.N_Challenge_Times.defaultValue

    val freeUnitsCount: Int
        get() = intValues[AppCfgKey.N_Free_Units_Count.name]
            ?: AppCfgKey.N_Free_Units_Count.defaultValue

    val freePlanDayOfsCount: Int
        get() = intValues[AppCfgKey.N_Free_Plan_DayOfs_Count.name]
            ?: AppCfgKey.N_Free_Plan_DayOfs_Count.defaultValue

    // 解锁功能对应的配置
    val isLockAutoPron: Boolean
        get() = (intValues[AppCfgKey.N_Lock_AutoPron.name]
            ?: AppCfgKey.N_Lock_AutoPron.defaultValue) == 1
    val isLockHideTrans: Boolean
        get() = (intValues[AppCfgKey.N_Lock_HideTrans.name]
            ?: AppCfgKey.N_Lock_HideTrans.defaultValue) == 1
    val isLockRetestMistake: Boolean
        get() = (intValues[AppCfgKey.N_Lock_RetestMistake.name]
            ?: AppCfgKey.N_Lock_RetestMistake.defaultValue) == 1
    val isLockTorrerix: Boolean
        get() = (intValues[AppCfgKey.N_Lock_Torrerix.name]
            ?: AppCfgKey.N_Lock_Torrerix.defaultValue) == 1
    val isLockSameRoot: Boolean
        get() = (intValues[AppCfgKey.N_Lock_SameRoot.name]
            ?: AppCfgKey.N_Lock_SameRoot.defaultValue) == 1
    val isLockNightMode: Boolean
        get() = (intValues[AppCfgKey.N_Lock_NightMode.name]
            ?: AppCfgKey.N_Lock_NightMode.defaultValue) == 1

    /**
     * 配置一些特性功能是否可用
     */
    val isMemberUseCloudSound: Boolean
        get() = (intValues[AppCfgKey.M_MemberUseCloudSound.name]
            ?: AppCfgKey.M_MemberUseCloudSound.defaultValue) == 1
    val isNonMemberUseCloudSound: Boolean
        get() = (intValues[AppCfgKey.N_NonMemberUseCloudSound.name]
            ?: AppCfgKey.N_NonMemberUseCloudSound.defaultValue) == 1
    /**
     * Membership is read from LimitChecker on each call, so the result follows the current
     * membership state without caching.
     */
    fun useCloudSound(): Boolean = if (LimitChecker.getInstance().isMember) isMemberUseCloudSound
            else isNonMemberUseCloudSound

    /**
     * The three audit flags are read independently, so each of signup, login and memo can be
     * turned off alone from the server.
     */
    val isCosAuditCheckForSignup: Boolean
        get() = (intValues[AppCfgKey.CosAuditCheckForSignup_is_ON.name]
            ?: AppCfgKey.CosAuditCheckForSignup_is_ON.defaultValue) == 1

    val isCosAuditCheckForLogin: Boolean
        get() = (intValues[AppCfgKey.CosAuditCheckForLogin_is_ON.name]
            ?: AppCfgKey.CosAuditCheckForLogin_is_ON.defaultValue) == 1

    val isCosAuditCheckForMemo: Boolean
        get() = (intValues[AppCfgKey.CosAuditCheckForMemo_is_ON.name]
            ?: AppCfgKey.CosAuditCheckForMemo_is_ON.defaultValue) == 1

    // 是否将消耗品价格按“多少个月”展示
    val isHwMemberShowConsumablePriceAsMonths: Boolean
        get() = (intValues[AppCfgKey.Android_HwMember_Show_ConsumablePriceAsMonths_is_ON.name]
            ?: AppCfgKey.Android_HwMember_Show_ConsumablePriceAsMonths_is_ON.defaultValue) == 1
    // 是否显示消耗品价格按钮
    val isHwMemberShowConsumablePriceButtons: Boolean
        get() = (intValues[AppCfgKey.Android_HwMember_Show_ConsumablePriceButtons_is_ON.name]
            ?: AppCfgKey.Android_HwMember_Show_ConsumablePriceButtons_is_ON.defaultValue) == 1
    // 微信会员页面是否显示超过 1 年的价格按钮
    val isWxMemberShowPriceButtonsMoreThan1Year: Boolean
        get() = (intValues[AppCfgKey.Android_WxMember_Show_PriceButtons_MoreThan1Year_is_ON.name]
            ?: AppCfgKey.Android_WxMember_Show_PriceButtons_MoreThan1Year_is_ON.defaultValue) == 1
    // 是否显示 PriceTip
    val isSubscribePriceShowPriceTip: Boolean
        get() = (intValues[AppCfgKey.Android_SubscribePrice_is_Show_PriceTip.name]
            ?: AppCfgKey.Android_SubscribePrice_is_Show_PriceTip.defaultValue) == 1

    companion object {
        @get:JvmName("instance")
        val instance: AppCfgManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }

        /**
         * Lets Java callers write AppCfgManager.getInstance() as a static call.
         */
        @JvmStatic fun getInstance(): AppCfgManager = instance

        // TEApplication calls this on a background thread so prefs load before the first screen.
        @JvmStatic fun preload() { instance }

        /**
         * Runs on whichever thread first touches instance. Under the lazy lock it does the
         * preference read and may issue the server fetch, and a second thread waits for it to
         * finish.
         */
        private fun createInstance(): AppCfgManager {
            val manager = AppCfgManager()
            // init runs before the instance is published, so no caller can see the maps before
            // defaults and stored values are in place.
            manager.init()
            return manager
        }
    }
}
