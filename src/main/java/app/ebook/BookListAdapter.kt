/*
 * Adapts a list of word books for a list view, with a fixed create-book row on top and, when the
 * list is empty, one hint row below it. Rows come from books rather than from the list handed to
 * the base adapter. getCount, getItem and bindView all shift the position by one to skip the
 * header. Callers use bookAt to map a tapped row back to its book, or to null.
 */
package app.ebook

import ui.adapter.SimpleListAdapter
import ui.adapter.ViewHolder as BaseViewHolder
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.legacy.Book2 as WordBook
import com.ou.wordtree.R
import app.util2.ColorUtils

/** Position 0 is the "create book" row; the books follow from position 1 on. */
class BookListAdapter(
    appContext: Context,
    private val books: List<WordBook>,
) : SimpleListAdapter(
    appContext,
    R.layout.item_book,
    emptyList()
) {

    class ViewHolder(view: View) : BaseViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.title_text_view)
        val detailView: TextView = view.findViewById(R.id.detail_text_view)
    }

    /**
     * Returns null for the header, for the hint row and for any position outside the books; for
     * example, position 3 gives books[2].
     */
    fun bookAt(position: Int): WordBook? {
        if (isHeaderPosition(position)) return null
        if (books.isEmpty()) return null
        val bookIndex = position - 1
        if (bookIndex >= 0 && bookIndex < books.size) return books[bookIndex]
        return null
    }

    // The header and hint rows hold no book (the base adapter answers a non-null item).
    override fun getItem(position: Int): Any = bookAt(position) ?: Unit

    // An empty list still shows one extra row with the "no book" hint.
    override fun getCount(): Int = if (books.isEmpty()) 2 else books.size + 1

    fun isHeaderPosition(position: Int): Boolean = position == 0

    override fun createViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)

    override fun bindView(
        baseHolder: BaseViewHolder,
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ) {
        val holder = baseHolder as ViewHolder
        if (isHeaderPosition(position)) {
            holder.titleView.setTextColor(ColorUtils.getColor(context, R.color.schemeBlue))
            holder.titleView.text = "＋ ${context.getString(R.string.eword_create_book)}"
            holder.titleView.visibility = View.VISIBLE
            holder.detailView.text = ""
            holder.detailView.visibility = View.GONE
            return
        }

        // Only an empty list reaches this hint row at position 1. The title's color is reset so
        // that a holder last bound as the blue header does not carry that color over if the view
        // is reused.
        if (books.isEmpty() && position == 1) {
            holder.titleView.text = ""
            holder.titleView.visibility = View.GONE
            holder.titleView.setTextColor(ColorUtils.getColor(context, R.color.black_2E2E2E))
            holder.detailView.text = context.getString(R.string.no_word_book)
            holder.detailView.visibility = View.VISIBLE
            return
        }

        val dataPosition = position - 1
        // A position past the end leaves the row as it was last bound.
        val book = books.getOrNull(dataPosition) ?: return
        holder.titleView.setTextColor(ColorUtils.getColor(context, R.color.black_2E2E2E))
        holder.titleView.text = book.name ?: ""
        holder.titleView.visibility = View.VISIBLE

        // Missing counts show as zero.
        holder.detailView.text = context.getString(
            R.string.eword_ebook_units_count,
            book.unitsCount ?: 0,
            book.wordsCount ?: 0
        )
        holder.detailView.visibility = View.VISIBLE

    }
}
