/*
 * Builds a study plan for one word book and saves it. onCreate looks up the book by the id in the
 * intent extras, wires the six box-type toggle buttons and the form buttons, then calls bindPlan.
 * bindPlan either loads the stored plan for that book or starts a fresh draft. Each change to the
 * day picker or a box toggle rebuilds draftPlan through buildPlan. Saving runs confirmSave, which
 * checks the name, asks for confirmation when a plan already exists, rebuilds the draft with that
 * plan's id and hands it to savePlan.
 */
package com.ou.wordtree.root.plan

import android.os.Bundle
import android.view.View
import app.bindings.PickerFormBinding
import app.dialog.Dialogs
import app.dialog.FileUtils
import app.ext.formatTime
import app.legacy.Book2
import app.legacy.BookManager
import app.navigation.DayOfsLauncher
import app.quiz.result.Lesson
import app.plan.PlanRecords
import app.sandbox.SandboxManager
import app.util2.AnalyticsUtils
import app.util2.LoadingUtils
import app.util2.ToastUtils
import ui.LinkOpener
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.managers.WordManager
import com.ou.wordtree.managers.plan.BoxType
import com.ou.wordtree.managers.plan.Plan
import text.util.trimWhitespace

/**
 * currentPlan is the plan last loaded or saved, and its id decides whether saving edits an
 * existing plan. draftPlan is the unsaved preview that the form keeps rebuilding.
 */
class CreatePlanActivity : BaseActivity() {
    private lateinit var binding: PickerFormBinding
    private var bookId: Int? = null
    private var sourceBook: Book2? = null
    private var currentPlan: Plan? = null
    private var draftPlan: Plan? = null
    private val boxButtons = mutableListOf<com.ou.android.customui.button.IconTextButton>()
    /**
     * Seeded in init from the first unit group's size, or 20. bindPlan and the number picker
     * overwrite it later.
     */
    private var dayCount: Int
    private var selectedWords: MutableList<Int>

    override fun getContentViewResId(): Int {
        return R.layout.picker_form
    }



    fun openForgettingCurve() {
        LinkOpener.openLink(
            this, "艾宾浩斯记忆曲线",
            "https://baike.baidu.com/item/%E9%81%97%E5%BF%98%E6%9B%B2%E7%BA%BF/7278665?fromtitle=%E8%89%BE%E5%AE%BE%E6%B5%A9%E6%96%AF%E8%AE%B0%E5%BF%86%E6%9B%B2%E7%BA%BF&fromid=6214463&fr=aladdin"
        )
    }

    fun savePlan() {
        LoadingUtils.showProgressById(
            this,
            R.string.progress_message_saving_plan
        )
        // The second block goes through returnToRoot, which is the only place the progress dialog
        // opened above is dismissed.
        FileUtils.runOrElse(
            {
                // 保存学习计划
                if (draftPlan != null) {
                    // Only a non-null draft goes to PlanRecords, but currentPlan and the plan store
                    // still receive the draft even when it is null.
                    PlanRecords.save(draftPlan!!)
                }

                // 存到本地
                currentPlan = draftPlan
                SandboxManager.planStore()
                    .savePlan(currentPlan)

                // 存储成功
                AnalyticsUtils.logEventWithKey(
                    "savePlan",
                    "wordCount",
                    selectedWords.size.toString()
                )
            },
            {
                returnToRoot()
            }
        )
    }

    /**
     * A blank or whitespace-only name stops with a toast. A null text returns without any message.
     */
    private fun confirmSave() {
        val name = binding.textField.text?.toString()
            ?.trimWhitespace() ?: return

        // 判断名称
        if (name.isEmpty()) {
            ToastUtils.showToast(R.string.toast_message_plan_name_absent)
            return
        }

        // 判断原有计划
        val planId = currentPlan?.planId ?: run {
            buildPlan(null)
            savePlan()
            return
        }

        Dialogs.showConfirm(
            getString(R.string.popup_title_confirm_edit_plan),
            getString(R.string.popup_message_confirm_edit_plan),
            getString(R.string.popup_action_confirm_edit_plan),
            getString(R.string.popup_action_cancel_edit_plan),
            this
        ) {
            // The draft is rebuilt here because toggles and picker changes always build it with a
            // null id. This rebuild gives it the existing plan's id before it is saved.
            buildPlan(planId)
            savePlan()
        }
    }

