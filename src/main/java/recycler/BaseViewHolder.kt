package recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Row holder of a BaseRecyclerAdapter. */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
