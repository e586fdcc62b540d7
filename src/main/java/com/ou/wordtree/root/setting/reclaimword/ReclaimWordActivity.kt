/*
 * Collects tag selections and free text for the word passed in the intent and sends them through
 * ReclaimWordApi. Six toggle buttons and a length-capped text field both feed updateSubmitState,
 * which enables the submit button and updates a character counter. Submitting checks the network,
 * looks up the word and the current book, and builds one content string. It then disables the
 * button until the callback arrives, and the page closes whether the request succeeded or failed.
 */
package com.ou.wordtree.root.setting.reclaimword

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import app.bindings.EditFormBinding
import app.legacy.BookManager
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.managers.WordManager
import com.ou.wordtree.util.NetworkGuard
import wordtree.reclaim.ReclaimWordApi
import text.util.trimWhitespace
import app.util2.ToastUtils

class ReclaimWordActivity : BaseActivity() {

    companion object {
        /**
         * This is the intent extra key for the word. If the extra is missing, word stays empty.
         */
        const val extraWordKey = "KEY_WORD"
    }

    private lateinit var binding: EditFormBinding
    private var word = ""
    private val tagButtons = mutableListOf<Button>()

    override fun getContentView(): View {
        binding = EditFormBinding.inflate(layoutInflater)
        return binding.rootView
    }

    override fun getNavigationTitle(): String {
        return getString(R.string.title_reclaim_word)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        word = intent.getStringExtra(extraWordKey).orEmpty()
        binding.apply {
            footerView.text = word
            // The filter caps raw input at 500 characters, while the counter and the 4..500 check
            // use the length after trimWhitespace.
            inputField.filters = arrayOf(InputFilter.LengthFilter(500))
            inputField.addTextChangedListener(textWatcher)
            tagButtons.addAll(
                listOf(
                    buttonOne,
                    buttonTwo,
                    buttonThree,
                    buttonFour,
                    buttonFive,
                    buttonSix
                )
            )
            // A click only toggles that button's selected state. updateSubmitState and
            // buildSelectedTags read the selection back later.
            tagButtons.forEach { button ->
                button.setOnClickListener { onTagToggled(button, it) }
            }
            buttonSeven.setOnClickListener { onSubmitClick(it) }
        }
        // Sets the initial state before any typing: with no tag and empty text the counter shows
        // "0/500" and the button is disabled.
        updateSubmitState()
    }

    private fun submitReclaim() {
        hideKeyboard()
        // With no network this returns before the button is disabled, so it stays usable for
        // another try.
        if (!NetworkGuard.ensureNetworkNow()) {
            return
        }

        // An unknown word also returns silently with the button still enabled.
        val wordEntry = WordManager.getInstance().findWordByTitle(word) ?: return
        val book = BookManager.getInstance().getBook()

        var tag = buildSelectedTags()
        var wordTitle = word
        var stringbookName = book?.name.orEmpty()
        // With no current book the request goes out with id 0 and an empty name.
        val bookId = book?.id ?: 0

        // For entries whose flag is 999, the tags, word and book name each get a leading "#". For
        // example, tags "A, " become "#A, " and the word "tree" becomes "#tree".
        if (wordEntry.flag == 999) {
            tag = "#$tag"
            wordTitle = "#$word"
            stringbookName = "#$stringbookName"
        }

        // Tags come first, then the trimmed text, so tags "A, B, " and text " note " give "A, B,
        // note".
        val extraContent = tag + binding.inputField.text.toString().trimWhitespace()

        // Disable and call for reclaim:
        binding.buttonSeven.isEnabled = false
        ReclaimWordApi.reclaimWord(
            bookId,
            stringbookName,
            wordTitle,
            extraContent
        ) { success, msg -> onReclaimResult(success, msg as? String) }
    }

    private fun onReclaimResult(success: Boolean, msg: String?) {
        // The UI update is posted with runOnUiThread instead of running on the callback's thread.
        // msg is not used.
        runOnUiThread {
            showReclaimResult(success)
        }
    }

    private fun showReclaimResult(success: Boolean) {
        if (success) {
            ToastUtils.show(R.string.toast_sent_successfully)
        } else {
            ToastUtils.show(R.string.toast_send_fail)
        }
        // Success and failure both leave the button disabled and close the page.
        binding.buttonSeven.isEnabled = false
        popBack()
    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            updateSubmitState()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    private fun onTagToggled(button: Button, view: View) {
        button.isSelected = !button.isSelected
        updateSubmitState()
    }

    private fun onSubmitClick(view: View) {
        submitReclaim()
    }

    private fun updateSubmitState() {
        val anyTagSelected = tagButtons.asSequence()
            .any { it.isSelected }
        val length = binding.inputField.text.toString().trimWhitespace().length

        // Either condition is enough. One selected tag with empty text enables submit, while text
        // alone needs 4 to 500 characters after trimming, so "abc" (3) keeps the button disabled.
        val noPadding = (anyTagSelected || (length in 4..500))
        binding.buttonSeven.isEnabled = noPadding
        binding.subtitleView.text = "$length/500"
    }

    /**
     * The format is: ABC, AB,
     */
    private fun buildSelectedTags(): String {
        var rt = ""
        tagButtons.forEach { button ->
            if (button.isSelected) {
                // Each selected button adds its text plus ", " in list order, so a trailing
                // separator remains. With nothing selected the result is "".
                rt += "${button.text}, "
            }
        }
        return rt
    }

    override fun getContentViewResId(): Int {
        return R.layout.comm_edit_form
    }
}
