/*
 * Wraps an ItemDragCallback in an ItemTouchHelper; the adapter and both switches are stored only
 * in that callback, which reads them as touches arrive.
 */
package recycler

import androidx.recyclerview.widget.ItemTouchHelper

/** ItemTouchHelper that reorders a BaseRecyclerAdapter's rows by dragging. */
class DragHelper private constructor(private val callback: ItemDragCallback) : ItemTouchHelper(callback) {

    constructor(listener: ItemDragCallback.Listener) : this(ItemDragCallback(listener))

    internal var adapter: BaseRecyclerAdapter<*>?
        get() = callback.adapter
        set(value) {
            // Rows move in this adapter once the listener accepts a move.
            callback.adapter = value
        }

    fun setLongPressDragEnabled(enabled: Boolean) {
        callback.longPressDragEnabled = enabled
    }

    fun setSwipeEnabled(enabled: Boolean) {
        callback.swipeEnabled = enabled
    }
}
