/*
 * Renders each book row from a fixed array and checks on every bind whether the book's database
 * file is on disk. A code cost label appears only for a non-member who has a current book. The
 * row's button passes its position to the listener set by the activity, and only for books not yet
 * downloaded.
 */
package com.ou.wordtree.root.book2.online

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.legacy.Book2
import app.legacy.BookManager.UserProfileCache
import app.book.db.BookManager
import com.ou.wordtree.R
import app.bindings.TextButtonPanelBinding as BooksAllItemBinding
import app.quota.LimitChecker

/**
 * The array is never changed here, so count and positions stay fixed for the adapter's life.
 */
class BooksAllAdapter(private val context: Context, private val layoutRes: Int, private val books: Array<Book2>) : BaseAdapter() {
    private var listener: OnBookClickListener? = null

    public override fun getCount(): Int {
        return books.size
    }

    public override fun getItem(position: Int): Any {
        return books[position]
    }

    public override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val b: BooksAllItemBinding
        val v: View
        // New rows store their binding in the view tag, and recycled rows read it back instead of
        // inflating again.
        if (convertView == null) {
            b = BooksAllItemBinding.inflate(LayoutInflater.from(context), parent, false)
            v = b.root
            v.setTag(b)
        } else {
            v = convertView
            b = v.getTag() as BooksAllItemBinding
        }

        val book = books[position]
        // Checking on each bind lets notifyDataSetChanged show a finished download.
        val exists = BookManager.instance.isDbFileExists(book.dbName ?: "")

        b.labelFour.setText(book.title ?: "")
        b.labelTwo.setText(context.getString(R.string.template_show_downloaded_words_ratio, book.unitsCount, book.wordsCount))

        // Uses the same test as the activity, so the cost label is hidden exactly when no codes
        // would be deducted.
        val canUseFree = LimitChecker.getInstance().isMember() || UserProfileCache.getInstance().currentBook == null
        if (canUseFree) {
            b.labelOne.setVisibility(View.GONE)
        } else {
            b.labelOne.setVisibility(View.VISIBLE)
            b.labelOne.setText(context.getString(R.string.template_code_costs, book.price ?: 0))
        }

        if (exists) {
            b.firstPanel.setBackgroundResource(R.drawable.platinum_bg)
            b.actionButton.setVisibility(View.GONE)
            b.thirdPanel.setVisibility(View.VISIBLE)
        } else {
            b.firstPanel.setBackgroundResource(R.drawable.red_bg)
            b.actionButton.setVisibility(View.VISIBLE)
            b.thirdPanel.setVisibility(View.GONE)
            b.actionButton.setText(context.getString(R.string.name_download))
        }

        // The click handler captures exists from this bind, so a click acts on the state of the
        // last getView.
        b.actionButton.setOnClickListener { view -> handleItemClick(exists, this, position, view) }

        return v
    }

    /**
     * The id is simply the position, matching the index into books.
     */
    public override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun setListener(listener: OnBookClickListener?) {
        this.listener = listener
    }

    interface OnBookClickListener {
        fun onBookClick(position: Int)
    }

    private fun handleItemClick(exists: Boolean, adapter: BooksAllAdapter, position: Int, view: View) {
        // Clicks on downloaded rows are ignored, and a null listener (after the activity is
        // destroyed) ignores the rest.
        if (!exists) {
            adapter.listener?.onBookClick(position)
        }
    }

}
