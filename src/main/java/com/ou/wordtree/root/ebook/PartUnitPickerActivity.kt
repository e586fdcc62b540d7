/*
 * Lets the user pick or type a Part and a Unit inside a book, then saves a pending word there.
 * onCreate reads the book id and the pending word, and reloadBookData fills the part and unit
 * lists from WordManager. Text, focus and click listeners change the typed text, focus flags and
 * selected indexes, which isCreatingNewPart and isCreatingNewUnit read to choose between a new
 * entry and an existing one. Saving runs buildWordDraft, then confirmSaveWord, then
 * saveWordToBook. With a target book, learned data is copied on a background thread before the
 * screen closes.
 */
package com.ou.wordtree.root.ebook

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import bindings.PartUnitPickerBinding
import app.legacy.Book2
import app.legacy.BookManager
import com.ou.android.debug.DebugLog
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import app.ui.util.TagDataStore
import app.ebook2.EBookManager
import kotlin.concurrent.thread
import app.quiz.result.Lesson
import app.quiz.result.LessonGroup
import app.quiz.result.WordDetail
import recorder.SpeechRecordDbAccessor
import app.util2.ToastUtils
import wordbook.db.WordManager
import wordfield.WordField
import wordfield.WordOverrideStore

/**
 * 选择待保存单词的目标 Part 和 Unit，并把单词保存到目标单词本。
 * 可以输入新的 Part / Unit 名称，也可以点选已有的 Part / Unit。
 * 保存成功后在后台线程把该单词的已学数据复制到目标单词本。
 */
class PartUnitPickerActivity : BaseActivity() {

    /**
     * Taken from the intent extra, and 0 when absent; only a positive id triggers the book and
     * name lookups.
     */
    private var bookId = 0
    /**
     * When null, the loaders return early, the counts read 0 and the save button just finishes.
     */
    private var bookName: String? = null
    /**
     * Set only for ids of 1001 or more; when null, saving skips the background copy of learned
     * data.
     */
    private var targetBook: Book2? = null

    /**
     * Position in parts of the selected existing part; it only counts when isCreatingNewPart() is
     * false, and each load points it at the last part.
     */
    private var partIndex = 0
    private val parts = mutableListOf<LessonGroup>()
    /**
     * Mirrors the part field text, at most 10 characters; any non-blank value puts the screen into
     * new-part mode.
     */
    private var partInput = ""
    private var partFocused = false
    /**
     * True while code calls setText on the part field, so the watcher returns at once instead of
     * re-entering and rebuilding state in the middle of an update.
     */
    private var partTextLocked = false

    /**
     * Position in units of the selected existing unit; loadUnitsForSelectedPart resets it to the
     * last unit on every load.
     */
    private var unitIndex = 0
    private val units = mutableListOf<Lesson>()
    /**
     * Mirrors the unit field text, at most 20 characters.
     */
    private var unitInput = ""
    private var unitFocused = false
    /**
     * Same guard as partTextLocked, for the unit field's watcher.
     */
    private var unitTextLocked = false

    // 待保存的单词，来自 TagDataStore
    private var pendingWord: WordDetail? = null

    /**
     * Assigned in getContentView; every use in onCreate needs it set first, or the lateinit access
     * throws.
     */
    private lateinit var binding: PartUnitPickerBinding

    override fun getNavigationTitle(): String? = null

    override fun getContentViewResId () = R.layout.part_unit_picker

