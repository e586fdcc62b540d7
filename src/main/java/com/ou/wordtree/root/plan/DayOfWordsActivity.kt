/*
 * Shows one plan day's words in a sectioned RecyclerView, grouped by box distance, and lets the
 * user open word cards, start studying or change how many new words the day gets. The plan and day
 * come from TagDataStore in onCreate, and each onStart reloads the plan by unitId. Then loadBoxes
 * rebuilds sectionList and addedWordIds, and refreshAdapter pushes both to the adapter. The
 * study_count menu item and the one-time tip open an action sheet whose single item fills the
 * piece-count picker; its callback runs applyPieceCount, which saves the changed plan and reloads
 * the list. Quota checks keyed on dayIndex + 1 gate row taps and starting study, and they add a
 * suffix to the title.
 */
package com.ou.wordtree.root.plan

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewParent
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bindings.RecyclerPanelBinding
import app.dialog.FileUtils
import ui.base.BaseListAdapter
import app.navigation.WordListAdapter
import app.navigation.WordNavigator
import app.plan.BoxLabels
import app.plan.PlanRecords
import app.sandbox.SandboxManager
import dao.BookWords
import app.quiz.result.StudyItem
import app.quota.LimitChecker
import app.ui.slide.attachSlide
import app.ui.util.TagDataStore
import app.ui.util.VersionUpdater
import app.util2.AnalyticsUtils
import app.util2.ColorUtils
import app.util2.LoadingUtils
import app.util2.ToastUtils
import com.ou.android.common.SectionedData
import com.ou.android.customui.button.IconTextButton
import com.ou.android.customui.slide.SlideViewManager
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.plan.Box
import com.ou.wordtree.managers.plan.DayOf
import com.ou.wordtree.managers.plan.Plan
import com.ou.wordtree.root.plan.piececountpicker.PieceCountSlideView
import com.ou.wordtree.util.SettingManager
import com.sha.sheet.ActionItem
import com.sha.sheet.ActionSheet

/**
 * Without a stored dayOf the list stays empty, and the title falls back to the plan name or,
 * lacking a plan too, an empty string.
 */
class DayOfWordsActivity : BaseActivity() {

