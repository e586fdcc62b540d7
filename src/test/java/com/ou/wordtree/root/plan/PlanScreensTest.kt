/*
 * Checks the study-plan screens on a six-word book under Robolectric with native graphics, so
 * views are really drawn and can be saved as PNGs under target/screens. setUp writes the words
 * into book 31's database, selects the book, empties the plan tables and this book's plan-store
 * entry, and turns plan quick learn off. Tests build CreatePlanActivity, DayOfsActivity,
 * DayOfWordsActivity, PlanDetailActivity and RootActivity. Each screen gets either the intent the
 * previous screen started or a plan handed over through TagDataStore under KEY_PLAN. Before
 * reading a plan back, a test removes it from SandboxManager's plan store, so loadPlan must
 * rebuild it without that entry.
 */
package com.ou.wordtree.root.plan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.db.PlanDatabase
import app.plan.PlanRecords
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import app.ui.util.TagDataStore
import com.ou.wordtree.root.learn.detail.DetailActivity
import com.ou.wordtree.root.quicklearn.card.CardActivity
import com.ou.wordtree.util.SettingManager
import dao.BookWords
import com.ou.wordtree.R
import com.ou.wordtree.managers.plan.DayOf
import com.ou.wordtree.managers.plan.Plan
import com.ou.wordtree.root.plan.piececountpicker.PieceCountSlideView
import androidx.appcompat.widget.Toolbar
import app.legacy.Book2
import app.legacy.BookManager
import app.quiz.result.WordDetail
import app.sandbox.SandboxManager
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.common.RestartState
import com.ou.wordtree.root.RootActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
import java.io.File
import java.time.Duration
import java.io.FileOutputStream

