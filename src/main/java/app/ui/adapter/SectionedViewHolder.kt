package app.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A header or item row of a SectionedAdapter. */
open class SectionedViewHolder(view: View) : RecyclerView.ViewHolder(view)