    /**
     * Each helper takes the activity explicitly; being inside the companion object, they can still
     * read and write its private members such as plan, slider and sectionList.
     */
    companion object {
        /**
         * Closes the picker before any work starts. computePlan runs through runOrElse, and
         * reloadOnFailure runs after it, dismisses the progress dialog and shows the error
         * toast when computePlan did not finish.
         */
        private fun applyPieceCount(activity: DayOfWordsActivity, dayOf: DayOf, plan: Plan, count: Int, confirm: Boolean) {
            val currentSlider: SlideViewManager? = activity.slider
            currentSlider?.dismiss()
            LoadingUtils.showProgress(activity, "loading..")
            // The lambda assigns to this captured local after computePlan, so only a normal return
            // clears it; a throw leaves it true for the second block.
            var failed = true
            FileUtils.runOrElse(
                { computePlan(dayOf, count, plan, confirm, activity); failed = false },
                { reloadOnFailure(activity, failed) }
            )
        }
        /**
         * Sends a (dayIndex, count) request to the engine, then saves the new plan through
         * PlanRecords and the engine's plan store before swapping it in; if either save throws,
         * activity.plan keeps the old plan.
         */
        private fun computePlan(dayOf: DayOf, count: Int, plan: Plan, confirm: Boolean, activity: DayOfWordsActivity): Unit {
            val request = Pair(dayOf.dayIndex, count)
            val engine: SandboxManager.Engine = SandboxManager.Engine
            val newPlan: Plan = engine.changeDayWordCount(plan, request, confirm)
            PlanRecords.save(newPlan)
            engine.planStore().savePlan(newPlan)
            activity.plan = newPlan
        }
        /**
         * Calls reloadData in both outcomes, so the list is rebuilt even after a failure, and only
         * then removes the progress dialog.
         */
        private fun reloadOnFailure(activity: DayOfWordsActivity, failed: Boolean): Unit {
            activity.reloadData()
            LoadingUtils.dismissProgressDialog()
            if (failed) ToastUtils.show(R.string.unexpected_error)
        }
        /**
         * Target of the action sheet's single item; it opens the piece-count picker through
         * updateStudyCount.
         */
        private fun updateStudyCountAction(activity: DayOfWordsActivity): Unit {
            activity.updateStudyCount()
        }
        /**
         * The sheet has no title or message, can be cancelled from outside or by tapping an
         * action, and is shown on the activity's support fragment manager.
         */
        private fun buildActionSheet(list: List<ActionItem>, activity: DayOfWordsActivity, builder: ActionSheet.Builder): Unit {
            builder.title = null
            builder.message = null
            builder.actions = list
            builder.cancelable = true
            builder.cancelableOnActionClick = true
            val supportFragmentManager: FragmentManager = activity.supportFragmentManager
            builder.show(supportFragmentManager)
        }
        /**
         * Both collections are cleared first, so a null dayOf or plan leaves them empty rather
         * than stale.
         */
        private fun loadBoxes(activity: DayOfWordsActivity) {
            activity.sectionList.clear()
            activity.addedWordIds.clear()
            val currentDayOf: DayOf? = activity.dayOf
            if (currentDayOf != null) {
                val boxIterator: Iterator<Box> = currentDayOf.boxes.iterator()
                while (boxIterator.hasNext()) {
                    val box: Box = boxIterator.next()
                    val currentPlan: Plan? = activity.plan
                    if (currentPlan != null) {
                        // Words are fetched one box distance at a time, so each box becomes its
                        // own section, in the order of dayOf.boxes.
                        val list: List<StudyItem>? = currentPlan.getWordsFor(currentDayOf, listOf(box.distance))
                        if (list != null) {
                            // Empty boxes are skipped, so no header without rows is added.
                            if ((list.size > 0)) {
                                // Distance 0 is the new-words section; other distances are titled
                                // with BoxLabels.labelOf. Example: three words at distance 0 give
                                // word_of_day_section_new filled with multi_word_item formatted
                                // for 3.
                                if (box.distance == 0) {
                                    val wordCount: Int = list.size
                                    val countResId: Int
                                    // Exactly one word picks the singular string; a count of zero
                                    // never gets here, so every other count takes the plural.
                                    if (wordCount == 1) {
                                        countResId = R.string.one_word_item
                                    } else {
                                        countResId = R.string.multi_word_item
                                    }
                                    val appContext: Context = TEApplication.appContext
                                    val countText: String = appContext.getString(countResId, wordCount)
                                    val sectionTitle: String = activity.getString(R.string.word_of_day_section_new, countText)
                                    activity.sectionList.addItems(sectionTitle, list)
                                } else {
                                    val boxLabel: String = BoxLabels.labelOf(box.distance)
                                    val wordCount: Int = list.size
                                    val countResId: Int
                                    if (wordCount == 1) {
                                        countResId = R.string.one_word_item
                                    } else {
                                        countResId = R.string.multi_word_item
                                    }
                                    val appContext: Context = TEApplication.appContext
                                    val countText: String = appContext.getString(countResId, wordCount)
                                    val sectionTitle: String = activity.getString(R.string.word_of_day_section_box, boxLabel, countText)
                                    activity.sectionList.addItems(sectionTitle, list)
                                }
                            }
                        }
                    }
                }
                // addedWordIds holds the ids of the day's learn words; refreshAdapter passes them
                // as highlighted ids and startStudy skips them when choosing where to begin.
                val currentPlan: Plan? = activity.plan
                if (currentPlan != null) {
                    val studyItems: List<StudyItem>? = currentPlan.getLearnWordsFor(currentDayOf)
                    if (studyItems != null) {
                        val itemIterator: Iterator<StudyItem> = studyItems.iterator()
                        while (itemIterator.hasNext()) {
                            val item: StudyItem = itemIterator.next()
                            // Items whose id resolves to null are left out of the set.
                            val wordId: Int? = BookWords.getWordId(item)
                            if (wordId != null) {
                                activity.addedWordIds.add(wordId)
                            }
                        }
                    }
                }
            }
        }
        /**
         * Sections and highlights are set before notifyDataSetChanged so that the single redraw
         * sees both; nothing happens while adapter is null.
         */
        private fun refreshAdapter(activity: DayOfWordsActivity): Unit {
            val sectionAdapter: WordListAdapter? = activity.adapter
            if (sectionAdapter != null) {
                sectionAdapter.bindSections(activity.sectionList)
            }
            val highlightAdapter: WordListAdapter? = activity.adapter
            if (highlightAdapter != null) {
                highlightAdapter.setHighlightedIds(activity.addedWordIds)
            }
            val notifyAdapter: WordListAdapter? = activity.adapter
            if (notifyAdapter != null) {
                notifyAdapter.notifyDataSetChanged()
            }
        }
        private fun onStartStudyClicked(activity: DayOfWordsActivity, view: View): Unit {
            activity.startStudy()
        }
        private fun showTipDelayed(activity: DayOfWordsActivity): Unit {
            // The action sheet is opened later, through executeAfterDelay with a 1.0f delay, not
            // at once.
            FileUtils.executeAfterDelay(1.0f) { showActionSheetDelayed(activity) }
        }
        private fun showActionSheetDelayed(activity: DayOfWordsActivity): Unit {
            activity.showActionSheet()
        }
    }