    /**
     * Returns early, leaving draftPlan unchanged, when no book was found or the text is null.
     * Unlike confirmSave, it uses the name untrimmed.
     */
    private fun buildPlan(
        planId: Int?
    ) {
        val currentBook = sourceBook ?: return

        // 获取名称
        val name = binding.textField.text?.toString()
            ?: return

        // 获取选中
        val distances = mutableListOf<Int>(
            BoxType.new_.value
        )
        // Each button's tag is its index into boxTypeValues. For example, if only the buttons
        // tagged 0 and 2 are selected, distances becomes [new_.value, boxTypeValues[0],
        // boxTypeValues[2]]. The values follow button order and are not sorted.
        val selectedTypes = boxButtons.map {
            if (it.isSelected) {
                boxTypeValues[it.tag.toString().toInt()]
            } else {
                null
            }
        }.filterNotNull()
        distances.addAll(selectedTypes)

        // 创建计划
        draftPlan = SandboxManager.createPlan(
            planId,
            name,
            currentBook,
            dayCount,
            distances
        )
        // The button shows the number of scheduled days in the newly built draft. A null draft
        // counts as 0.
        binding.firstButton.text = formatDayCount(draftPlan?.dayOfs?.size)
    }

    /**
     * Only exactly 1 uses the singular day string. 0, which includes a null input, and every other
     * count use the plural string.
     */
    private fun formatDayCount(dayCount: Int?): String {
        val dayCount = dayCount ?: 0
        return when (dayCount) {
            1 -> getString(R.string.day_name, dayCount)
            else -> getString(R.string.term_duration, dayCount)
        }
    }

    /**
     * Does nothing until a draft exists.
     */
    private fun viewPlanDays() {
        AnalyticsUtils.logEvent("viewPlanDayOfs")
        draftPlan?.also {
            DayOfsLauncher.startDayOfs(this, it)
        }
    }

    private fun formatWordCount(wordCount: Int): String {
        return when (wordCount) {
            1 -> getString(R.string.term_quantity, wordCount)
            else -> getString(R.string.terms_quantity, wordCount)
        }
    }

    private fun onSaveClick(v: View?) {
        confirmSave()
    }

    /**
     * Flips the selection of the clicked view's parent when that parent is an IconTextButton, then
     * rebuilds the draft.
     */
    private fun onBoxTypeClick(v: View?) {
        val button = v?.parent as? com.ou.android.customui.button.IconTextButton
        button?.also {
            it.isSelected = !it.isSelected
        }
        buildPlan(null)
    }

    override fun getContentView(): View {
        this.binding =
            PickerFormBinding.inflate(
                layoutInflater
            )
        return binding.rootView
    }


    /**
     * Both branches refill selectedWords from the book. Only the new-plan branch defaults the name
     * to the book name, clears the hint and builds a draft right away.
     */
    private fun bindPlan() {
        val currentBook = sourceBook ?: return

        // 清空单词数量
        selectedWords.clear()

        // 加载学习计划
        val currentPlan = SandboxManager.loadPlan(
            currentBook.id
        )

        // 加载单词
        if (currentPlan != null) {
            val wordItems = SandboxManager.getWords(
                currentBook
            )
            selectedWords.addAll(wordItems)

            // 初始化
            this.currentPlan = currentPlan
            this.draftPlan = currentPlan
            // The picker's starting value comes from the stored plan's wordCount.
            dayCount = currentPlan.wordCount
            binding.textField.setText(currentPlan.name)
            binding.firstButton.text = formatDayCount(currentPlan.dayOfs.size)
            val startTime = currentPlan.startDate?.formatTime()
            if (startTime != null) {
                binding.hintView.text = getString(
                    R.string.create_plan_start_time,
                    startTime
                )
            }
            // Restores each toggle from the stored plan: a button is selected when its box value
            // appears in the plan's distances.
            boxButtons.forEach {
                it.isSelected = boxTypeValues[it.tag.toString()
                    .toInt()] in currentPlan.distances
            }
        } else {
            val wordItems = SandboxManager.getWords(
                currentBook
            )
            selectedWords.addAll(wordItems)

            binding.textField.setText(currentBook.name)
            binding.hintView.text = null
            buildPlan(null)
        }
        binding.titleView.text = formatWordCount(selectedWords.size)

        // 绑定日子数量
        val pickerView = binding.numberPicker
        // Minimum is min(3, words) and maximum is min(500, words), e.g. 120 words gives 3..120,
        // 2 words gives 2..2, 800 words gives 3..500.
        pickerView.minValue = if (selectedWords.size < 3) {
            selectedWords.size
        } else {
            3
        }
        // 最大500天是合理的吧？
        pickerView.maxValue = if (selectedWords.size < 500) {
            selectedWords.size
        } else {
            500
        }
        // Assigned after the bounds are set, so the picker's range is in place before its starting
        // value.
        pickerView.selectedValue = dayCount
        pickerView.onSelectedHandler = {
            selectDayCount(
                it
            )
        }

        // 设置第三个按钮
        if (this.currentPlan?.planId != null) {
            binding.thirdButton.text = getString(R.string.save_plan)
        } else {
            binding.thirdButton.text = getString(R.string.save_plan)
        }
    }

