package recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView adapter over a list of items with one row layout. It keeps its own copy of the
 * list, which an attached DragHelper reorders as rows are dragged.
 */
abstract class BaseRecyclerAdapter<VH : BaseViewHolder>(
    val context: Context,
    private val resourceID: Int,
    datas: List<*>
) : RecyclerView.Adapter<VH>() {

    private val items: MutableList<Any?> = ArrayList(datas)
    private var dragHelper: DragHelper? = null
    private var recyclerView: RecyclerView? = null

    override fun getItemCount(): Int = items.size

    fun itemAt(position: Int): Any? = items[position]

    /** Inflates the row layout, not attached to the list. */
    fun inflateItemView(): View =
        LayoutInflater.from(context).inflate(resourceID, recyclerView, false)

    /** Common binding: the row's item is kept as the view's tag. */
    open fun bindItem(viewHolder: VH, position: Int) {
        viewHolder.itemView.tag = items[position]
    }

    /** Rows of this adapter can then be dragged with the helper, which keeps the list in order. */
    fun attachDragHelper(helper: DragHelper) {
        dragHelper = helper
        helper.adapter = this
    }

    internal fun moveItem(from: Int, to: Int) {
        items.add(to, items.removeAt(from))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }
}
