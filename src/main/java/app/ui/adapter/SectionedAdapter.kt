package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.ou.android.common.SectionedData
import ui.base.BaseListAdapter

typealias SectionedViewHolder = recycler.BaseViewHolder

/**
 * A RecyclerView adapter over SectionedData: each section shows a header row (inflated from
 * headerId) before its items (inflated from itemId). Positions count headers; an item's data
 * index counts items only.
 */
abstract class SectionedAdapter(
    val context: Context,
    @LayoutRes private val headerId: Int,
    @LayoutRes private val itemId: Int,
    private var items: SectionedData
) : RecyclerView.Adapter<SectionedViewHolder>() {

    private var itemClickListener: BaseListAdapter.OnItemClickListener? = null

    abstract fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): SectionedViewHolder

    abstract fun onCreateTitleViewHolder(parent: ViewGroup, viewType: Int): SectionedViewHolder

    abstract fun onBindTitleViewHolder(holder: SectionedViewHolder, position: Int)

    fun setItemClickListener(listener: BaseListAdapter.OnItemClickListener?) {
        itemClickListener = listener
    }

    /** Shows these sections from now on; the caller notifies the change. */
    fun bindSections(data: SectionedData) {
        items = data
    }

    fun isSectionHeader(position: Int): Boolean = items.isSectionHeader(position)

    /** The items without their headers, in order. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getFlatList(): List<T> = items.getSectionItemLists() as List<T>

    /** Index of the item at position among the items; null for a header. */
    fun dataIndexOf(position: Int): Int? = items.getDataIndex(position)

    fun getIndexOf(position: Int): Int? = dataIndexOf(position)

    fun getItem(position: Int): Any? = dataIndexOf(position)?.let { items.getSectionItemLists().getOrNull(it) }

    fun getTitleItem(position: Int): Any? = items.getSectionIndexForPosition(position)?.let { items.getSection(it) }

    /** The list showing this adapter: rows are inflated against it so they keep their layout width. */
    private var list: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        list = recyclerView
    }

    protected fun inflateItemView(parent: ViewGroup? = list): View =
        LayoutInflater.from(context).inflate(itemId, parent, false)

    protected fun inflateTitleView(parent: ViewGroup? = list): View =
        LayoutInflater.from(context).inflate(headerId, parent, false)

    override fun getItemCount(): Int = items.sections.size + items.getSectionItemLists().size

    override fun getItemViewType(position: Int): Int = if (isSectionHeader(position)) TYPE_TITLE else TYPE_ITEM

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionedViewHolder {
        return if (viewType == TYPE_TITLE) onCreateTitleViewHolder(parent, viewType) else onCreateItemViewHolder(parent, viewType)
    }

    final override fun onBindViewHolder(holder: SectionedViewHolder, position: Int, payloads: MutableList<Any>) {
        if (getItemViewType(position) == TYPE_TITLE) {
            onBindTitleViewHolder(holder, position)
            holder.itemView.setOnClickListener(null)
            return
        }
        onBindViewHolder(holder, position)
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(it, holder.adapterPosition) }
        holder.itemView.setOnLongClickListener {
            itemClickListener?.onItemLongClick(it, holder.adapterPosition)
            itemClickListener != null
        }
    }

    companion object {
        const val TYPE_TITLE = 1
        const val TYPE_ITEM = 0
    }
}
