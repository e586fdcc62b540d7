/*
 * Binds an array of category names to list rows for a ListView. Each row is inflated once and
 * keeps its binding in the view tag, so a recycled convertView only needs its label text replaced.
 */
package app.books.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.bindings.RipplePanelBinding as BooksCategoriesItemBinding

class CategoryAdapter(
    private val context: Context,
    private val itemLayoutResource: Int,
    private val categories: Array<String>
) : BaseAdapter() {

    override fun getCount(): Int = categories.size

    override fun getItem(position: Int): Any = categories[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding: BooksCategoriesItemBinding
        val view: View
        if (convertView == null) {
            binding = BooksCategoriesItemBinding.inflate(LayoutInflater.from(context), parent, false)
            view = binding.root
            view.tag = binding
        } else {
            // Assumes every recycled view came from this adapter and carries the binding in its
            // tag.
            binding = convertView.tag as BooksCategoriesItemBinding
            view = convertView
        }
        val category = categories[position]
        binding.secondLabel.text = category
        return view
    }
}