/** The plan screens on a downloaded book of six words, as the home tab opens them, on a phone set to simplified Chinese. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
class PlanScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A plain property, so each test instance gets a new Book2 with id 31.
     */
    private val book = Book2().apply { id = 31; name = "四级核心"; textDb = "Book_31" }

    /** Later tests in the same process start without this book. */
    @After
    fun noBookLeft() = BookManager.UserProfileCache.getInstance().remove(book)

    @Before
    fun setUp() {
        // The user agreed to the privacy terms at first start, so the app's modules are up.
        (app as TEApplication).initModules()
        // The words are inserted in this order, and the plans below take their new words in that
        // order: apple, pear and river come first.
        val words = wordbook.db.WordManager.getDbPaths()
        listOf("apple" to "n. 苹果", "pear" to "n. 梨", "river" to "n. 河", "stone" to "n. 石头",
            "cloud" to "n. 云", "bread" to "n. 面包").forEach { (word, meaning) ->
            words.insertWord(WordDetail().apply {
                this.word = word; flag = 1; phonetic = "Part 1"; successCount = 1; spelling = "Unit 1"; titleCn1 = meaning
            }, book.dbPath)
        }
        BookManager.getInstance().select(book)
        // Emptying the tables and the store entry keeps a plan saved by an earlier test from
        // appearing in this one.
        PlanDatabase.getInstance().resetTables()
        SandboxManager.planStore().remove(book.id)
        // The screens below come after the root activity in a running app.
        RestartState.markKilledRestart()
        // With quick learn off, study opens DetailActivity until a test turns it on.
        SettingManager.getInstance().setPlanQuickLearn(false)
    }

    /** Runs the main looper until the background loads and saves have posted back. */
    private fun settle() {
        // Twenty rounds of idling plus a 20 ms real sleep give about 400 ms for background threads
        // to post back. The final idle runs whatever arrived during the last sleep.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun screen(activity: Activity, name: String) {
        val view = activity.window.decorView
        // Bitmap.createBitmap rejects a width or height of 0, so sizes are raised to at least 1
        // for a view that has not been laid out.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory; PNG is lossless, so the quality of 100
        // has no effect.
        File("target/screens").mkdirs()
        FileOutputStream("target/screens/plan-$name.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun createPlanSavesTheChosenBoxesAndTheyComeBackAfterARestart() {
        // KEY_BOOK_ID tells the form which book to plan.
        val intent = Intent(app, CreatePlanActivity::class.java).putExtra("KEY_BOOK_ID", book.id)
        val activity = Robolectric.buildActivity(CreatePlanActivity::class.java, intent).setup().get()
        val form = activity.findViewById<ViewGroup>(android.R.id.content)
        settle()
        screen(activity, "create")
        // The activity keeps its binding in a private field, read here by reflection.
        val binding = activity.javaClass.getDeclaredField("binding").apply { isAccessible = true }.get(activity) as app.bindings.PickerFormBinding
        assertEquals("四级核心", binding.textField.text.toString())
        assertEquals("6个单词", binding.titleView.text.toString())
        assertEquals("共7天", binding.firstButton.text.toString())

        // The 30-day review is turned off: one day less.
        (binding.fourthIconButton.getChildAt(0)).performClick()
        // Switching off the 30-day review takes the total from 7 days to 6.
        assertEquals("共6天", binding.firstButton.text.toString())
        // The picker offers 3 to 6 new words a day; 3 a day makes two days of new words.
        assertEquals(listOf(3, 6), listOf(binding.numberPicker.minValue, binding.numberPicker.maxValue))
        // Calls the picker's selection handler directly, as if 3 had been chosen.
        binding.numberPicker.onSelectedHandler!!(3)
        // The third button saves the plan and starts the root screen.
        binding.thirdButton.performClick()
        settle()
        assertEquals(RootActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        val stored = PlanDatabase.getInstance().findPlanByBookId(book.id)!!
        // Distances are stored comma-joined, and 30 is missing because it was switched off.
        assertEquals(listOf("0,1,2,4,7,15", 3), listOf(stored.distances, stored.countPerDay))
        SandboxManager.planStore().remove(book.id)
        val plan = SandboxManager.loadPlan(book.id)!!
        // Worked example: the new words fill days 0 and 1 at 3 a day. Reviews follow at distances
        // 1, 2, 4, 7 and 15, so day 0 adds 1, 2, 4, 7 and 15, and day 1 adds 2, 3, 5, 8 and 16.
        // Their union, sorted, is 0, 1, 2, 3, 4, 5, 7, 8, 15, 16.
        assertEquals(listOf(0, 1, 2, 3, 4, 5, 7, 8, 15, 16), plan.dayOfs.map { it.dayIndex })
        // The first day's new words are the first three inserted.
        assertEquals(listOf("apple", "pear", "river"), plan.getNewWords(plan.dayOfs[0]).map { it.word })
    }

    /** A saved plan of two new words a day with a review the next day. */
    private fun savedPlan(): Plan = SandboxManager.createPlan(null, "四级计划", book, 2, listOf(0, 1)).also {
        // The plan is saved both to the records and to the plan store. With 2 a day and distances
        // 0 and 1, six words need days 0, 1 and 2 for new words, and the last review falls on day
        // 3, making 4 days.
        PlanRecords.save(it)
        SandboxManager.planStore().savePlan(it)
    }

    /**
     * Returns this view and its descendants that are instances of type, in pre-order.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> = listOfNotNull(if (type.isInstance(this)) type.cast(this) else null) +
        if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all(type) } else emptyList()

    private fun texts(view: View) = view.all(TextView::class.java).map { it.text.toString() }

    /** The screen's toolbar title. */
    private fun title(activity: Activity) = activity.window.decorView.all(Toolbar::class.java).single().title.toString()

    /** Taps the toolbar's action of that name. */
    private fun toolbarAction(activity: Activity, name: Int) {
        // Settling first makes sure the toolbar's action views exist; settling afterwards lets the
        // click's work post back.
        settle()
        activity.window.decorView.all(Toolbar::class.java).single().all(TextView::class.java)
            .first { it.text == activity.getString(name) }.performClick()
        settle()
    }

    /** Swipes the row leftwards with a finger and returns its menu item of that name, now on screen. */
    private fun swipedMenuItem(list: RecyclerView, position: Int, name: String): View {
        // The row must already be bound, or the !! throws.
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        // The label's parent is the clickable menu item, and it must be off screen before the
        // swipe.
        val item = row.all(TextView::class.java).first { it.text == name }.parent as View
        assertEquals(false, item.getGlobalVisibleRect(Rect()))
        // The touch runs along the row's vertical middle. It starts 20 px from the right edge and
        // moves 30 px left on each of 12 steps (360 px), with 16 ms of looper time between moves,
        // then lifts at width - 380.
        val y = row.top + row.height / 2f
        val start = SystemClock.uptimeMillis()
        fun event(action: Int, x: Float, at: Long) = MotionEvent.obtain(start, start + at, action, x, y, 0)
        list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, list.width - 20f, 0))
        for (step in 1..12) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, list.width - 20f - step * 30f, step * 16L))
        }
        list.dispatchTouchEvent(event(MotionEvent.ACTION_UP, list.width - 380f, 13 * 16L))
        // One second of fake time lets the menu finish sliding in before its visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(true, item.getGlobalVisibleRect(Rect()))
        return item
    }

    /** The count panel, which must be on screen. */
    private fun countPanel(activity: Activity, name: String): PieceCountSlideView {
        // single() fails if there is no count panel or there are several.
        val panel = activity.window.decorView.all(PieceCountSlideView::class.java).single()
        // isShown is true only when the panel and every ancestor are visible.
        assertEquals(true, panel.isShown)
        screen(activity, name)
        return panel
    }

    @Test
    fun dayListShowsEachDaysCountsAndAChangedCountIsKept() {
        savedPlan()
        // The plan form's days button opens the calendar.
        val form = Robolectric.buildActivity(CreatePlanActivity::class.java,
            Intent(app, CreatePlanActivity::class.java).putExtra("KEY_BOOK_ID", book.id)).setup().get()
        // The saved plan of 2 words a day gives "共4天" (4 days) on the form's days button.
        val daysButton = form.window.decorView.all(Button::class.java).first { it.text == "共4天" }
        daysButton.performClick()
        // The calendar is built from the intent the form just started.
        val days = Robolectric.buildActivity(DayOfsActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        settle()
        val list = days.window.decorView.all(RecyclerView::class.java).first()
        // There is one row for each of the plan's 4 days.
        assertEquals(4, list.adapter!!.itemCount)
        assertEquals("四级计划", title(days))
        val secondDay = texts(list.findViewHolderForAdapterPosition(1)!!.itemView)
        // The second day learns 2 new words and reviews the 2 from day 1, following distance 1.
        assertEquals(true, secondDay.containsAll(listOf("第2天", "学习 2", "复习 2")))
        screen(days, "days")

        // Swipe the first day: its menu's first item slides in the count panel; its plus button
        // takes the day to 3 new words, and they are kept. The panel and its dimmed cover go.
        swipedMenuItem(list, 0, days.getString(R.string.Change_plan)).performClick()
        settle()
        val panel = countPanel(days, "days-count")
        repeat(3) { panel.all(Button::class.java).first { it.text == "+" }.performClick() }
        // The panel's action button applies the chosen count.
        panel.all(Button::class.java).first { it.id == R.id.picker_action_button }.performClick()
        settle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The panel's grandparent is its dimmed cover, which must be hidden after the second of
        // animation.
        assertEquals(false, (panel.parent.parent as View).isShown)
        assertEquals(listOf("学习 3"), texts(list.findViewHolderForAdapterPosition(0)!!.itemView).filter { it.startsWith("学习") })

        SandboxManager.planStore().remove(book.id)
        // Worked example: the first day now takes 3 words and the other 3 split into 2 and 1, so
        // the sizes are 3, 2, 1 and add up to 6.
        assertEquals(listOf(3, 2, 1), SandboxManager.loadPlan(book.id)!!.pieces.sortedBy { it.pieceNo }.map { it.wordIds.size })

        // The other swipe action starts the day's study: its 3 new words, from the first.
        swipedMenuItem(list, 0, days.getString(R.string.Start_learn)).performClick()
        val study = shadowOf(days).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, study.component!!.className)
        // The study intent carries the day's 3 word ids and starts at index 0.
        assertEquals(listOf(3, 0), listOf(study.getIntArrayExtra("KeyWord_Ids_Array")!!.size, study.getIntExtra("KeyInit_Word_index", -1)))
    }

    @Test
    fun aDaysWordsShowByBoxWithStudiedOnesMarkedAndOpenForStudy() {
        val plan = savedPlan()
        // dayOfs[1] is the second day, whose new words are river and stone.
        val day2 = plan.dayOfs[1]
        // The word detail screen records a studied word this way.
        plan.markLearned(BookWords.getWords(book)!!.first { it.word == "river" }.wordId, day2)

        // The plan is handed over through TagDataStore, so the calendar's intent below has no
        // extras.
        TagDataStore.instance.put("KEY_PLAN", plan)
        val days = Robolectric.buildActivity(DayOfsActivity::class.java, Intent(app, DayOfsActivity::class.java)).setup().get()
        settle()
        // The tap goes to the row's own view, inside the swipe layout.
        val row = days.window.decorView.all(RecyclerView::class.java).first().findViewHolderForAdapterPosition(1)!!.itemView
        // The first descendant other than the row itself that has a click listener receives the
        // tap.
        row.all(View::class.java).first { it !== row && it.hasOnClickListeners() }.performClick()
        val words = Robolectric.buildActivity(DayOfWordsActivity::class.java, shadowOf(days).nextStartedActivity).setup().get()
        settle()
        screen(words, "day-words")
        assertEquals("第2天", title(words))
        val shown = texts(words.window.decorView)
        // The new-words box holds river and stone, and the next-day review box holds apple and
        // pear, two words each.
        assertEquals(true, shown.containsAll(listOf("新词 · 2个单词", "1天后复习（次日） · 2个单词", "river", "stone", "apple", "pear")))
        val river = words.window.decorView.all(TextView::class.java).first { it.text == "river" }
        val stone = words.window.decorView.all(TextView::class.java).first { it.text == "stone" }
        // River was marked learned, so it takes the selected colour while stone keeps the other.
        assertEquals(words.getColor(R.color.study_item_text_selected), river.currentTextColor)
        assertEquals(words.getColor(R.color.study_item_text_non_selected), stone.currentTextColor)

        // Start: the detail screen opens on the first word not yet studied.
        words.findViewById<View>(R.id.btn_action).performClick()
        val study = shadowOf(words).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, study.component!!.className)
        // Index 1 skips the word already studied, and the array holds all 4 of the day's words.
        assertEquals(1, study.getIntExtra("KeyInit_Word_index", -1))
        assertEquals(4, study.getIntArrayExtra("KeyWord_Ids_Array")!!.size)

        // Quick learn on: study opens in cards, and the choice is kept.
        (words.findViewById<ViewGroup>(R.id.btn_getIcon).getChildAt(0)).performClick()
        // With the quick-learn icon toggled on, the same action button starts CardActivity
        // instead.
        words.findViewById<View>(R.id.btn_action).performClick()
        assertEquals(CardActivity::class.java.name, shadowOf(words).nextStartedActivity.component!!.className)
        assertEquals(true, SettingManager.getInstance().isPlanQuickLearn())

        // The toolbar's new-word count: the panel's minus button leaves the day 1 new word, the
        // change is kept and no error shows.
        toolbarAction(words, R.string.prepare_new_words_for_learn)
        ShadowDialog.getLatestDialog().window!!.decorView.all(Button::class.java)
            .first { it.text == words.getString(R.string.prepare_new_words_for_learn) }.performClick()
        // Settling lets the sheet's button post the count panel onto the screen.
        settle()
        countPanel(words, "day-words-count").let { panel ->
            panel.all(Button::class.java).first { it.text == "-" }.performClick()
            panel.all(Button::class.java).first { it.id == R.id.picker_action_button }.performClick()
        }
        settle()
        // The latest toast may be null or any other text; only the error message fails the check.
        assertNotEquals(words.getString(R.string.unexpected_error), ShadowToast.getTextOfLatestToast())
        SandboxManager.planStore().remove(book.id)
        // The sizes are now 2, 1, 2 and 1. They still add up to 6, but there are four pieces
        // instead of three.
        assertEquals(listOf(2, 1, 2, 1), SandboxManager.loadPlan(book.id)!!.pieces.sortedBy { it.pieceNo }.map { it.wordIds.size })
    }

    /**
     * Hands the plan over through TagDataStore and settles so the calendar's rows are bound before
     * use.
     */
    private fun openDays(plan: Plan): DayOfsActivity {
        TagDataStore.instance.put("KEY_PLAN", plan)
        return Robolectric.buildActivity(DayOfsActivity::class.java, Intent(app, DayOfsActivity::class.java)).setup().get().also { settle() }
    }

    /** Opens the calendar's menu sheet from the toolbar and taps the named action. */
    private fun menuAction(days: DayOfsActivity, name: Int) {
        // The toolbar's menu action opens a dialog sheet, and the named action is found among its
        // buttons by text.
        toolbarAction(days, R.string.plan_menu)
        ShadowDialog.getLatestDialog().window!!.decorView.all(Button::class.java).first { it.text == days.getString(name) }.performClick()
        settle()
    }

    @Test
    fun planDetailShowsTheSavedPlan() {
        val plan = savedPlan()
        // Apple is marked learned on the first day, which gives the "1个单词" learned count below.
        plan.markLearned(BookWords.getWords(book)!!.first { it.word == "apple" }.wordId, plan.dayOfs[0])
        val days = openDays(plan)
        menuAction(days, R.string.plan_detail)
        val detail = Robolectric.buildActivity(PlanDetailActivity::class.java, shadowOf(days).nextStartedActivity).setup().get()
        settle()
        screen(detail, "detail")
        assertEquals("四级计划", title(detail))
        val shown = texts(detail.window.decorView)
        // The values follow from the plan: one learned word, six in the book, two new a day, a
        // review after 1 day, day 1 today and 4 days in all.
        assertEquals(true, shown.containsAll(listOf("四级计划", "已学", "1个单词", "本书", "6个单词", "每天新词", "2个单词",
            "复习间隔", "1天后重复", "今天是", "第1天", "总天数", "4天")))
    }

    @Test
    fun deleteAsksFirstAndClearingKeepsThePlanWithoutProgress() {
        val plan = savedPlan()
        plan.markLearned(BookWords.getWords(book)!!.first { it.word == "apple" }.wordId, plan.dayOfs[0])
        val days = openDays(plan)

        // Clearing keeps the plan; after the store entry is removed, the reloaded plan has no
        // learned words.
        menuAction(days, R.string.clear_plan)
        SandboxManager.planStore().remove(book.id)
        assertEquals(0, SandboxManager.loadPlan(book.id)!!.learns.size)

        // The dialog's cancel keeps the plan; its confirm deletes it and leaves for the root.
        menuAction(days, R.string.delete_plan)
        // var, because the second delete opens a new dialog and the variable is reassigned to it.
        var dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals("取消", dialog.getActionButton(WhichButton.NEGATIVE).text.toString())
        dialog.getActionButton(WhichButton.NEGATIVE).performClick()
        settle()
        // After cancel, the plan is still in the database.
        assertEquals(true, PlanDatabase.getInstance().findPlanByBookId(book.id) != null)
        menuAction(days, R.string.delete_plan)
        dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals("确定", dialog.getActionButton(WhichButton.POSITIVE).text.toString())
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        settle()
        assertEquals(null, PlanDatabase.getInstance().findPlanByBookId(book.id))
        assertEquals(null, SandboxManager.loadPlan(book.id))
        // A confirmed delete starts the root screen.
        assertEquals(RootActivity::class.java.name, shadowOf(days).nextStartedActivity.component!!.className)
    }

    @Test
    fun anEditedPlanKeepsItsIdAndWhatWasLearned() {
        val plan = savedPlan()
        val apple = BookWords.getWords(book)!!.first { it.word == "apple" }.wordId
        // Apple is learned before the edit, so the check below can see it survive.
        plan.markLearned(apple, plan.dayOfs[0])
        val form = Robolectric.buildActivity(CreatePlanActivity::class.java,
            Intent(app, CreatePlanActivity::class.java).putExtra("KEY_BOOK_ID", book.id)).setup().get()
        settle()
        val binding = form.javaClass.getDeclaredField("binding").apply { isAccessible = true }.get(form) as app.bindings.PickerFormBinding
        // 3 new words a day instead of 2; the change is confirmed in the dialog.
        binding.numberPicker.onSelectedHandler!!(3)
        // On a book that already has a plan, the save button first asks for confirmation in a
        // MaterialDialog.
        binding.thirdButton.performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        settle()

        SandboxManager.planStore().remove(book.id)
        val stored = SandboxManager.loadPlan(book.id)!!
        // The edit keeps the plan's id instead of creating a new plan.
        assertEquals(plan.planId, stored.planId)
        // At 3 new words a day, the six words make two pieces of 3.
        assertEquals(listOf(3, 3), stored.pieces.sortedBy { it.pieceNo }.map { it.wordIds.size })
        assertEquals(listOf(apple), stored.learns.map { it.wordId })
    }

    @Test
    fun homeCardShowsTodaysWordsAndOpensThem() {
        val plan = savedPlan()
        // The home card reads the plan that savedPlan stored.
        val main = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        settle()
        screen(main, "home")
        assertEquals("今日学习", main.findViewById<TextView>(R.id.plan_title).text.toString())
        // Day 1 of a plan with 2 new words a day.
        assertEquals("第 1 天，今天要学 2 个单词", main.findViewById<TextView>(R.id.plan_desc).text.toString())

        main.findViewById<View>(R.id.plan_title).performClick()
        // generateSequence stops at the first null, so last() yields the most recent started
        // intent and skips earlier ones; it throws if none was started.
        val opened = generateSequence { shadowOf(main).nextStartedActivity }.last()
        assertEquals(DayOfWordsActivity::class.java.name, opened.component!!.className)
        // The day is handed to DayOfWordsActivity through TagDataStore under KEY_DAYOF and must be
        // the plan's first day.
        assertEquals(plan.dayOfs[0].dayIndex, (TagDataStore.instance.take("KEY_DAYOF") as DayOf).dayIndex)
    }
}
