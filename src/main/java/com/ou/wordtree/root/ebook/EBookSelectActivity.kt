/*
 * Lets the user choose a target book for a word, or create a new one, and then opens a part/unit
 * picker for it. The word detail is taken from TagDataStore under EXTRA_BOOK_ID, and the activity
 * closes at once if it is missing. The list holds every book except the current one. Tapping the
 * header opens a naming dialog, and tapping a book stores it in selectedItem and calls openExport.
 * A RESULT_OK from the picker is passed back to the caller and this screen finishes.
 */
package com.ou.wordtree.root.ebook

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import bindings.EBookSelectBinding
import app.legacy.Book2
import app.legacy.BookManager
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import app.ebook.BookListAdapter
import app.ebook.PartUnitPickerNavigator
import app.quota.LimitChecker
import app.ebook2.EBookManager
import app.ui.util.TagDataStore
import app.quiz.result.WordDetail

class EBookSelectActivity : BaseActivity() {

    private lateinit var binding: EBookSelectBinding

    private var book: WordDetail? = null
    private var selectedItem: Book2? = null

    /**
     * refreshList clears and refills this same instance rather than replacing it, then notifies
     * the adapter.
     */
    private val books: MutableList<Book2> = mutableListOf()
    private lateinit var selectAdapter: BookListAdapter

    override fun getContentViewResId(): Int = R.layout.activity_ebook_select

    override fun getNavigationTitle(): String = ""

    override fun getContentView(): View {
        binding = EBookSelectBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A value that is not a WordDetail is treated the same as a missing one.
        book = TagDataStore.instance.take(EXTRA_BOOK_ID) as? WordDetail
        if (book == null) {
            finish()
            return
        }

        binding.wordText.text = book?.word ?: ""

        binding.backButton.setOnClickListener { finish() }

        selectAdapter = BookListAdapter(this, books)
        binding.bookList.adapter = selectAdapter
        binding.bookList.setOnItemClickListener { parent, view, position, _ ->
            if (isLockActivity) return@setOnItemClickListener

            // Header taps start book creation instead of selection. A null result from bookAt is
            // ignored.
            if (selectAdapter.isHeaderPosition(position)) {
                showNameDialog()
                return@setOnItemClickListener
            }

            selectedItem = selectAdapter.bookAt(position) ?: return@setOnItemClickListener
            openExport()
        }

        refreshList()
    }

    private fun refreshList() {
        val currentId = BookManager.UserProfileCache.getInstance().getCurrentBook()?.getBookId()
        books.clear()
        // Every book except the current one
        books.addAll(BookManager.UserProfileCache.getInstance().getBookList().filter { it.getBookId() != currentId })
        // refreshList runs from onCreate after the adapter exists, and again after a book is
        // created. The check stops a call made before the adapter exists from failing.
        if (this::selectAdapter.isInitialized) {
            selectAdapter.notifyDataSetChanged()
        }
    }

    private fun showNameDialog() {
        val input = EditText(this).apply {
            hint = getString(R.string.peppers)
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        }

        val activity = this
        AlertDialog.Builder(this)
            .setTitle(R.string.leek)
            .setView(input)
            .setNegativeButton(R.string.roots) { dialog, _ -> dialog.dismiss() }
            .setPositiveButton(R.string.ebook_name_confirm) { dialog, _ ->
                val s = input.text.toString().trim()
                // A blank or whitespace-only name closes the dialog without creating anything. If
                // the limit check fails, the dialog closes before any book is created.
                if (s.isNotEmpty()) {
                    if (!LimitChecker.getInstance().checkEbookAllowed(activity = activity)) {
                        dialog.dismiss()
                        return@setPositiveButton
                    }
                    val newBook = EBookManager.instance.createBook(s)
                    // A null result from createBook leaves the selection unchanged. On success,
                    // the new book is selected before refreshList re-reads the list, and is then
                    // opened for export.
                    if (newBook != null) {
                        selectedItem = newBook
                        refreshList()
                        openExport()
                    }
                }
                dialog.dismiss()
            }
            .show()
    }

    private fun openExport() {
        val book = book ?: return
        val targetBook = selectedItem ?: return
        // A missing id becomes 0, so such a book is also refused by the check below.
        val bookId = targetBook.getBookId() ?: 0
        // Ids below 1001 are not accepted as targets
        if (bookId < 1001) return
        PartUnitPickerNavigator.start(this, bookId, book, REQUEST_PART_PICK)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PART_PICK && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        const val EXTRA_BOOK_ID = "KEY_EBOOK_SAVE_WORD_DETAIL"
        private const val REQUEST_PART_PICK = 2001
    }
}
