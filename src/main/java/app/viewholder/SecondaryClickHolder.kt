/*
 * Holder whose item view must itself be a TextView, or the cast fails at construction; clicks pass
 * the current adapterPosition to SecondaryItemAdapter.onItemClick.
 */
package app.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.view.ViewClickHelper

// 点击次项holder
class SecondaryClickHolder(itemView: View, private val adapter: SecondaryItemAdapter) : RecyclerView.ViewHolder(itemView) {
    val textView = itemView as TextView

    init {
        ViewClickHelper.setOnClick(itemView) {
            adapter.onItemClick(adapterPosition)
        }
    }
}
