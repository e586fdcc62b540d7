package recycler

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Touch callback of DragHelper: rows move up and down (and sideways when swiping is on); the
 * listener decides whether a move happens.
 */
class ItemDragCallback(private val listener: Listener) : ItemTouchHelper.Callback() {

    abstract class Listener {
        /** Returns true when the row at src moved to dst. */
        abstract fun onMove(srcPosition: Int, dstPosition: Int): Boolean

        abstract fun onItemSwiped(position: Int)
    }

    var longPressDragEnabled = true
    var swipeEnabled = false
    internal var adapter: BaseRecyclerAdapter<*>? = null

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val swipe = if (swipeEnabled) ItemTouchHelper.START or ItemTouchHelper.END else 0
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, swipe)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        if (!listener.onMove(from, to)) return false
        adapter?.moveItem(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        listener.onItemSwiped(viewHolder.adapterPosition)
    }

    override fun isLongPressDragEnabled(): Boolean = longPressDragEnabled

    override fun isItemViewSwipeEnabled(): Boolean = swipeEnabled
}
