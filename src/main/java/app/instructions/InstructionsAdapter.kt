/*
 * Fills the help list's rows from SectionedData through SectionedAdapter, which decides whether a
 * position is a title row or an item row. Both row kinds get a plain SectionedViewHolder and show
 * their text in a TextView with id instruction_title, so both layouts must contain that id.
 */
package app.instructions

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import app.ui.adapter.SectionedAdapter
import app.ui.adapter.SectionedViewHolder
import com.ou.android.common.SectionedData
import com.ou.wordtree.R
import com.ou.wordtree.managers.instruction.Instruction

/**
 * The help list of InstructionsActivity: one header row per instruction type, then the titles of
 * that type's instructions.
 */
class InstructionsAdapter(context: Context, itemLayoutId: Int, groupLayoutId: Int, data: SectionedData) :
    SectionedAdapter(context, groupLayoutId, itemLayoutId, data) {

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int) = SectionedViewHolder(inflateItemView(parent))

    override fun onCreateTitleViewHolder(parent: ViewGroup, viewType: Int) = SectionedViewHolder(inflateTitleView(parent))

    override fun onBindTitleViewHolder(holder: SectionedViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.instruction_title).text = getTitleItem(position)?.toString()
    }

    override fun onBindViewHolder(holder: SectionedViewHolder, position: Int) {
        // An item that is not an Instruction shows empty text instead of throwing, because of the
        // as? cast.
        holder.itemView.findViewById<TextView>(R.id.instruction_title).text = (getItem(position) as? Instruction)?.title
    }
}