    /**
     * Replaced by reloadData and computePlan; stays null unless onCreate finds a Plan in
     * TagDataStore.
     */
    private var plan: Plan? = null
    /**
     * The day being listed; its dayIndex drives quota checks and the picker's change request.
     */
    private var dayOf: DayOf? = null
    private var adapter: WordListAdapter? = null
    private lateinit var binding: RecyclerPanelBinding
    /**
     * Passed to the adapter at construction, refilled in place by loadBoxes, and handed over again
     * through bindSections before each redraw.
     */
    private val sectionList: SectionedData = SectionedData()
    private var pieceCountSlideView: PieceCountSlideView? = null
    /**
     * Wraps the picker view; applyPieceCount dismisses it, and onKeyDown closes it while it is
     * open.
     */
    private var slider: SlideViewManager? = null
    private val addedWordIds: MutableSet<Int> = emptySet<Int>().toMutableSet()
    private val sliderListener: SliderListener = SliderListener()

    /**
     * Both callbacks are empty, so opening or closing the slider triggers nothing here.
     */
    private class SliderListener : SlideViewManager.SlideListener {
        override fun onOpen(sender: SlideViewManager) {}
        override fun onClose(slider: SlideViewManager) {}
    }

    override fun getContentViewResId(): Int {
        return R.layout.recycler_panel
    }

    override fun getContentView(): View {
        // binding is lateinit, so onCreate and the click handlers throw if they read it before
        // this has run.
        this.binding = RecyclerPanelBinding.inflate(getLayoutInflater())
        return this.binding.getRootView()
    }

    /**
     * Prefers the day's title and adds a suffix when the quota check for dayIndex + 1 (with false)
     * fails; for example, dayIndex 0 checks 1. Without a day it uses the plan name, else an empty
     * string.
     */
    override fun getNavigationTitle(): String {
        val currentDayOf: DayOf? = this.dayOf
        if (currentDayOf != null) {
            var title: String?
            if (LimitChecker.get().checkQuota(1 + currentDayOf.dayIndex, false)) {
                title = currentDayOf.title
            } else {
                title = currentDayOf.title + "\ud83d\udc51"
            }
            if (title != null) {
                return title
            }
        }
        val currentPlan: Plan? = this.plan
        var name: String?
        if (currentPlan != null) {
            name = currentPlan.name
        } else {
            name = null
        }
        if (name == null) {
            name = ""
        }
        return name
    }

