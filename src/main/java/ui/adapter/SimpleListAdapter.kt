/*
 * Lists a fixed set of items in an Android list widget: each row is inflated once from layoutRes,
 * keeps its subclass-made holder in its tag, and is reused when passed back.
 */
package ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

abstract class SimpleListAdapter(
    val context: Context,
    private val layoutRes: Int,
    datas: List<Any>
) : BaseAdapter() {

    private var items: List<Any> = datas

    override fun getCount(): Int = items.size
    override fun getItem(position: Int): Any = items[position]
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val itemView: View
        val holder: ViewHolder

        if (convertView == null) {
            itemView = android.view.View.inflate(context, layoutRes, null)
            holder = createViewHolder(itemView)
            itemView.tag = holder
        } else {
            itemView = convertView
            holder = convertView.tag as ViewHolder
        }

        // convertView is passed on as given, so it is null for a freshly inflated row; subclasses
        // should reach the row through the holder.
        bindView(holder, position,convertView, parent)

        return itemView
    }

    abstract fun bindView(holder: ViewHolder, position: Int,convertView: View?, parent: ViewGroup?)

    abstract fun createViewHolder(view: View): ViewHolder

}
