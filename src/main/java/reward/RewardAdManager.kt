package reward

import android.app.Activity
import app.quota.LimitChecker
import app.quota.RewardCounter
import app.util2.ToastUtils
import com.ou.android.ads.RewardedVideoAdManager
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.servercfg.AppCfgManager
import com.ou.wordtree.managers.servercfg.ServerCfgManager

/**
 * The detail screen's side of rewarded video ads: preloading, the reward for an ad watched to its
 * end (today's WordPronRewardAd credit, as sharing the app gives WordPronShareApp), and the
 * server text that offers the ad.
 */
class RewardAdManager private constructor() {

    /** Preloads a rewarded video into activity; without an activity there is nothing to load into. */
    fun loadAds(activity: Activity?) {
        if (activity == null) return
        if (!RewardedVideoAdManager.getInstance().isLoaded()) {
            RewardedVideoAdManager.getInstance().loadAd(activity, null)
        }
    }

    /** Credits the reward of a fully watched ad and tells the user how many pronunciations remain. */
    fun onRewardClosed(activity: Activity?) {
        val rewardType = RewardCounter.RewardType.WordPronRewardAd
        if (RewardCounter.getInstance().addReward(rewardType)) {
            val context = activity ?: TEApplication.appContext
            ToastUtils.show(context.getString(R.string.adreward_counts, rewardType.rewardCount, LimitChecker.getInstance().remainingCount))
            RewardCounter.getInstance().refreshRewardSteps(rewardType)
        }
    }

    /** The server's text for key (ServerCfgManager.requestString). */
    fun getStringConfig(key: AppCfgManager.AppCfgKey, completion: (Any?) -> Unit) {
        ServerCfgManager.instance.requestString(key, completion)
    }

    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RewardAdManager() }

        @JvmStatic
        fun getInstance(): RewardAdManager = lazyInstance.value
    }
}
