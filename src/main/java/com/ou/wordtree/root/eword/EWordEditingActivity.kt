/*
 * Edits one field of one word: onCreate reads the word title, field key, current value and two
 * book flags from the intent, then fills the input. On save, the value is either written into the
 * current book's word database or stored as an override in WordOverrideStore. The use button
 * deletes that stored override instead. onCreate must finish setting titleEn and wordField before
 * any listener can fire, and it closes the screen early when either is missing. Every successful
 * path broadcasts the same current-book notification, sets RESULT_OK and finishes, and the caller
 * reads that result.
 */
package com.ou.wordtree.root.eword

import android.os.Bundle
import android.view.View
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import databinding.EwordEditingBinding
import app.ebook2.EBookManager
import app.ui.util.NotificationCenter
import app.quota.LimitChecker
import app.sound3.hasSound
import app.legacy.BookManager.UserProfileCache
import app.util2.ToastUtils
import wordbook.db.WordManager as WordDatabase
import wordfield.WordField
import wordfield.WordOverrideStore

class EWordEditingActivity : BaseActivity() {
    private lateinit var binding: EwordEditingBinding

    /**
     * Stays null when the key extra matches no field, and onCreate then closes the screen.
     */
    private var wordField: WordField? = null
    private var isEbook = false
    private var isOnlineWord = false
    /**
     * True when an override already exists for this word and field. It is computed once in
     * onCreate and only gates the use button.
     */
    private var hasSavedValue = false
    private var titleEn: String = ""

    override fun getContentViewResId(): Int = R.layout.eword_editing

    override fun getContentView(): View {
        binding = EwordEditingBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun getNavigationTitle(): String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        titleEn = intent.getStringExtra(EXTRA_TITLE_EN) ?: ""
        wordField = WordField.fromFieldKey(intent.getStringExtra(EXTRA_FIELD_KEY) ?: "")
        isEbook = intent.getBooleanExtra(EXTRA_IS_EBOOK, false)
        isOnlineWord = intent.getBooleanExtra(EXTRA_IS_ONLINE_WORD, false)

        // Both checks return before any view is bound or listener set, so the click handlers never
        // run without a field or title.
        val field = wordField ?: run {
            finish()
            return
        }

        if (titleEn.isEmpty()) {
            finish()
            return
        }

        binding.titleText.text = titleEn
        binding.fieldNameText.text = field.displayName
        binding.valueInput.setText(intent.getStringExtra(EXTRA_CURRENT_VALUE) ?: "")
        // Puts the cursor after the prefilled text.
        binding.valueInput.setSelection(binding.valueInput.text.length)

        binding.backButton.setOnClickListener { onBackClick(it) }
        binding.saveButton.setOnClickListener { onSaveClick(it) }
        // Posted to the view's queue so focus and the keyboard request run after onCreate returns.
        binding.valueInput.post { focusInput() }

        val overrides = WordOverrideStore.instance.getOverrides(titleEn)
        // Only a non-null entry counts. A stored empty string still counts as saved.
        hasSavedValue = overrides[field.fieldKey] != null

        // For example, an offline ebook word (isEbook true, isOnlineWord false) never shows the
        // button. An online word that already has an override for this field does show it.
        binding.useButton.visibility = if (isEditable()) View.VISIBLE else View.GONE
        binding.useButton.setOnClickListener { onUseClick(it) }
    }

    private fun isEditable(): Boolean {
        val field = wordField ?: return false
        return (isOnlineWord || !isEbook) && hasSavedValue && field.fieldKey.isNotEmpty()
    }

    private fun focusInput() {
        binding.valueInput.requestFocus()
        binding.valueInput.setSelection(binding.valueInput.text.length)
        // The safe cast yields null instead of throwing, and the keyboard request is then skipped.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager
        imm?.showSoftInput(binding.valueInput, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
    }

    private fun onUseClick(view: View) {
        useCurrentBook()
    }

    /**
     * Removes only this field's override for this word, then follows the same notify, result and
     * finish steps as a save.
     */
    private fun useCurrentBook() {
        val field = wordField ?: return
        WordOverrideStore.instance.deleteOverride(titleEn, field.fieldKey)
        NotificationCenter.getInstance().notifyObservers("BookManager2Notification_CurrentBookUpdated", null)
        setResult(RESULT_OK)
        finish()
    }

    private fun saveValue() {
        val field = wordField ?: return
        val value = binding.valueInput.text?.toString().orEmpty()
        // Offline ebook words are written into the current book's database; everything else is stored as an override.
        if (!isOnlineWord && isEbook && field.existsInWordTable) {
            // With no current book or an empty path nothing is written, yet the steps below still
            // run.
            val currentBook = UserProfileCache.getInstance().getCurrentBook()
            val path = currentBook?.dbPath
            if (!path.isNullOrEmpty()) {
                // The path from EBookManager.hasDatabase is used both for the update and as the
                // stored text database path.
                val dbPath = EBookManager.hasDatabase(path)
                WordDatabase.getDbPaths().updateWordField(dbPath, titleEn, field.fieldKey, value)
                UserProfileCache.getInstance().setTextDbPath(dbPath)
            }
        } else {
            WordOverrideStore.instance.putOverride(titleEn, field.fieldKey, value)
        }

        // For the three English example fields, hasSound is called with the saved text. This
        // happens only when the example limit check passes and the text is non-empty.
        if (field == WordField.exampleEn1 || field == WordField.exampleEn2 || field == WordField.exampleEn3) {
            if (LimitChecker.getLazyInstance().checkExamplePronLimit(false, null) && value.isNotEmpty()) {
                hasSound(value, true, true)
            }
        }

        // Observers are told before finishing, so screens showing the current book can reload the
        // new value.
        NotificationCenter.getInstance().notifyObservers("BookManager2Notification_CurrentBookUpdated", null)
        ToastUtils.show(getString(R.string.eword_save_success))
        setResult(RESULT_OK)
        finish()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onSaveClick(view: View) {
        saveValue()
    }

    companion object {
        const val EXTRA_TITLE_EN = "extra_title_en"
        const val EXTRA_FIELD_KEY = "extra_field_key"
        const val EXTRA_CURRENT_VALUE = "extra_current_value"
        const val EXTRA_IS_EBOOK = "extra_is_ebook"
        const val EXTRA_IS_ONLINE_WORD = "extra_is_online_word"
    }
}
