package adslot

import android.app.Activity
import app.quota.LimitChecker
import com.ou.android.ads.InterstitialAdManager
import com.ou.android.ads.RewardedVideoAdManager
import com.ou.android.debug.DebugFlags
import com.ou.wordtree.common.TEApplication

/**
 * Preloads a slot's ad for a non-member, as BaseAdActivity does: the interstitial into the
 * application, the rewarded video only into an activity (without one there is nothing to load
 * into). forMembers loads for members too.
 */
class AdSlotManager private constructor() {

    fun load(slot: AdSlots, activity: Activity?, forMembers: Boolean, listener: RewardedVideoAdManager.RewardAdListener?) {
        if (!DebugFlags.isDebugBuild() || (!forMembers && LimitChecker.getInstance().isMember())) return
        when (slot) {
            AdSlots.Interstitial -> InterstitialAdManager.getInstance().loadAd(TEApplication.appContext)
            AdSlots.Rewarded -> if (activity != null) RewardedVideoAdManager.getInstance().loadAd(activity, listener)
        }
    }

    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdSlotManager() }

        @JvmStatic fun getInstance(): AdSlotManager = lazyInstance.value
    }
}
