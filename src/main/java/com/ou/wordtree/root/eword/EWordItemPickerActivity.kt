/*
 * Lists the visible fields of one word, and opens the editor for a field when its row is tapped.
 * The rows' values come from the word's stored overrides, which refresh() loads into valuesByKey.
 * The editor is started through resultLauncher with the override value, or the word detail's value
 * when there is none. When the editor returns RESULT_OK, this screen also returns RESULT_OK and
 * finishes, so both screens close together. The clear button removes every override for the word
 * after a confirm dialog.
 */
package com.ou.wordtree.root.eword

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.managers.WordManager
import databinding.EwordItemPickerBinding
import databinding.EwordItemPickerRowBinding
import navigation.EWordEditingLauncher
import app.ui.util.NotificationCenter
import app.quiz.result.WordDetail
import wordfield.WordField
import wordfield.WordOverrideStore

class EWordItemPickerActivity : BaseActivity() {
    private lateinit var binding: EwordItemPickerBinding

    private var bookTitle: String = ""
    private var isEbook = false
    private var isOnlineWord = false
    /**
     * Null when WordManager finds no word with this title, and getValueFor then falls back to an
     * empty string.
     */
    private var bookInfo: WordDetail? = null
    /**
     * Overrides for bookTitle keyed by field key. refresh() replaces it, and both the adapter and
     * getValueFor read it.
     */
    private var valuesByKey: Map<String, String> = emptyMap()
    /**
     * The row order: a list position is an index into this list.
     */
    private var items: List<WordField> = emptyList()
    private lateinit var adapter: ItemAdapter

    /**
     * Registered in a property initializer, so registration happens at construction, before the
     * activity starts, as the Activity Result API requires.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback { result: ActivityResult ->
                this.onResultReceived(
                    result
                )
            })

    override fun getContentViewResId(): Int = R.layout.eword_item_picker

    override fun getContentView(): View {
        binding = EwordItemPickerBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun getNavigationTitle(): String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bookTitle = intent.getStringExtra(EXTRA_TITLE_EN) ?: ""
        isEbook = intent.getBooleanExtra(EXTRA_IS_EBOOK, false)
        isOnlineWord = intent.getBooleanExtra(EXTRA_IS_ONLINE_WORD, false)

        val item = WordManager.Companion.getInstance().findWordByTitle(bookTitle)
        bookInfo = item?.wordDetail
        items = WordField.visibleFields

        adapter = ItemAdapter()
        binding.titleText.text = bookTitle

        binding.backButton.setOnClickListener { onBackClick(it) }
        binding.clearButton.setOnClickListener { onDialogClick(it) }
        binding.listView.setAdapter(adapter)
        binding.listView.setOnItemClickListener { parent, view, position, id ->
            onItemClick(parent, view, position, id)
        }

        // Must come after the adapter is assigned, because refresh() calls notifyDataSetChanged on
        // the lateinit adapter.
        refresh()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onDialogClick(view: View) {
        showConfirmDialog()
    }

    private fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A position outside the list is ignored.
        val field = items.getOrNull(position) ?: return
        openItemEditor(field)
    }

    private fun openItemEditor(field: WordField) {
        EWordEditingLauncher.open(
            this,
            bookTitle,
            field.fieldKey,
            getValueFor(field),
            isEbook,
            isOnlineWord,
            resultLauncher
        )
    }

    private fun onResultReceived(result: ActivityResult) {
        // Cancelling the editor keeps this list open. A save or use in the editor closes it too.
        if (result.resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun refresh() {
        // An empty title loads no overrides, which also hides the clear button.
        valuesByKey =
            if (bookTitle.isEmpty()) emptyMap() else WordOverrideStore.instance
                .getOverrides(bookTitle)
        binding.clearButton.visibility =
            if (shouldShowClear()) View.VISIBLE else View.GONE
        binding.clearButton.setText(R.string.quiz_clear_data)
        adapter.notifyDataSetChanged()
        invalidateOptionsMenu()
    }

    /**
     * The key is checked with containsKey, not for a non-empty value. For example, a stored
     * override of "" returns "" instead of the book's value.
     */
    private fun getValueFor(field: WordField): String {
        if (valuesByKey.containsKey(field.fieldKey)) {
            return valuesByKey.get(field.fieldKey) ?: ""
        }
        return bookInfo?.getFieldValue(field) ?: ""
    }

    private fun shouldShowClear(): Boolean {
        // Follows the same rule as the editor's use button: offline ebook words never show it. For
        // example, a non-ebook word with one override shows it, and one with none hides it.
        return (isOnlineWord || !isEbook) && !valuesByKey.isEmpty()
    }

    private fun showConfirmDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.quiz_clear_data_confirm_title)
            .setMessage(R.string.quiz_clear_data_confirm_msg)
            .setNegativeButton(R.string.folder_no, null)
            .setPositiveButton(
                R.string.quiz_clear_data,
                DialogInterface.OnClickListener { dialog, which ->
                    this.onConfirmDelete(
                        dialog,
                        which
                    )
                })
            .show()
    }

    private fun onConfirmDelete(dialog: DialogInterface, which: Int) {
        // With an empty title, confirming does nothing and the screen stays open.
        if (bookTitle.length > 0) {
            // Drops all overrides for this word at once, not only the visible fields.
            WordOverrideStore.instance.removeWord(bookTitle)
            NotificationCenter.getInstance()
                .notifyObservers("BookManager2Notification_CurrentBookUpdated", null)
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Reads items and valuesByKey from the activity, so it shows new data only after refresh()
     * calls notifyDataSetChanged.
     */
    private inner class ItemAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val row: EwordItemPickerRowBinding
            val rowView: View
            // On first inflation the row binding is stored in the view's tag, and recycled views
            // reuse it without inflating again.
            if (convertView == null) {
                row = EwordItemPickerRowBinding.inflate(
                    LayoutInflater.from(this@EWordItemPickerActivity),
                    parent,
                    false
                )
                rowView = row.root
                rowView.setTag(row)
            } else {
                row = convertView.tag as EwordItemPickerRowBinding
                rowView = convertView
            }

            val field = items.get(position)
            val value: String? = valuesByKey.get(field.fieldKey)
            // Only a non-empty override makes a row bold and shows its value. Values that come
            // only from the word detail are not shown in the row.
            val filled = value != null && !value.isEmpty()
            val style = if (filled) Typeface.BOLD else Typeface.NORMAL

            row.nameText.setText(field.displayName)
            row.nameText.setTypeface(null, style)

            if (filled) {
                row.valueText.visibility = View.VISIBLE
                row.valueText.setText(value)
            } else {
                row.valueText.visibility = View.GONE
                // Cleared so a recycled row does not keep a previous word's value.
                row.valueText.setText("")
            }
            row.arrowText.setText("\u203a")
            return rowView
        }
    }

    companion object {
        const val EXTRA_TITLE_EN: String = "extra_title_en"
        const val EXTRA_IS_EBOOK: String = "extra_is_ebook"
        const val EXTRA_IS_ONLINE_WORD: String = "extra_is_online_word"
    }
}
