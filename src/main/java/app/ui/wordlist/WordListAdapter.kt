/*
 * Shows a list of strings in a RecyclerView. Each string gets one row inflated from
 * item_word_list_word, and the string is written into that row's text view.
 */
package app.ui.wordlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ou.wordtree.R

class WordListAdapter(private val context: Context, datas: List<String>) : RecyclerView.Adapter<WordListAdapter.ItemHolder>() {
    /**
     * Reassigning items does not notify the adapter; the RecyclerView redraws only after one of
     * the adapter's notify methods is called.
     */
    var items: List<String>

    init {
        this.items = datas
    }

    override fun onBindViewHolder(itemHolder: ItemHolder, position: Int) {
        val data = this.items[position]
        // textView is null when the row layout has no R.id.text, and then the row stays blank.
        itemHolder.textView?.text = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = LayoutInflater.from(this.context).inflate(R.layout.item_word_list_word, parent, false)
        return ItemHolder(view)
    }

    override fun getItemCount(): Int {
        return this.items.count()
    }


    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val textView: TextView?

        init {

            textView = itemView.findViewById(R.id.text)
        }
    }
}
