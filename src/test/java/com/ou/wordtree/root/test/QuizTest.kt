/*
 * Runs the quiz screens on a book written into the word database before each test: eight words in
 * two lessons of four, with lesson 1 in group 1 and lesson 2 in group 2. QuizManager holds the
 * mode, scope, direction, order, time limit and count. The menu, scope and start screens set
 * these, and the running screens read them, so each test sets or checks that state between
 * building activities. Activities are built directly, and next() reads what a screen asked to
 * start, after drain() has emptied that queue.
 */
package com.ou.wordtree.root.test

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import app.legacy.Book2
import app.legacy.BookManager
import app.quiz.result.MistakeRange
import app.quiz.result.StudyItem
import app.quiz.result.WordDetail
import app.quota.DailyCounter
import app.ui.util.ContextHolder
import app.ui.util.DisplayHelper
import com.ou.wordtree.R
import com.ou.wordtree.common.RestartState
import com.ou.wordtree.managers.QuizManager
import com.ou.wordtree.managers.WordManager
import com.ou.wordtree.root.challenge.ChallengeActivity
import com.ou.wordtree.root.challenge.ChallengeResultActivity
import com.ou.wordtree.root.challenge.ChallengeRunningActivity
import com.ou.wordtree.root.spell.SpellResultActivity
import com.ou.wordtree.root.spell.SpellRunningActivity
import com.ou.wordtree.root.test.result.TestResultActivity
import com.ou.wordtree.root.test.running.TestRunningActivity
import com.ou.wordtree.root.test.scope.TestScopeAllActivity
import com.ou.wordtree.root.test.scope.TestScopeFavoriteActivity
import com.ou.wordtree.root.test.scope.TestScopeMistakeActivity
import com.ou.wordtree.root.test.scope.TestScopePartsActivity
import com.ou.wordtree.root.test.scope.TestScopeUnitsActivity
import com.ou.wordtree.root.test.start.TestStartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** Quizzes on a downloaded book: test menu, scope screens, start options, the three runs and results. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class QuizTest {
    /**
     * These getters fetch the shadow application and the singletons at each use instead of holding
     * them.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    private val quiz get() = QuizManager.getInstance()
    private val words get() = WordManager.getInstance()

    /**
     * Maps a test word onto WordDetail's fields: flag takes the group number and phonetic its
     * label, successCount takes the lesson id and spelling its name, and titleCn1 takes the
     * meaning.
     */
    private fun entry(word: String, unitId: Int, unit: String, part: Int, meaning: String) = WordDetail().apply {
        this.word = word; flag = part; phonetic = "Part $part"; successCount = unitId; spelling = unit; titleCn1 = meaning
    }

    /** A book as the app stores a downloaded one: two lessons in two groups, then chosen as the current book. */
    private val book = Book2().apply { id = 21; name = "四级词汇"; textDb = "Book_21" }

    @Before
    fun book() {
        // Robolectric's media player plays any sound handed to it for half a second
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        // the modules these screens use, set up as TEApplication.initModules does after the consent
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        DisplayHelper.getInstance().setContext(RuntimeEnvironment.getApplication())
        // the splash ran in this process, so the screens below do not go back to the root
        RestartState.markKilledRestart()
        // Lesson 1 gets quince, loquat, kumquat and medlar, and lesson 2 gets river, hill, lake
        // and road, in that order. Serial order and the scope checks depend on this order.
        val db = wordbook.db.WordManager.getDbPaths()
        listOf("quince" to "n. 榅桲", "loquat" to "n. 枇杷", "kumquat" to "n. 金橘", "medlar" to "n. 欧楂")
            .forEach { (w, m) -> db.insertWord(entry(w, 1, "Unit 1", 1, m), book.dbPath) }
        listOf("river" to "n. 河", "hill" to "n. 小山", "lake" to "n. 湖", "road" to "n. 路")
            .forEach { (w, m) -> db.insertWord(entry(w, 2, "Unit 2", 2, m), book.dbPath) }
        words.clearCaches()
        BookManager.getInstance().select(book)
        // WordManager reloads the chosen book on its own thread and then tells the user so
        val told = RuntimeEnvironment.getApplication().getString(R.string.book_manager_change_book, book.name)
        // Polls for up to five seconds, sleeping 20 ms between checks and idling the main looper
        // so a toast posted from the loader thread can show. The assert after the loop fails if
        // the toast never came.
        val end = System.currentTimeMillis() + 5000
        while (ShadowToast.getTextOfLatestToast() != told && System.currentTimeMillis() < end) { Thread.sleep(20); idle() }
        assertEquals(told, ShadowToast.getTextOfLatestToast())
        // These are the defaults each test starts from: normal mode, all words, Eiwa direction,
        // serial order, 8000 ms per question and 10 questions.
        quiz.setMode(QuizManager.QuizMode.Normal)
        quiz.setFilter(QuizManager.QuizFilter.All)
        quiz.setDirection(QuizManager.QuizDirection.Eiwa)
        quiz.setOrder(QuizManager.QuestionOrder.SerialNo)
        quiz.setTimeLimit(8000)
        quiz.setCount(10)
    }

    /** Later tests in the same process start without this book. */
    @After
    fun noBookLeft() = BookManager.UserProfileCache.getInstance().remove(book)

    /**
     * setup() runs create, start and resume. An activity built this way is not recorded as
     * started, so next() only sees starts that the screens request.
     */
    private fun <T : Activity> start(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get()
    /**
     * Runs the main-looper tasks due within ms while advancing its clock; with 0, only tasks
     * already due run.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Takes the oldest started activity off the queue and returns its class name, or null when
     * none is left.
     */
    private fun next() = app.nextStartedActivity?.component?.className
    /**
     * Empties the queue, so a later next() sees only the starts that follow.
     */
    private fun drain() { while (app.nextStartedActivity != null) Unit }
    /** The footer's buttons take a tap on their inner view (the ripple layout hands clicks on to it). */
    private fun footer(a: Activity, id: Int) = a.findViewById<android.view.ViewGroup>(id).getChildAt(0).performClick()
    /**
     * Throws if the visible words have no entry with that title.
     */
    private fun word(title: String) = words.getVisibleWords().first { it.word == title }

    private fun shot(name: String, a: Activity) {
        val v = a.window.decorView
        // Width and height are kept at least 1 because createBitmap refuses a zero size, as
        // happens before the first layout. At w360dp-h640dp-xhdpi the screen is 720×1280 px.
        val b = Bitmap.createBitmap(v.width.coerceAtLeast(1), v.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        v.draw(Canvas(b))
        File("target/screens").mkdirs()
        // Written as a full-quality PNG into target/screens, named quiz-<name>.png.
        FileOutputStream(File("target/screens/quiz-$name.png")).use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Scope All on every lesson, ready for TestStartActivity as the lesson screen leaves it. */
    private fun allLessons() {
        quiz.setScope(QuizManager.QuizScope.All)
        quiz.setUnits(words.getNonEmptyUnitGroups())
        quiz.loadScopeWords()
    }

    @Test
    fun testMenuOpensEachScopeScreenWithItsScope() {
        val menu = start(TestActivity::class.java)
        shot("menu", menu)
        drain()
        // Each menu entry is paired with the scope it must set and the scope screen it must open.
        // The mode must stay Normal after every tap.
        listOf(R.id.test_menu_all to (QuizManager.QuizScope.All to TestScopeAllActivity::class.java),
            R.id.test_menu_parts to (QuizManager.QuizScope.Part to TestScopePartsActivity::class.java),
            R.id.test_menu_units to (QuizManager.QuizScope.Unit to TestScopeUnitsActivity::class.java),
            R.id.test_menu_favorite to (QuizManager.QuizScope.Favorite to TestScopeFavoriteActivity::class.java),
            R.id.test_menu_mistake to (QuizManager.QuizScope.Mistake to TestScopeMistakeActivity::class.java)
        ).forEach { (id, target) ->
            menu.findViewById<View>(id).performClick()
            assertEquals(target.second.name, next())
            assertEquals(target.first, quiz.scope)
            assertEquals(QuizManager.QuizMode.Normal, quiz.mode)
        }
    }

    @Test
    fun scopeScreensPickTheirWordsForTheStartScreen() {
        // lessons: tap the second lesson, then start
        quiz.setScope(QuizManager.QuizScope.All)
        val lessons = start(TestScopeAllActivity::class.java)
        val grid = lessons.findViewById<GridView>(R.id.gridview)
        idle()
        // The grid's second child is lesson 2, and its check box selects it.
        grid.getChildAt(1).findViewById<Button>(R.id.checkBox).performClick()
        shot("scope-lessons", lessons)
        footer(lessons, R.id.leftButton)
        assertEquals(TestStartActivity::class.java.name, next())
        // The scope words come back in lesson order: the four lesson 2 words.
        assertEquals(listOf("river", "hill", "lake", "road"), quiz.loadScopeWords().map { (it as StudyItem).word })

        // groups: select all, then start
        quiz.setScope(QuizManager.QuizScope.Part)
        val parts = start(TestScopePartsActivity::class.java)
        // The right footer button selects every group and the left one starts. Both groups give 4
        // + 4 = 8 words.
        footer(parts, R.id.rightButton)
        footer(parts, R.id.leftButton)
        assertEquals(TestStartActivity::class.java.name, next())
        assertEquals(8, quiz.loadScopeWords().size)

        // one unit: tapping a lesson row starts at once
        quiz.setScope(QuizManager.QuizScope.Unit)
        val units = start(TestScopeUnitsActivity::class.java)
        val list = units.findViewById<se.emilsjolander.stickylistheaders.StickyListHeadersListView>(R.id.listView)
        idle()
        shot("scope-units", units)
        // Row 0 is built from the adapter and clicked; a row tap starts the quiz without a footer
        // button.
        list.adapter.getView(0, null, list.wrappedList).performClick() // the row of "Unit 1"
        assertEquals(TestStartActivity::class.java.name, next())
        assertEquals(4, quiz.loadScopeWords().size)

        // favourites by star level: one word starred twice
        word("medlar").updateLearnedCount(2)
        quiz.setScope(QuizManager.QuizScope.Favorite)
        val favs = start(TestScopeFavoriteActivity::class.java)
        footer(favs, R.id.rightButton)
        footer(favs, R.id.leftButton)
        assertEquals(TestStartActivity::class.java.name, next())
        assertEquals(listOf("medlar"), quiz.loadScopeWords().map { (it as StudyItem).word })
    }

    @Test
    fun startScreenTakesTheOptionsAndOpensTheFourChoiceRun() {
        allLessons()
        val screen = start(TestStartActivity::class.java)
        shot("start", screen)
        // Each option button sets QuizManager at once, as the asserts that follow read.
        screen.findViewById<View>(R.id.waei_button).performClick()
        screen.findViewById<View>(R.id.time_5s_button).performClick()
        screen.findViewById<View>(R.id.random_order_button).performClick()
        assertEquals(QuizManager.QuizDirection.Waei, quiz.direction)
        assertEquals(5000, quiz.timeLimit)
        assertEquals(QuizManager.QuestionOrder.Random, quiz.order)
        assertTrue(screen.findViewById<View>(R.id.time_5s_button).isSelected)
        // 8 words: fewer than 10, so the count becomes the scope size and 20 cannot be chosen
        assertFalse(screen.findViewById<View>(R.id.count_20_button).isEnabled)
        screen.findViewById<View>(R.id.start_button).performClick()
        assertEquals(TestRunningActivity::class.java.name, next())
        // The count is clamped to the 8 words in scope, so 8 questions are made.
        assertEquals(8, quiz.questions.size)
    }

    /** Answers the shown question right or wrong by its button, then waits for the next one. */
    private fun answer(a: Activity, right: Boolean, ids: List<Int> = choices) {
        // A wrong answer takes the next button round. With four buttons and correctIndex 3, (3 +
        // 1) % 4 = 0 picks the first button.
        val pick = if (right) quiz.correctIndex else (quiz.correctIndex + 1) % ids.size
        a.findViewById<Button>(ids[pick]).performClick()
        // Waits 1100 ms, past the run's move to the next question, so that question is shown.
        idle(1100)
    }

    /**
     * Challenge runs take these eight ids in this order. A wrong pick from correctIndex 3 gives (3
     * + 1) % 8 = 4, which is choiceButton1.
     */
    private val choices = listOf(R.id.option_button1, R.id.option_button2, R.id.option_button3, R.id.option_button4)
    private val challengeChoices = choices + listOf(R.id.choiceButton1, R.id.choiceButton2, R.id.choiceButton3, R.id.choiceButton4)

    @Test
    fun fourChoiceRunSavesAnswersAndShowsTheResultOnce() {
        // Lesson 1 alone gives four questions in serial order.
        quiz.setScope(QuizManager.QuizScope.Unit)
        quiz.setCurrentUnit(words.getNonEmptyUnitGroups()[0])
        quiz.loadScopeWords()
        quiz.createQuiz()
        drain()
        val run = start(TestRunningActivity::class.java)
        idle(150)
        assertEquals("1/4", run.findViewById<TextView>(R.id.progress_label).text.toString())
        assertEquals(quiz.questions[0].let { (it as StudyItem).word }, run.findViewById<TextView>(R.id.word_label).text.toString())
        shot("running", run)
        val asked = quiz.questions.map { (it as StudyItem).word }
        // paused, the clock stops; continuing picks it up again
        run.findViewById<View>(R.id.pause_button).performClick()
        val pause = run.findViewById<View>(R.id.pause_continue_button)
        idle()
        shot("paused", run)
        // 9000 ms is past the 8000 ms limit, so the progress staying at 1/4 shows the paused clock
        // did not run.
        idle(9000)
        assertEquals("1/4", run.findViewById<TextView>(R.id.progress_label).text.toString())
        pause.performClick()
        // Continuing removes the pause panel from the view tree.
        assertNull(run.findViewById<View>(R.id.pause_continue_button))
        answer(run, true)
        answer(run, false)
        idle(8000 + 1100) // the third question's time runs out: a wrong answer
        answer(run, true)
        // Right, wrong, timed out, right: the run ends on the result screen. The second next()
        // being null shows that screen was started only once.
        assertEquals(TestResultActivity::class.java.name, next())
        assertNull(next())

        // The caches are cleared so the words are read back with the stats the run saved.
        words.clearCaches()
        assertEquals(1, word(asked[0]).streak)
        assertEquals(1, word(asked[1]).failCount)
        assertEquals(1, word(asked[2]).failCount)
        // One mistake each on two words yields only the Mistake_1_Only range.
        assertEquals(listOf(MistakeRange.Mistake_1_Only), words.getMistakeRanges())

        val result = start(TestResultActivity::class.java)
        shot("result", result)
        // 2 of 4 right gives a score of 50.
        assertEquals(result.getString(R.string.test_result_score, 50), result.findViewById<TextView>(R.id.score_text).text.toString())
        assertEquals(4, result.findViewById<ListView>(R.id.result_list).adapter.count)

        // the mistake shows in the mistake scope
        quiz.setScope(QuizManager.QuizScope.Mistake)
        val mistakes = start(TestScopeMistakeActivity::class.java)
        footer(mistakes, R.id.rightButton)
        footer(mistakes, R.id.leftButton)
        // These are the two missed words, in the order they were asked.
        assertEquals(listOf(asked[1], asked[2]), quiz.loadScopeWords().map { (it as StudyItem).word })
    }

    @Test
    fun spellingRunJudgesTypedWordsAndOpensItsResult() {
        // Spelling on lesson 2 in serial order asks river, hill, lake and road.
        quiz.setMode(QuizManager.QuizMode.Spell)
        quiz.setScope(QuizManager.QuizScope.Unit)
        quiz.setCurrentUnit(words.getNonEmptyUnitGroups()[1])
        quiz.setOrder(QuizManager.QuestionOrder.SerialNo)
        quiz.loadScopeWords()
        quiz.createQuiz()
        drain()
        val run = start(SpellRunningActivity::class.java)
        idle()
        val input = run.findViewById<EditText>(R.id.answerInput)
        val feedback = run.findViewById<TextView>(R.id.feedbackText)
        assertTrue(run.findViewById<TextView>(R.id.meaningText).text.contains("河"))
        // "River " is accepted, so the capital letter and the trailing space do not affect the
        // judgement.
        input.setText("River ")
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(run.getString(R.string.msg_correct_answer), feedback.text.toString())
        // After a right answer, the run moves on within 1000 ms.
        idle(1000)
        input.setText("hall")
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(run.getString(R.string.msg_wrong_answer), feedback.text.toString())
        idle()
        shot("spell-wrong", run)
        idle(1000)
        assertEquals("2/4", run.findViewById<TextView>(R.id.progressText).text.toString()) // wrong answers stay 3 s
        // This brings the wrong answer's wait to three seconds, so the third word, lake, is now
        // shown.
        idle(2000)
        // the hint types the word out in the empty field
        run.findViewById<View>(R.id.hintButton).performClick()
        // After 480 ms the hint shows the word in the empty field.
        idle(480)
        assertEquals("lake", input.hint.toString())
        idle(1500)
        for (w in listOf("lake", "road")) {
            input.setText(w); input.onEditorAction(EditorInfo.IME_ACTION_DONE); idle(1000)
        }
        assertEquals(SpellResultActivity::class.java.name, next())
        words.clearCaches()
        assertEquals(1, word("river").streak)
        assertEquals(1, word("hill").failCount)
        val result = start(SpellResultActivity::class.java)
        shot("spell-result", result)
        // 3 of 4 right, with the hinted word counted as right, gives 75.
        assertEquals(result.getString(R.string.test_result_score, 75), result.findViewById<TextView>(R.id.score_text).text.toString())
    }

    @Test
    fun aSpellingRunLeftAndReturnedToDuringAnAnswersPauseStartsAgainAtItsFirstWord() {
        quiz.setMode(QuizManager.QuizMode.Spell)
        quiz.setScope(QuizManager.QuizScope.Unit)
        quiz.setCurrentUnit(words.getNonEmptyUnitGroups()[1])
        quiz.loadScopeWords()
        quiz.createQuiz()
        // Kept as a controller so the screen can be sent through pause and resume in the middle of
        // the run.
        val controller = Robolectric.buildActivity(SpellRunningActivity::class.java).setup()
        idle()
        val input = controller.get().findViewById<EditText>(R.id.answerInput)
        input.setText("hall")
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Leaves and returns during the wait that follows the wrong answer to river.
        controller.pause().stop().restart().start().resume()
        // After 3000 ms, past a wrong answer's wait, the progress must still read 1/4.
        idle(3000)
        assertEquals("1/4", controller.get().findViewById<TextView>(R.id.progressText).text.toString())
    }

    @Test
    fun challengeRunsFromItsMenuToItsResultAndRetries() {
        val menu = start(ChallengeActivity::class.java)
        // Opening the challenge menu by itself switches QuizManager to Challenge mode.
        assertEquals(QuizManager.QuizMode.Challenge, quiz.mode)
        menu.findViewById<View>(R.id.test_menu_units).performClick()
        drain()
        quiz.setCurrentUnit(words.getNonEmptyUnitGroups()[1])
        quiz.loadScopeWords()
        val screen = start(TestStartActivity::class.java)
        // The start click must raise today's challenge count by exactly one.
        val before = DailyCounter.getInstance().getCount(DailyCounter.CountType.Challenge)
        screen.findViewById<View>(R.id.start_button).performClick()
        assertEquals(ChallengeRunningActivity::class.java.name, next())
        assertEquals(before + 1, DailyCounter.getInstance().getCount(DailyCounter.CountType.Challenge))

        val run = start(ChallengeRunningActivity::class.java)
        idle(150)
        shot("challenge", run)
        // Even-numbered questions are answered right and odd ones wrong: 2 of 4 right, a score of
        // 50.
        repeat(quiz.questions.size) { answer(run, it % 2 == 0, challengeChoices) }
        assertEquals(ChallengeResultActivity::class.java.name, next())
        val result = start(ChallengeResultActivity::class.java)
        assertEquals(result.getString(R.string.test_result_score, 50), result.findViewById<TextView>(R.id.score_text).text.toString())
        // Retry starts another challenge run.
        result.findViewById<View>(R.id.retry_button).performClick()
        assertEquals(ChallengeRunningActivity::class.java.name, next())
    }

    @Test
    fun challengeIsRefusedOnceTheDailyLimitIsUsed() {
        quiz.setMode(QuizManager.QuizMode.Challenge)
        allLessons()
        val screen = start(TestStartActivity::class.java)
        val startButton = screen.findViewById<View>(R.id.start_button)
        val before = DailyCounter.getInstance().getCount(DailyCounter.CountType.Challenge)
        var runs = 0
        // Thirty tries are made. The check that runs is in 1..29 requires the limit to be reached
        // and at least one start to be refused.
        repeat(30) {
            startButton.performClick()
            if (next() == ChallengeRunningActivity::class.java.name) runs++
        }
        val limit = DailyCounter.getInstance().getCount(DailyCounter.CountType.Challenge)
        // Every run raised the counter once and refused starts did not, so the counter afterwards
        // equals the limit.
        assertEquals(limit - before, runs)
        assertTrue(runs in 1..29)
        assertEquals(screen.getString(R.string.tips_member_description_day, limit), ShadowToast.getTextOfLatestToast())
        // a refused start opens the member screen
        startButton.performClick()
        assertEquals("com.ou.wordtree.root.setting.member.MemberActivity", next())
    }

    @Test
    fun startScreenIsNotLeftLockedAfterARefusedOption() {
        allLessons()
        val screen = start(TestStartActivity::class.java)
        // Pronunciation is turned off first so that the tap below asks to turn it on.
        quiz.setQuizEnabled(false)
        // a non-member may not turn pronunciation on (the server config locks it by default)
        screen.findViewById<View>(R.id.include_button).performClick()
        assertFalse(quiz.isQuizEnabled)
        drain()
        // The refusal must not leave the screen locked, so the next option and the start must
        // still respond.
        assertFalse(screen.isLockActivity)
        screen.findViewById<View>(R.id.serial_order_button).performClick()
        assertEquals(QuizManager.QuestionOrder.SerialNo, quiz.order)
        screen.findViewById<View>(R.id.start_button).performClick()
        assertEquals(TestRunningActivity::class.java.name, next())
    }

    @Test
    fun anEmptySelectionWarnsAndDoesNotStart() {
        quiz.setScope(QuizManager.QuizScope.All)
        val lessons = start(TestScopeAllActivity::class.java)
        drain()
        // With no lesson ticked, the start button refuses and shows a toast instead of opening the
        // start screen.
        footer(lessons, R.id.leftButton)
        assertNull(next())
        assertEquals(lessons.getString(R.string.test_scope_combination_is_invalid), ShadowToast.getTextOfLatestToast())
    }
}
