package app.adapter

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over a list of rows that may be of several kinds (headers, items);
 * subclasses make and bind the holders, layoutRes is the usual row layout.
 */
abstract class RowAdapter(
    val context: Context,
    @LayoutRes val layoutRes: Int,
    rows: List<*>,
) : RecyclerView.Adapter<RowViewHolder>() {

    /** The rows shown; positions index this list. */
    var items: List<*> = rows

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
    }
}

/** A row's holder in a RowAdapter. */
open class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
