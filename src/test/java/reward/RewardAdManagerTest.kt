package reward

import android.content.Intent
import android.os.Looper
import android.view.View
import app.legacy.Book2
import app.legacy.BookManager
import app.quiz.result.StudyItem
import app.quiz.result.WordDetail
import app.quota.LimitChecker
import app.quota.RewardCounter
import com.ou.android.network.ApiServerRule
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.WordManager
import com.ou.wordtree.root.learn.detail.DetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RewardAdManagerTest {
    @get:Rule val api = ApiServerRule()

    @Test
    fun aRewardedAdWatchedOnTheDetailGivesANonMemberExtraPronunciationsToday() {
        val app = RuntimeEnvironment.getApplication()
        (app as TEApplication).initModules() // as once the privacy consent is given
        val book = Book2().apply { id = 41; name = "四级词汇"; textDb = "Book_41" }
        wordbook.db.WordManager.getDbPaths().insertWord(WordDetail().apply {
            word = "apple"; flag = 1; phonetic = "Part 1"; successCount = 1; spelling = "Unit 1"; titleCn1 = "n. 苹果"
        }, book.dbPath)
        BookManager.getInstance().select(book)
        WordManager.getInstance().clearCaches()
        val rewards = RewardCounter.getInstance()
        val adCredit = RewardCounter.RewardType.WordPronRewardAd
        assertTrue(LimitChecker.getInstance().isNotMember)

        @Suppress("UNCHECKED_CAST")
        val ids = WordManager.toIdArray(WordManager.getInstance().getUnitGroups()[0].activeItems as List<StudyItem>)
        val open = Intent(app, DetailActivity::class.java).putExtra("KeyWord_Ids_Array", ids).putExtra("KeyInit_Word_index", 0)
        // the first visit shows the detail's tutorial, which loads no ad; a later visit does
        Robolectric.buildActivity(DetailActivity::class.java, open).setup().pause().stop().destroy()
        val screen = Robolectric.buildActivity(DetailActivity::class.java, open).setup()
        val detail = screen.get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val adButton = detail.findViewById<View>(R.id.btn_192837)
        assertEquals(View.VISIBLE, adButton.visibility)

        assertEquals(0, rewards.getCount(adCredit))
        val before = LimitChecker.getInstance().remainingCount
        adButton.performClick() // the ad is watched to its end, then it closes
        shadowOf(Looper.getMainLooper()).idle()
        // today's free pronunciations grow by the ad's credit, and the toast tells both counts
        val credit = rewards.getCount(adCredit)
        assertTrue(credit > 0)
        assertEquals(before + credit, LimitChecker.getInstance().remainingCount)
        assertEquals(detail.getString(R.string.adreward_counts, credit, before + credit), ShadowToast.getTextOfLatestToast())
        screen.pause().stop().destroy()
    }
}
