/*
 * Lists one plan's days as swipeable rows and lets the user open a day's words, start studying it,
 * change its word count, or run plan-wide actions from an action sheet. The plan comes from
 * TagDataStore under KEY_PLAN. The plan field and the dayOfs list are shared state: reloadPlan
 * rereads the plan and refills dayOfs, which is the list the PlanCalendarAdapter holds and the
 * click handlers index. onStart reloads on every visit, and actions that change stored data end in
 * reloadPlan. A PieceCountSlideView panel, created in onCreate, collects a new count for
 * changeStudyCount.
 */
package com.ou.wordtree.root.plan

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ou.android.customui.slide.SlideViewManager
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.plan.DayOf
import com.ou.wordtree.managers.plan.Plan
import com.ou.wordtree.root.plan.piececountpicker.PieceCountSlideView
import com.sha.sheet.ActionItem
import com.sha.sheet.ActionSheet
import com.sha.sheet.Style
import com.yanzhenjie.recyclerview.OnItemClickListener
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import app.bindings.SwipeListBinding
import app.ui.util.TagDataStore
import app.quiz.result.StudyItem
import app.quota.LimitChecker
import app.sandbox.SandboxManager
import app.plan.PlanRecords
import dao.BookWords
import app.navigation.CreatePlanLauncher
import app.navigation.PlanCalendarAdapter
import app.navigation.PlanDetailLauncher
import app.navigation.WordNavigator
import app.ui.slide.attachSlide
import app.dialog.Dialogs
import app.dialog.FileUtils
import app.util2.DisplayUtils
import app.util2.AnalyticsUtils
import app.util2.LoadingUtils
import app.util2.ToastUtils

class DayOfsActivity: BaseActivity() {

    /**
     * Null until onCreate finds a Plan in TagDataStore; most actions below guard on it with let or
     * an early return.
     */
    private var plan: Plan? = null
    private var adapter: PlanCalendarAdapter? = null
    private var pieceCountSlideView: PieceCountSlideView? = null
    private var slider: SlideViewManager? = null

    private lateinit var binding: SwipeListBinding
    /**
     * Handed to the adapter at construction; reloadPlan mutates it in place rather than replacing
     * it, so the adapter and the click handlers index the same rows.
     */
    private var dayOfs = emptyList<DayOf>().toMutableList()

    override fun getContentViewResId() = R.layout.activity_list

    override fun getContentView(): View {
        binding = SwipeListBinding.inflate(layoutInflater)
        return binding.rootView
    }

