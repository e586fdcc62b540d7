/*
 * Shows a list that mixes section headers and books on top of RowAdapter, using the layout given
 * to its constructor. Each Row subtype maps to a view type number. onCreateViewHolder builds a
 * bold TextView or an inflated ControlBarBinding for that number, and onBindViewHolder casts the
 * holder to match the row. Book rows read the current book from BookManager.UserProfileCache and
 * pass button taps to the optional listener.
 */
package app.books.list

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.adapter.RowAdapter
import app.adapter.RowViewHolder
import app.bindings.ControlBarBinding
import app.legacy.Book2
import app.legacy.BookManager
import com.ou.wordtree.R

class BookAdapter(
    context: Context,
    rows: List<Row>
) : RowAdapter(context, R.layout.control_bar, rows) {

    interface BookActionListener {
        fun onOpen(book: Book2)
        fun onFavorite(book: Book2)
        fun onRemove(book: Book2)
        fun onInfo(book: Book2)
    }

    /**
     * Nullable, so taps on a row do nothing until a listener is assigned.
     */
    var listener: BookActionListener? = null

    /**
     * Because Row is sealed, the `when` blocks over rows need no else branch.
     */
    sealed class Row {
        data class SectionRow(val title: String) : Row()
        data class BookRow(val book: Book2) : Row()
    }

    // Section headers use view type 0, books view type 1
    override fun getItemViewType(position: Int): Int {
        // Fails with a cast exception if items holds anything but a Row. The numbers returned here
        // must match the `viewType == 0` test in onCreateViewHolder.
        return when (items[position] as Row) {
            is Row.SectionRow -> 0
            is Row.BookRow -> 1
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RowViewHolder {
        // Every view type other than 0 gets a book holder.
        return if (viewType == 0) {
            val tv = TextView(context).apply {
                // setPadding takes raw pixels, so the header spacing does not scale with screen
                // density.
                setPadding(24, 18, 24, 10)
                textSize = 16f
                setTypeface(
                    typeface, android.graphics.Typeface.BOLD)
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.box_text))
                setBackgroundColor(ContextCompat.getColor(
                    context,
                    R.color.container_base))
            }
            SectionViewHolder(tv)
        } else {
            val b = ControlBarBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
            BookViewHolder(b)
        }
    }

    override fun onBindViewHolder(
        holder: RowViewHolder,
        position: Int
    ) {
        // The base class binds first, and the row-specific text and buttons are set after it.
        super.onBindViewHolder(holder, position)
        val row = items[position] as Row
        when (row) {
            is Row.SectionRow -> {
                (holder as SectionViewHolder)
                    .setTitle(row.title)
            }
            is Row.BookRow -> {
                (holder as BookViewHolder)
                    .bind(row.book)
            }
        }
    }

    inner class BookViewHolder(
        private val binding: ControlBarBinding
    ) : RowViewHolder(binding.root) {

        fun bind(book: Book2) {
            // If no current book is set, the left side is null, so this is true only for a book
            // whose id is also null.
            val isCurrent = (BookManager.UserProfileCache.profile.currentBook?.id == book.id)
            // A null id counts as 0, so for example id 1000 or null hides the toolbar and id 1001
            // shows it.
            val isUserBook = (book.id ?: 0) >= 1001
            binding.labelTwo.text = book.title ?: ""
            // Shows the units and words count.
            binding.labelOne.text = context.getString(
                R.string.text_counter,
                book.unitsCount,
                book.wordsCount
            )
            binding.iconView.visibility =
                if (isCurrent)
                    View.VISIBLE else View.GONE
            binding.toolbarLayout.visibility =
                if (isUserBook)
                    View.VISIBLE else View.GONE
            // Click listeners are set only for user books. For other books the toolbar is hidden,
            // so a reused holder's old listeners cannot be tapped.
            if (isUserBook) {
                binding.buttonOne.setOnClickListener {
                    listener?.onInfo(book)
                }
                binding.buttonThree.setOnClickListener {
                    listener?.onOpen(book)
                }
                binding.buttonFour.setOnClickListener {
                    listener?.onRemove(book)
                }
                // The current book's favorite button is tinted container_base and disabled. Every
                // other user book uses section_accent.
                val accent = if (isCurrent)
                    ContextCompat.getColor(context, R.color.container_base)
                else
                    ContextCompat.getColor(context, R.color.section_accent)
                binding.buttonTwo.setColorFilter(accent, PorterDuff.Mode.SRC_IN)
                binding.buttonTwo.isEnabled = !isCurrent
                binding.buttonTwo.setOnClickListener {
                    // isCurrent is captured at bind time, so the check still holds if the button
                    // is enabled again elsewhere.
                    if (!isCurrent) listener?.onFavorite(book)
                }
            }
        }

    }

    class SectionViewHolder(
        private val tv: TextView
    ) : RowViewHolder(tv) {
        fun setTitle(title: String) {
            tv.text = title
        }
    }
}