    override fun getBottomNavigationBgColor(): Int {
        return ColorUtils.getColor(this, R.color.abs_sea)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or wrongly typed entry fails the safe cast and leaves the field unchanged.
        val storedPlan: Plan? = TagDataStore.instance.take("KEY_PLAN") as? Plan
        if (storedPlan != null) {
            this.plan = storedPlan
        }
        val storedDayOf: DayOf? = TagDataStore.instance.take("KEY_DAYOF") as? DayOf
        if (storedDayOf != null) {
            this.dayOf = storedDayOf
        }
        val wordListAdapter: WordListAdapter? = WordListAdapter(this, R.layout.panel_header, R.layout.word_list_item, this.sectionList)
        wordListAdapter!!.setItemClickListener(this.itemClickListener)
        this.adapter = wordListAdapter
        val recyclerView: RecyclerView? = this.binding.recyclerView
        recyclerView!!.setLayoutManager(LinearLayoutManager(this as Context))
        recyclerView!!.setAdapter(this.adapter)
        recyclerView!!.addItemDecoration(DividerItemDecoration(this as Context, 1))
        // The header button starts study from the first listed word not in addedWordIds.
        this.binding.header.actionButton.setOnClickListener { view ->
            DayOfWordsActivity.onStartStudyClicked(this@DayOfWordsActivity, view)
        }
        val tipButton: IconTextButton = this.binding.header.iconButton
        // On each create the toggle shows the stored quick-learn setting.
        tipButton.isSelected = SettingManager.getInstance().isPlanQuickLearn()
        tipButton.setOnClickListener { view -> this@DayOfWordsActivity.onTipToggleClicked(tipButton, view) }
        // This guard attaches the picker and its slider only once per activity instance.
        if (this.pieceCountSlideView == null) {
            this.pieceCountSlideView = PieceCountSlideView(this as BaseActivity)
            this.slider = this.pieceCountSlideView!!.attachSlide(this as BaseActivity)
            val currentSlider: SlideViewManager? = this.slider
            currentSlider?.listener = this.sliderListener
        }
    }

    /**
     * Reloading on every start shows changes made while the activity was hidden; the tip check
     * runs after it, so it sees the reloaded plan.
     */
    override fun onStart() {
        super.onStart()
        reloadData()
        showTipIfNeeded()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        getMenuInflater().inflate(R.menu.top_study_count, menu)
        return true
    }

