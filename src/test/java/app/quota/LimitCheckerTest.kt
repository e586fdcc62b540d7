/*
 * Tests LimitChecker's daily challenge limit together with DailyCounter and PurchaseRepository. A
 * count stored under yesterday's key is ignored today. A member purchase lifts the used-up limit
 * until the purchase's end time passes.
 */
package app.quota

import android.content.Context
import app.purchase.PurchaseRecord
import app.purchase.PurchaseRepository
import app.ui.util.ContextHolder
import app.util2.DateFormatter
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.servercfg.AppCfgManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LimitCheckerTest {

    /**
     * One day is 86,400,000 ms, kept as Long so that 30 * day (2,592,000,000) stays in range.
     */
    private val day = 24 * 3600 * 1000L
    private val checker get() = LimitChecker.getInstance()
    private val counter get() = DailyCounter.getInstance()

    @Before
    fun setUp() {
        TEApplication.appContext = RuntimeEnvironment.getApplication()
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
    }

    /**
     * Each of the config's challengeTimes uses passes the check before it is counted, so
     * afterwards the count equals the returned limit.
     */
    private fun useChallengeUpToTheLimit(): Int {
        val limit = AppCfgManager.instance.challengeTimes
        repeat(limit) {
            assertTrue(checker.checkChallengeLimit(false, null))
            counter.increment(DailyCounter.CountType.Challenge)
        }
        return limit
    }

    @Test
    fun countsOfAnEarlierDayDoNotCountToday() {
        // Counts are keyed as type name, underscore, formatted day. Writing 1000 under yesterday's
        // key leaves today's count at 0.
        val yesterday = "${DailyCounter.CountType.Challenge.name}_${DateFormatter.formatDay(Date(System.currentTimeMillis() - day))}"
        RuntimeEnvironment.getApplication().getSharedPreferences("DailyCount_Setting", Context.MODE_PRIVATE)
            .edit().putInt(yesterday, 1000).commit()
        assertEquals(0, counter.getCount(DailyCounter.CountType.Challenge))
        assertTrue(checker.checkChallengeLimit(false, null))
    }

    @Test
    fun aPurchaseRecordedByTheTestLiftsTheLimitUntilItEnds() {
        useChallengeUpToTheLimit()
        PurchaseRepository.getInstance().save(PurchaseRecord("com.ou.wordtree.member1", System.currentTimeMillis() + 30 * day, "t", "play"))
        assertTrue(checker.isMember)
        assertTrue(checker.checkChallengeLimit(false, null))

        // The same product id with an end one day ago turns isMember false, and the spent limit
        // blocks again.
        PurchaseRepository.getInstance().save(PurchaseRecord("com.ou.wordtree.member1", System.currentTimeMillis() - day))
        assertFalse(checker.isMember)
        assertFalse(checker.checkChallengeLimit(false, null))
    }
}
