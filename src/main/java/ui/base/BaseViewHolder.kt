package ui.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of a BaseListAdapter. */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