    override fun getContentView ()  : View {
        binding = PartUnitPickerBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Index 0 is the enter animation and index 1 the exit animation, passed to
     * overridePendingTransition after every finish here.
     */
    override fun getBackAnimIds (): IntArray {
        return intArrayOf(R.anim.activity_shift_in_left, R.anim.activity_shift_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bookId = intent.getIntExtra("extra_book_id", 0)
        if(bookId > 0) {
            targetBook = findBookById(bookId)
            this.bookName = findBookTitleById(bookId)
        }

        // pendingWord stays null unless the stored value is a WordDetail, and then buildWordDraft
        // returns null and save does nothing.
        val wordJson = TagDataStore.instance.take("KEY_EWORD_PENDING_DETAIL")
        pendingWord = wordJson as? WordDetail

        binding.backButton.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
            overridePendingTransition(getBackAnimIds()[0], getBackAnimIds()[1])
        }
        binding.saveButton.setOnClickListener {
            val wordDraft = buildWordDraft() ?: return@setOnClickListener
            val bookName = bookName
            // Without a book name the screen closes without calling setResult.
            if (bookName == null) { finish() ; return@setOnClickListener }
            confirmSaveWord(wordDraft, bookName)
        }

        // The hint shows the next number. For example, getPartCount() returning 3 gives "Part4",
        // the same name buildWordDraft uses when the field is left empty.
        binding.partEdit.hint = "Part${(getPartCount() + 1)}"
        binding.unitEdit.hint = "Unit${(getUnitCount() + 1)}"

        binding.partEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Pasting 12 characters keeps the first 10 and puts the cursor at the end. The nested
            // watcher call from setText returns because of the lock, so state is read once, from
            // the truncated text.
            override fun afterTextChanged(editable: Editable?) {
                if (partTextLocked) return
                editable?.let {
                    if (it.length > 10) {
                        partTextLocked = true
                        binding.partEdit.setText(it.subSequence(0, 10))
                        binding.partEdit.setSelection(10)
                        partTextLocked = false
                    }
                }
                partInput = binding.partEdit.text.toString()
                updatePartSelectionViews()
                // Part text changes new-part mode, and in that mode rebuildUnitViews clears the
                // units and empties the unit field, so any typed unit name is lost.
                rebuildUnitViews()
            }
        })
        binding.unitEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(editable: Editable?) {
                if (unitTextLocked) return
                editable?.let {
                    if (it.length > 20) {
                        unitTextLocked = true
                        binding.unitEdit.setText(it.subSequence(0, 20))
                        binding.unitEdit.setSelection(20)
                        unitTextLocked = false
                    }
                }
                unitInput = binding.unitEdit.text.toString()
                // Only the unit marks need refreshing, because unit text never changes part mode.
                updateUnitSelectionViews()
            }
        })
        // Focus alone counts as creating a new part, even with empty text. Losing focus with empty
        // text returns to the selected existing part.
        binding.partEdit.setOnFocusChangeListener { _, hasFocus ->
            partFocused = hasFocus
            updatePartSelectionViews()
            rebuildUnitViews()
        }
        binding.unitEdit.setOnFocusChangeListener { _, hasFocus ->
            unitFocused = hasFocus
            updateUnitSelectionViews()
        }
        // Also sets partFocused directly, so the marks switch to new-part mode right away.
        binding.addPartButton.setOnClickListener {
            binding.partEdit.requestFocus()
            partFocused = true
            updatePartSelectionViews()
            rebuildUnitViews()
        }
        binding.addUnitButton.setOnClickListener {
            binding.unitEdit.requestFocus()
            unitFocused = true
            updateUnitSelectionViews()
        }

        reloadBookData() // 加载数据
    }

    /**
     * Loads parts, selects the last one, then brings the unit list and all marks in line; nothing
     * is loaded without a book name.
     */
    private fun reloadBookData() {
        val bookName = this.bookName ?: return
        parts.clear()
        // A null result is treated as an empty list, which forces new-part mode.
        parts.addAll(WordManager.getInstance().listDistinctUnits(bookName) ?: emptyList())
        if (parts.isNotEmpty()) {
            partIndex = parts.size - 1
        } else {
            partIndex = 0
            partInput = ""
            binding.partEdit.hint = "Part${(getPartCount() + 1)}"
        }
        if (!isCreatingNewPart()) {
            loadUnitsForSelectedPart()
        } else {
            units.clear()
            unitInput = ""
            binding.unitEdit.hint = "Unit${(getUnitCount() + 1)}"
        }
        rebuildPartList()
        updatePartSelectionViews()
        rebuildUnitViews()
        updateUnitSelectionViews()
    }

    /**
     * Shows the check icon only on the row at partIndex, and only outside new-part mode;
     * newPartMark is shown exactly when no row icon is.
     */
    private fun updatePartSelectionViews() {
        val childCount = binding.partListContainer.childCount
        for (i in 0 until childCount) {
            val view = binding.partListContainer.getChildAt(i)
            val iconView = view.findViewById<ImageView>(R.id.icon)
            if (iconView != null) {
                iconView.visibility = if (!isCreatingNewPart() && i == partIndex) View.VISIBLE else View.GONE
            }
        }
        binding.newPartMark.visibility = if (isCreatingNewPart()) View.VISIBLE else View.GONE
    }

    /**
     * isCreatingNewUnit includes new-part mode, so a new part always shows a new unit as well.
     */
    private fun updateUnitSelectionViews() {
        val childCount = binding.unitListContainer.childCount
        for (i in 0 until childCount) {
            val view = binding.unitListContainer.getChildAt(i)
            val iconView = view.findViewById<ImageView>(R.id.icon)
            if (iconView != null) {
                iconView.visibility = if (!isCreatingNewUnit() && i == unitIndex) View.VISIBLE else View.GONE
            }
        }
        binding.newUnitMark.visibility = if (isCreatingNewUnit()) View.VISIBLE else View.GONE
    }

    /**
     * Rebuilds one row per part, with the selected row's icon already set.
     */
    private fun rebuildPartList() {
        val container = binding.partListContainer
        container.removeAllViews()
        for ((index, part) in parts.withIndex()) {
            val name = part.title ?: "Part${part.index}"
            val item = createItemView(name, !isCreatingNewPart() && index == partIndex)
            // Leaves new-part mode by clearing the text and focus flag. Both fields are cleared
            // under their locks so the watchers do not rebuild the unit list while the index is
            // changing.
            item.setOnClickListener {
                partFocused = false
                partInput = ""
                partTextLocked = true
                unitTextLocked = true
                binding.partEdit.setText("")
                binding.unitEdit.setText("")
                partTextLocked = false
                unitTextLocked = false
                partIndex = index
                // Reloads units for the clicked part, which also selects its last unit.
                loadUnitsForSelectedPart()
                unitInput = ""
                updatePartSelectionViews()
                rebuildUnitViews()
            }
            container.addView(item)
        }
    }

    /**
     * Reloads units from WordManager on each call, so the unit selection goes back to the last
     * unit whenever the part side changes.
     */
    private fun rebuildUnitViews() {
        if (!isCreatingNewPart()) {
            loadUnitsForSelectedPart()
        } else {
            units.clear()
            unitIndex = 0
            unitInput = ""
            // The locked setText keeps the unit watcher from running while the list is being
            // cleared.
            unitTextLocked = true
            binding.unitEdit.setText("")
            binding.unitEdit.hint = "Unit${(getUnitCount() + 1)}"
            unitTextLocked = false
        }
        val container = binding.unitListContainer
        container.removeAllViews()
        for ((index, unit) in units.withIndex()) {
            val name = unit.name ?: "Unit${unit.id}"
            val item = createItemView(name, !isCreatingNewUnit() && index == unitIndex)
            // Picking a row leaves new-unit mode the same way part rows leave new-part mode.
            item.setOnClickListener {
                unitFocused = false
                unitInput = ""
                unitTextLocked = true
                binding.unitEdit.setText("")
                unitTextLocked = false
                unitIndex = index
                updateUnitSelectionViews()
            }
            container.addView(item)
        }
        updateUnitSelectionViews()
    }

    /**
     * Fetches units only for a valid partIndex, passing the part's index value as the id;
     * otherwise it leaves an empty list and unitIndex 0.
     */
    private fun loadUnitsForSelectedPart() {
        if (parts.isNotEmpty() && partIndex >= 0 && partIndex < parts.size) {
            val bookName = this.bookName ?: return
            val partId = parts[partIndex].index
            units.clear()
            units.addAll(WordManager.getInstance().listPartsOfUnit(partId, bookName) ?: emptyList())
            if (units.isNotEmpty()) {
                unitIndex = units.size - 1
            } else {
                unitIndex = 0
                // With no units, the hint is refreshed only while nothing is typed, so it does not
                // matter for an entered name.
                if (unitInput.trim().isEmpty()) {
                    binding.unitEdit.hint = "Unit${(getUnitCount() + 1)}"
                }
            }
        } else {
            units.clear()
            unitIndex = 0
        }
    }

    /**
     * Looks the id up in the cached profile books; a null book id counts as 0, so any id below
     * 1001 gives null.
     */
    private fun findBookById(id: Int): Book2? {
        if (id <= 0) return null
        val books = BookManager.getUserProfileCache().books
        val book = books.firstOrNull { it.id == id } ?: return null
        return if ((book.id ?: 0) < 1001) null else book
    }

    /**
     * Uses the same filter as findBookById, then returns EBookManager.hasDatabase for the book's
     * title; a missing title gives null.
     */
    private fun findBookTitleById(id: Int): String? {
        if (id <= 0) return null
        val books = BookManager.getUserProfileCache().books
        val book = books.firstOrNull { it.id == id } ?: return null
        return if ((book.id ?: 0) < 1001) null else EBookManager.hasDatabase(book.title ?: return null)
    }

    /**
     * Inserts the draft. On success it removes the word from the cached profile for this book name
     * and closes with RESULT_OK. On failure it shows a toast and stays open.
     */
    private fun saveWordToBook(wordDetail: WordDetail, bookName: String) {
        val success = WordManager.getInstance().insertWord(wordDetail, bookName)
        val wordName = wordDetail.word ?: ""
        // pendingWord keeps the unedited detail, while wordDetail carries the chosen part and
        // unit; the copy step reads fields from both.
        val finalDetail = pendingWord ?: wordDetail  // 提前捕获给Lambda使用
        val finalTargetBook = targetBook               // 提前捕获给Lambda使用
        if (success) {
            BookManager.getUserProfileCache().removeWord(bookName)
            // 后台异步复制已学数据到目标单词本
            if (finalTargetBook != null) {
                // The copy runs off the UI thread. Its result is only logged, so the screen closes
                // as saved even when the copy fails.
                thread(name = "copy-word-user-data") {
                    val ok = copyUserDataToBook(finalDetail, wordDetail, finalTargetBook)
                    if (!ok) {
                        DebugLog.logErrorTag("PartUnitPickerActivity", "copy word user data to target book failed. titleEn: ${wordDetail.word ?: ""}, targetBookId: ${finalTargetBook.id ?: 0}")
                    }
                    // The toast and finish must run on the UI thread.
                    runOnUiThread {
                        ToastUtils.show(getString(R.string.msg_word_saved, wordName))
                        setResult(RESULT_OK)
                        finish()
                        overridePendingTransition(getBackAnimIds()[0], getBackAnimIds()[1])
                    }
                }
            } else {
                ToastUtils.show(getString(R.string.msg_word_saved, wordName))
                setResult(RESULT_OK)
                finish()
                overridePendingTransition(getBackAnimIds()[0], getBackAnimIds()[1])
            }
        } else {
            ToastUtils.show(getString(R.string.msg_word_save_failed))
        }
    }

    /**
     * A blank or missing word returns silently.
     */
    private fun confirmSaveWord(wordDetail: WordDetail, bookName: String) {
        val word = wordDetail.word?.trim() ?: ""
        if (word.isEmpty()) {
            return
        }
        val existing = WordManager.getInstance().findWordPartUnit(word, bookName)
        // An existing entry opens a dialog showing its part and unit names. Only the positive
        // action saves; cancel leaves the screen open.
        if (existing != null) {
            AlertDialog.Builder(this)
                .setTitle(R.string.title_word_exists)
                .setMessage(getString(R.string.msg_word_exists, existing.partName, existing.unitName))
                .setNegativeButton(R.string.action_cancel, null)
                .setPositiveButton(R.string.action_move) { _, _ ->
                    saveWordToBook(wordDetail, bookName)
                }
                .show()
        } else {
            saveWordToBook(wordDetail, bookName)
        }
    }

    /**
     * 复制已学数据到新单词本：
     * 1. 单词标记 flag + 测验统计
     * 2. 发音记录
     * 3. 单词表之外的字段覆写
     */
    private fun copyUserDataToBook(detail: WordDetail, originalDetail: WordDetail, targetBook: Book2): Boolean {
        // The word name comes from originalDetail. A blank name returns false before anything is
        // written, and otherwise all three steps run even after a failure.
        val titleEn = originalDetail.word
        if (titleEn.isNullOrBlank()) {
            return false
        }
        var allSuccess = true
        val flag = originalDetail.flag
        val learnSucc = originalDetail.successCount
        // 1. 单词标记与测验统计
        val userBookKey = BookManager.getKey(targetBook)
        // Recordings and overrides are written into the target book's learn database file.
        val learnDbPath = BookManager.getLearnDbPath(targetBook)
        // Merges flag and success count from originalDetail with the titleEn and tags of detail,
        // under the target book's key.
        val success = WordManager.getInstance().mergeLearnData(titleEn, detail.titleEn, detail.tags, flag, learnSucc, userBookKey)
        if (!success) {
            allSuccess = false
        }
        // 2. 发音记录
        val phon = SpeechRecordDbAccessor.getInstance().findRecord(titleEn)
        // The recording is looked up without a path and written to the target learn database. With
        // no recording found, the target's record is deleted, so it ends up matching the lookup
        // either way.
        val phon_data = phon?.pronData
        if (phon_data != null) {
            val insertRet = SpeechRecordDbAccessor.getInstance().insertRecord(titleEn, phon_data, learnDbPath)
            if (!insertRet) allSuccess =  false
        } else {
            val delRet = SpeechRecordDbAccessor.getInstance().deleteRecord(titleEn, learnDbPath)
            if (!delRet) allSuccess =  false
        }
        // 3. 字段覆写
        val overrides = WordOverrideStore.instance.getOverrides(titleEn)
        // Only fields with existsInWordTable false are handled. A non-empty override is written
        // and a null or empty one is deleted, for example "" leads to deleteOverrideFromLearnDb.
        val writableFields = WordField.values()
            .filter { !it.existsInWordTable }  // 只处理单词表中不存在的字段
            .map { it.fieldKey }
        for (fieldKey in writableFields) {
            val value = overrides[fieldKey]
            val ret = if (!value.isNullOrEmpty()) {
                WordOverrideStore.instance.putOverrideIntoLearnDb(titleEn, fieldKey, value, learnDbPath)
            } else {
                WordOverrideStore.instance.deleteOverrideFromLearnDb(titleEn, fieldKey, learnDbPath)
            }
            if (!ret) allSuccess =  false
        }
        return allSuccess
    }

    /**
     * Inflates a row with no parent and sets its icon from the selected flag.
     */
    private fun createItemView(text: String, selected: Boolean): View {
        val view = LayoutInflater.from(this).inflate(R.layout.part_unit_picker_item_plain, null)
        view.findViewById<TextView>(R.id.title).text = text
        view.findViewById<ImageView>(R.id.icon).visibility = if (selected) View.VISIBLE else View.GONE
        return view
    }

    /**
     * Next part number base: WordManager.getMaxUnitId for the book, or 0 without a name.
     */
    private fun getPartCount(): Int {
        val bookName = this.bookName ?: return 0
        return WordManager.getInstance().getMaxUnitId(bookName)
    }

    /**
     * Next unit number base: WordManager.getMaxPartId for the book, or 0 without a name.
     */
    private fun getUnitCount(): Int {
        val bookName = this.bookName ?: return 0
        return WordManager.getInstance().getMaxPartId(bookName)
    }

    /**
     * Counts words already filed under this unit id. Callers add 1, so with 5 words the new one
     * gets sortIndex 6.
     */
    private fun getUnitSortIndex(unitId: Int): Int {
        val bookName = this.bookName ?: return 0
        return WordManager.getInstance().countWordsInPart(unitId, bookName)
    }

    /**
     * With no parts at all this is always true, so a first part must be created.
     */
    private fun isCreatingNewPart(): Boolean = partInput.trim().isNotEmpty() || partFocused || parts.isEmpty()

    /**
     * Any new-part condition also forces a new unit.
     */
    private fun isCreatingNewUnit(): Boolean = unitInput.trim().isNotEmpty() || unitFocused || units.isEmpty() || isCreatingNewPart()

    /**
     * 构建最终WordDetail：
     * - partName/unitName 来自用户输入或所选项，为空时使用默认名称
     * - 新建的 Part/Unit 编号为当前最大编号加一
     * - sortIndex 为 getUnitSortIndex() 加一
     */
    private fun buildWordDraft(): WordDetail? {
        // The clone is changed, not pendingWord; a null clone or book name aborts the save.
        val original = pendingWord ?: return null
        val result = original.clone() ?: return null
        this.bookName ?: return null

        // ── Part ──────────────────────────────────
        val partName: String
        val partId: Int
        if (isCreatingNewPart()) {
            // The next id is the max plus one, at least 1. A max of 0 gives id 1, and empty input
            // gives the name "Part1".
            partId = (getPartCount() + 1).coerceAtLeast(1)
            val typed = partInput.trim()
            partName = typed.ifEmpty { "Part$partId" }
        } else if (parts.isNotEmpty() && partIndex >= 0 && partIndex < parts.size) {
            partId = parts[partIndex].index
            partName = parts[partIndex].title ?: "Part$partId"
        } else {
            // fallback
            val p = (getPartCount() + 1).coerceAtLeast(1)
            partId = p
            partName = "Part$p"
            result.partId = partId
            result.partName = partName
            val defaultUnit = createDefaultUnit()
            result.unitId = defaultUnit.first
            result.unitName = defaultUnit.second
            result.sortIndex = defaultUnit.third
            return result
        }

        // ── Unit ──────────────────────────────────
        val unitId: Int
        val unitName: String
        val sortIndex: Int
        if (isCreatingNewUnit()) {
            // A new unit gets the next id. For example, a max of 4 with empty input gives "Unit5",
            // with a sortIndex of one more than the words already in unit 5.
            unitId = (getUnitCount() + 1).coerceAtLeast(1)
            val typed = unitInput.trim()
            unitName = typed.ifEmpty { "Unit$unitId" }
            sortIndex = getUnitSortIndex(unitId) + 1
        } else if (units.isNotEmpty() && unitIndex >= 0 && unitIndex < units.size) {
            val u = units[unitIndex]
            unitId = u.id
            unitName = u.name ?: "Unit$unitId"
            sortIndex = getUnitSortIndex(unitId) + 1
        } else {
            // Uses the same numbering as a new unit when no valid selection exists.
            val u = (getUnitCount() + 1).coerceAtLeast(1)
            unitId = u
            unitName = "Unit$u"
            sortIndex = getUnitSortIndex(u) + 1
        }

        result.partId = partId
        result.partName = partName
        result.unitId = unitId
        result.unitName = unitName
        result.sortIndex = sortIndex
        return result
    }

    /**
     * Returns id, name and sort index for the next unit, computed the same way buildWordDraft
     * numbers a new unit.
     */
    private fun createDefaultUnit(): Triple<Int, String, Int> {
        val nextId = (getUnitCount() + 1).coerceAtLeast(1)
        val sort = getUnitSortIndex(nextId) + 1
        return Triple(nextId, "Unit$nextId", sort)
    }

    companion object
}