    override fun getNavigationTitle(): String {
        return plan?.name ?: getString(R.string.dayof_list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (TagDataStore.instance.take("KEY_PLAN") as? Plan)?.let {
            plan = it
        }

        val adapter = PlanCalendarAdapter(this, R.layout.row_landscape_item, dayOfs)
        adapter.bindPlan(plan)
        this.adapter = adapter

        binding.recyclerView.apply {
            setSwipeMenuCreator(swipeMenuCreator)
            setOnItemMenuClickListener(menuItemClick)
            setOnItemClickListener(itemClickListener)
            layoutManager = LinearLayoutManager(this@DayOfsActivity)
            setAdapter(adapter)
        }

        // The panel is built only when none exists yet; attachSlide may return null, which leaves
        // slider null and the slider calls below doing nothing.
        pieceCountSlideView?: run {
            PieceCountSlideView(this).run {
                pieceCountSlideView = this
                val slider = this.attachSlide(this@DayOfsActivity)
                this@DayOfsActivity.slider = slider
                slider?.listener = sliderListener
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only the first, so rows are rebuilt from storage whenever the
        // screen becomes visible again.
        reloadPlan()
        showSwipeTipIfNeeded()
    }

    private val sliderListener = object: SlideViewManager.SlideListener {
        override fun onClose(sender: SlideViewManager) {}

        override fun onOpen(slider: SlideViewManager) {}
    }

    /**
     * Item order fixes the positions read in menuItemClick: 0 opens the count slider and 1 starts
     * study, so reordering these calls swaps the actions. Width is 70 times the screen density,
     * e.g. 210 px at density 3.0.
     */
    private val swipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, i ->
        val width = (DisplayUtils.density(TEApplication.appContext) * 70).toInt()
        rightMenu.addMenuItem(SwipeMenuItem(this).setWidth(width).setTextColor(Color.WHITE).setBackgroundColor(Color.WHITE).setText(R.string.Change_plan).setBackgroundColorResource(R.color.red3))
        rightMenu.addMenuItem(SwipeMenuItem(this).setWidth(width).setTextColor(Color.WHITE).setBackgroundColor(Color.WHITE).setText(R.string.Start_learn).setBackgroundColorResource(R.color.green3))
    }

    private val menuItemClick = OnItemMenuClickListener { menuBridge, adapterPosition ->
        menuBridge.closeMenu()
        val direction = menuBridge.direction
        val menuPosition = menuBridge.position
        // -1 is the right-side swipe menu
        if (direction == -1) {
            when (menuPosition) {
                0 -> { showStudyCountSlider(adapterPosition) }
                1 -> { startDayStudy(adapterPosition) }
            }
        }
    }

    private val itemClickListener = OnItemClickListener { _, adapterPosition ->
        val dayof = dayOfs[adapterPosition]
        plan?.let { WordNavigator.openDayOfWords(this, it, dayof) }
    }

    private fun showStudyCountSlider(position: Int) {
        val plan = this.plan ?: return
        val dayof = dayOfs[position]
        // The picker's range is all of the day's words, so a 40-word day gives the picker 40 along
        // with the day's title.
        val total = plan.getAllWords(dayof).size
        pieceCountSlideView?.setData(total, dayof.title) { count, preferSmall ->
            changeStudyCount(dayof, plan, count, preferSmall)
        }
        slider?.hide()  // SlideViewManager.hide() slides the panel in
        AnalyticsUtils.logEvent("planChangeStudyCount")
    }

    private fun changeStudyCount(dayof: DayOf, plan: Plan, count: Int, preferSmallDayOfWords: Boolean) {
        slider?.dismiss()
        LoadingUtils.showProgress(this, "loading..")
        // Set to false only after the updated plan is stored and assigned; the second block reads
        // it to decide on the failure toast.
        var failed = true
        FileUtils.runOrElse({
            // Day index and new count, e.g. (3, 20) sets day index 3 to 20 words.
            val index = Pair(dayof.dayIndex, count)
            // The changed plan is saved through PlanRecords and the sandbox plan store, then
            // becomes the screen's plan so the reload starts from it.
            val updatedPlan = SandboxManager.changeDayWordCount(plan, index, preferSmallDayOfWords).apply { PlanRecords.save(this) }
            SandboxManager.planStore().savePlan(updatedPlan)
            this.plan = updatedPlan
            failed = false

        }, {
            // Reloads whatever the outcome so rows match storage, and the progress dialog closes
            // before any toast.
            reloadPlan()
            LoadingUtils.dismissProgressDialog()
            if (failed) ToastUtils.showRes(R.string.change_failed)
        })
    }

    private fun reloadPlan() {
        // Only saved plans (non-zero id) are reloaded from storage
        if (plan?.planId != null && plan?.planId != 0) {
            plan?.let { plan ->
                SandboxManager.loadPlan(plan.unitId).apply {
                    this@DayOfsActivity.plan = this
                    adapter?.bindPlan(this)
                }
            }
        }

        // Rows are built off the calling thread and swapped in on completion. Days whose filtered
        // word list is empty are left out of the rows.
        val loaded = mutableListOf<DayOf>()
        FileUtils.runOrElse({
            plan?.let {
                loaded.addAll(
                    it.dayOfs.filter { dayOf ->
                        it.getWordsFor(dayOf).isNotEmpty()
                    }
                )
            }
        }, {
            dayOfs.clear()
            dayOfs.addAll(loaded)
            adapter?.updateItems(dayOfs)
            adapter?.notifyDataSetChanged()
        })
    }

    private fun showSwipeTipIfNeeded() {
        // showSwipeTip reads dayOfs.size, which reloadPlan refills in its completion block, so the
        // check runs after a delay instead of at once.
        FileUtils.executeAfterDelay(0.5f) {
            showSwipeTip()
        }
    }

    private fun showSwipeTip() {
        // With zero or one row no tip is shown; with two or more, the first row's swipe menu
        // (index 0) is opened through Dialogs under the given key.
        if (dayOfs.size > 1) {
            Dialogs.openSwipeMenu("DayOfsOnceTip01", binding.recyclerView, 0)
        }
    }

    private fun startDayStudy(position: Int) {
        plan?.let {
            val words = emptyList<StudyItem>().toMutableList()
            val dayOf = dayOfs[position]
            // The limit check takes one-based day numbers, so dayIndex 0 is checked as day 1.
            // Because let is inline, this return leaves startDayStudy, so the analytics event is
            // skipped when the check fails.
            if (!LimitChecker.getInstance().canStudyDay(dayOf.dayIndex + 1, true)) {
                return
            }

            // Words are gathered box by box in the day's box order, each box selected by its
            // distance.
            for (box in dayOf.boxes) {
                this.plan?.getWordsFor(dayOf, listOf(box.distance))?.let {
                    words.addAll(it)
                }
            }

            val learned = emptySet<Int>().toMutableSet()
            // Learned words are reduced to ids; words without an id stay out of the set.
            this.plan?.getLearnWordsFor(dayOf)?.forEach { word ->
                BookWords.getWordId(word)?.let {
                    learned.add(it)
                }
            }
            // Words without an id are looked up as 0. With 5 words and the first two learned,
            // index is 2 and cards open at the third word; if all are learned, -1 is coerced to 0.
            val index = words.indexOfFirst { word ->
                !learned.contains(BookWords.getWordId(word) ?: 0)
            }
            val position = index.coerceAtLeast(0)
            WordNavigator.openWordCards(this, words, position, it, dayOf)
        }

        AnalyticsUtils.logEvent("dayOfsCellStudy")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_plan, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_edit -> {
                showActionSheet()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showActionSheet() {
        val planDetailItem = ActionItem(getString(R.string.plan_detail)) {
            openPlanDetail()
        }
        val shareItem = ActionItem(getString(R.string.share_plan)) {
            sharePlan()
        }
        val deleteItem = ActionItem(getString(R.string.delete_plan), Style.DESTRUCTIVE) {
            showDeleteConfirm()
        }
        val clearItem = ActionItem(getString(R.string.clear_plan), Style.DESTRUCTIVE) {
            clearPlanProgress()
        }

        val items = mutableListOf<ActionItem>()
        items.add(planDetailItem)
        // Share and delete appear only when planId is non-null; plan detail and clear are always
        // listed.
        if (plan?.planId != null) {
            items.add(shareItem)
            items.add(deleteItem)
        }
        items.add(clearItem)

        ActionSheet.create {
            setTitle(null)
            setMessage(null)
            setActions(items)
            setCancelable(true)
            setCancelableOnActionClick(true)
            show(supportFragmentManager)
        }
    }

    private fun openPlanDetail() {
        plan?.let {
            PlanDetailLauncher.startPlanDetail(this, it)
            AnalyticsUtils.logEvent("viewPlanDetail")
        }
    }

    private fun clearPlanProgress() {
        plan?.let {
            PlanRecords.clearProgress(it)
        }
        // Runs even without a plan, so rows reflect the cleared progress.
        reloadPlan()
        AnalyticsUtils.logEvent("clearPlanLearn")
    }

    private fun showDeleteConfirm() {
        plan?.let {
            Dialogs.showConfirm(
                getString(R.string.warnning),
                getString(R.string.delete_plan_confirm),
                getString(R.string.confirm),
                getString(R.string.cancel),
                this
            ) {
                deletePlan()
            }
        }
    }

    private fun deletePlan() {
        plan?.let {
            PlanRecords.deletePlan(it)
        }
        // The toast and the return to the root activity happen even when plan is null.
        ToastUtils.showText(getString(R.string.delete_successfully))
        popToRootActivity()
    }

    private fun sharePlan() {
        plan?.let {
            CreatePlanLauncher.startCreatePlan(this, it.unitId)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // While the count panel is open, Back closes it and consumes the key instead of leaving
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && slider?.isOpen() == true) {
            slider?.dismiss()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
