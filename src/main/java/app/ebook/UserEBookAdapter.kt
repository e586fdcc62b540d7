/*
 * Shows backed-up e-books in a list, each row with its name, its unit and word counts, and either
 * a status label or a download button. Download state is read through the two callbacks on every
 * bind, so calling notifyDataSetChanged after a download starts or ends refreshes the rows. A tap
 * on the button passes that row's book to onDownloadClick.
 */
package app.ebook

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.ou.wordtree.R
import com.ou.wordtree.databinding.MyBackedUpEbooksItemBinding
import com.ou.wordtree.managers.dcs.userdata.UserDataEBook

internal class UserEBookAdapter(
    private val context: Context,
    private val items: List<UserDataEBook>,
    private val isAlreadyDownloaded: (Int?) -> Boolean,
    private val downloadingId: () -> Int?,
    private val onDownloadClick: (UserDataEBook) -> Unit,
) : BaseAdapter() {

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding: MyBackedUpEbooksItemBinding
        val view: View
        // A fresh row keeps its binding in the view tag, so a recycled convertView can reuse the
        // binding without inflating again.
        if (convertView == null) {
            binding = MyBackedUpEbooksItemBinding.inflate(LayoutInflater.from(context), parent, false)
            view = binding.root
            view.tag = binding
        } else {
            view = convertView
            binding = view.tag as MyBackedUpEbooksItemBinding
        }

        val book = items[position]
        val bookId = book.bookId ?: 0
        val isDownloaded = isAlreadyDownloaded(book.bookId)
        // A missing bookId is compared as 0, so it matches a downloading id of 0.
        val isDownloading = downloadingId()?.let { it == bookId } ?: false

        binding.thirdTextView.text = book.bookName ?: ""
        binding.secondTextView.text = context.getString(
            R.string.eword_ebook_units_count,
            book.unitsCount ?: 0,
            book.wordsCount ?: 0
        )
        // Downloaded wins over downloading when both hold, and the button shows only when neither
        // does.
        binding.firstTextView.text = when {
            isDownloaded -> context.getString(R.string.eword_downloaded)
            isDownloading -> context.getString(R.string.eword_downloading)
            else -> ""
        }
        binding.firstTextView.visibility = if (isDownloaded || isDownloading) View.VISIBLE else View.GONE
        binding.actionButton.visibility = if (isDownloaded || isDownloading) View.GONE else View.VISIBLE
        binding.actionButton.setOnClickListener { onDownloadClick(book) }

        return view
    }
}
