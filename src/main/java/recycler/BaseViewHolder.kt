package recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of a BaseRecyclerAdapter, a BaseListAdapter or a SectionedAdapter. */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
