package reward

import android.app.Activity
import app.quota.DailyCounter
import app.quota.LimitChecker
import app.quota.RewardCounter
import app.ui.util.ContextHolder
import com.ou.wordtree.managers.servercfg.AppCfgManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RewardAdManagerTest {

    @Test
    fun aWatchedRewardAdGivesANonMemberMoreFreePronunciationsToday() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        val checker = LimitChecker.getInstance()
        repeat(AppCfgManager.instance.wordPronTimes) { DailyCounter.getInstance().increment(DailyCounter.CountType.WordPron) }
        assertFalse(checker.checkFreeRemaining(false))

        val credit = RewardCounter.RewardType.WordPronRewardAd.rewardCount
        RewardAdManager.getInstance().onRewardClosed(Robolectric.buildActivity(Activity::class.java).setup().get())

        assertEquals(credit, checker.remainingCount)
        assertTrue(checker.checkFreeRemaining(false))
    }
}