    override fun onKeyDown(i: Int, event: KeyEvent?): Boolean {
        // When the slider is open, key code 4 closes it and is consumed; any other key, or that
        // key with no open slider, goes to the base class.
        if (i == 4) {
            if (this.slider != null) {
                val currentSlider: SlideViewManager? = this.slider
                if (currentSlider != null) {
                    if (currentSlider.isOpen()) {
                        val openSlider: SlideViewManager? = this.slider
                        if (openSlider != null) {
                            openSlider.dismiss()
                        }
                        return true
                    }
                }
            }
        }
        return super.onKeyDown(i, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Opens the same action sheet that the delayed tip shows.
        if (item.getItemId() == R.id.study_count) {
            showActionSheet()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun updateStudyCount() {
        // Both plan and dayOf are needed; without either, the picker is not prepared and nothing
        // is logged.
        val plan = plan ?: return
        val dayOf = dayOf ?: return

        // Example: a day with 12 new words opens the picker at 12; picking 8 later sends
        // (dayIndex, 8) to changeDayWordCount.
        val currentCount = plan.getNewWords(dayOf).size

        // Pass the current count to the picker; the callback applies the chosen count
            pieceCountSlideView?.setData(currentCount, dayOf.title) { newCount, confirm ->
                DayOfWordsActivity.applyPieceCount(this@DayOfWordsActivity, dayOf, plan, newCount, confirm)
            }


        slider?.hide()
        // The event is logged each time the picker is prepared, whether or not a count is applied
        // later.
        AnalyticsUtils.logEvent("planChangeStudyCount")
    }

    /**
     * Shows the action sheet for changing the study count.
     */
    private fun showActionSheet() {
        // The one action calls updateStudyCount through the companion helper.
        val actionList = ArrayList<ActionItem>()
        val actionItem = ActionItem(
            this.getString(R.string.prepare_new_words_for_learn)
        ) { updateStudyCountAction(this as DayOfWordsActivity) }

        actionList.add(actionItem)

        // create passes its builder as the lambda's receiver, and buildActionSheet configures and
        // shows it.
        ActionSheet.create {
            DayOfWordsActivity.buildActionSheet(actionList, this@DayOfWordsActivity, this) }
    }

    private fun reloadData() {
        // Only a plan with a planId is reloaded from the engine by its unitId; a plan without one
        // keeps its in-memory state.
        if (this.plan?.planId != null) {
            val currentPlan: Plan? = this.plan
            if (currentPlan != null) {
                this.plan = SandboxManager.Engine.loadPlan(currentPlan.unitId)
            }
        }
        // loadBoxes runs as the first runOrElse block and refreshAdapter as the second.
        FileUtils.runOrElse(
            { loadBoxes(this as DayOfWordsActivity) },
            { refreshAdapter(this as DayOfWordsActivity) }
        )
    }

    private val itemClickListener: BaseListAdapter.OnItemClickListener =
        object : BaseListAdapter.OnItemClickListener {
            // Header taps are ignored. Row taps need quota for dayIndex + 1 (1 when there is no
            // day, checked with true) and then open word cards at the tapped row.
            override fun onItemClick(view: View?, i: Int) {
                val headerAdapter: WordListAdapter? = adapter
                if (headerAdapter != null) {
                    if (headerAdapter.isSectionHeader(i)) {
                        return
                    }
                }
                val limitChecker: LimitChecker = LimitChecker.get()
                val currentDayOf: DayOf? = dayOf
                if (!limitChecker.checkQuota(1 + (currentDayOf?.dayIndex ?: 0), true)) {
                    return
                }
                val listAdapter: WordListAdapter? = adapter
                if (listAdapter != null) {
                    val list: List<StudyItem>? = listAdapter.getFlatList()
                    if (list != null) {
                        val indexAdapter: WordListAdapter? = adapter
                        if (indexAdapter != null) {
                            // dataIndexOf maps the recycler position, which counts headers, to an
                            // index in getFlatList; a null result opens nothing.
                            val dataIndex: Int? = indexAdapter.dataIndexOf(i)
                            if (dataIndex != null) {
                                WordNavigator.openWordCards(this@DayOfWordsActivity, list, dataIndex, plan, dayOf)
                            }
                        }
                    }
                }
            }

            override fun onItemLongClick(view: View?, i: Int) {}
        }

    private fun onTipToggleClicked(button: IconTextButton, view: View) {
        // The selection is flipped on the view's parent only when that parent is an
        // IconTextButton; the passed button supplies just the context for saving.
        val parent: ViewParent? = view.parent
        val toggle: IconTextButton? = if (parent is IconTextButton) parent else null
        if (toggle != null) {
            toggle.setSelected(!toggle.isSelected())
            SettingManager.getInstance().setPlanQuickLearn(toggle.isSelected())
            SettingManager.getInstance().saveSettings(button.context)
        }
    }
    
    /**
     * Shows the study-count tip once when the day has more than one new word.
     */
    private fun showTipIfNeeded() {
        val plan: Plan? = this.plan
        if (plan == null) {
            return
        }
        val dayOf: DayOf? = this.dayOf
        if (dayOf == null) {
            return
        }
        // Example: a day with exactly one new word is skipped, and runOnce is not called, so the
        // one-time key stays unused.
        val list: List<StudyItem> = plan.getNewWords(dayOf)
        if (list.size > 1) {
            VersionUpdater.getInstance().runOnce(
                "DayOfWordsTip01"
            ) { showTipDelayed(this as DayOfWordsActivity) }
        }
    }

    fun startStudy() {
        // The quota is checked before plan and dayOf are required, so a blocked day returns even
        // when both are present.
        val limitChecker: LimitChecker = LimitChecker.get()
        val currentDayOf: DayOf? = this.dayOf
        if (!limitChecker.checkQuota(1 + (currentDayOf?.dayIndex ?: 0), true)) {
            return
        }
        val plan = this.plan ?: return
        val dayOf = this.dayOf ?: return

        // Flattens all sections in order and keeps only StudyItem entries.
        val allItems = sectionList.getSectionItemLists().filterIsInstance<StudyItem>()
        // Example: ids [5, 7, 9] with {5, 7} added start at index 2. An item with no id is looked
        // up as 0, and if every item is in the set, -1 becomes 0.
        val startIndex = allItems
            .indexOfFirst { !addedWordIds.contains(BookWords.getWordId(it) ?: 0) }
            .coerceAtLeast(0)

        WordNavigator.openWordCards(this, allItems, startIndex, plan, dayOf)
        AnalyticsUtils.logEvent("dayOfStartStudy")
    }
}