    /**
     * Every picker change rebuilds the draft with a null id. The stored id is added back only in
     * confirmSave.
     */
    private fun selectDayCount(dayCount: Int) {
        this.dayCount = dayCount
        buildPlan(null)
    }

    private fun returnToRoot() {
        LoadingUtils.dismissProgressDialog()
        ToastUtils.showToast(R.string.toast_message_save_plan_complete)
        popToRootActivity()
    }

    private val boxTypeValues: MutableList<Int>

    /**
     * Runs at construction, before onCreate, so boxTypeValues is filled before the buttons read
     * it.
     */
    init {
        // 默认日子数量
        val tree = WordManager.getInstance().getUnitGroups()
        val lesson: Lesson? = tree.firstOrNull()
        // For example, a first unit group with 35 items starts the picker at 35. With no groups,
        // or null items, it starts at 20.
        this.dayCount = lesson?.items?.size ?: 20

        // 默认选中的单词
        this.selectedWords = mutableListOf()

        // 创建箱子类型值
        this.boxTypeValues = mutableListOf()
        // Box types whose value is 0 are skipped, so the list holds only nonzero values in
        // BoxType.all() order. onCreate indexes it with six buttons, so it needs at least six
        // entries.
        for (type in BoxType.all()) {
            val value = if (type.value != 0) type.value else null
            value?.also {
                this.boxTypeValues.add(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // Bundle.getInt returns 0 for a missing key, so bookId is null only when there are no
        // extras at all. A book that is not found leaves sourceBook null, and bindPlan and
        // buildPlan then do nothing.
        this.bookId =
            intent?.extras?.getInt("KEY_BOOK_ID")

        // 获取单词本
        this.sourceBook = this.bookId?.let {
            BookManager.UserProfileCache.getCache().getBooks().firstOrNull { it.id == bookId }
        }

        // 绑定常用点击
        binding.firstButton.setOnClickListener { viewPlanDays() }

        // 绑定箱子类型
        this.boxButtons.addAll(
            listOf(
                binding.firstIconButton,
                binding.thirdIconButton,
                binding.fifthIconButton,
                binding.sixthIconButton,
                binding.secondIconButton,
                binding.fourthIconButton
            )
        )
        // All toggles start selected. bindPlan later resets them from a stored plan when one
        // exists.
        boxButtons.forEachIndexed { index, iconTextButton ->
            iconTextButton.isSelected = true
            // A box value of 1 gets its own title string. Every other value uses the generic days
            // title.
            iconTextButton.textView.text =
                if (boxTypeValues[index] == 1) {
                    getString(
                        R.string.box_days_ladder_title,
                        boxTypeValues[index]
                    )
                } else {
                    getString(
                        R.string.box_days_title,
                        boxTypeValues[index]
                    )
                }
            // The tag records the button's index so that buildPlan and bindPlan can map it back to
            // boxTypeValues. The list above is in a fixed order, which is not the order of the
            // binding names.
            iconTextButton.tag = index
            iconTextButton.setOnClickListener(this::onBoxTypeClick)
        }

        // 绑定表单操作
        binding.secondButton.setOnClickListener { openForgettingCurve() }
        // onSaveClick ignores the view and calls confirmSave.
        binding.thirdButton.setOnClickListener(this::onSaveClick)

        // 绑定学习计划
        bindPlan()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun getNavigationTitle(): String {
        return getString(R.string.create_plan_title)
    }
}
