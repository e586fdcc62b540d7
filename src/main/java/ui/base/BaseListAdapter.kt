package ui.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

typealias BaseViewHolder = recycler.BaseViewHolder

/**
 * A RecyclerView adapter over a plain list: every row is inflated from layoutId, and a tap on a
 * row goes to the item click listener with its position.
 */
abstract class BaseListAdapter<VH : BaseViewHolder>(
    val context: Context,
    @LayoutRes private val layoutId: Int,
    datas: List<*>
) : RecyclerView.Adapter<VH>() {

    /** Row taps, with the row's view and adapter position. */
    interface OnItemClickListener {
        fun onItemClick(view: View?, i: Int)
        fun onItemLongClick(view: View?, i: Int)
    }

    private var items: List<*> = datas
    private var itemClickListener: OnItemClickListener? = null

    fun setItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    /** Shows these items from now on; the caller notifies the change. */
    fun updateItems(datas: List<*>) {
        items = datas
    }

    fun getItem(position: Int): Any? = items.getOrNull(position)

    override fun getItemCount(): Int = items.size

    /** A new row view from layoutId, not yet attached. */
    protected fun createView(parent: android.view.ViewGroup? = null): View =
        LayoutInflater.from(context).inflate(layoutId, parent, false)

    /** Binds the row; the base wires the click listener. */
    open fun bindView(holder: VH, position: Int) {
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(it, holder.adapterPosition) }
        holder.itemView.setOnLongClickListener {
            itemClickListener?.onItemLongClick(it, holder.adapterPosition)
            itemClickListener != null
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        bindView(holder, position)
    }
}
