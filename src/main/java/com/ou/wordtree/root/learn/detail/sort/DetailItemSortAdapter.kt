/*
 * Binds each ItemOrderStore.ItemOrder to a row showing its localized name and a visibility switch,
 * with the title greyed when the item is hidden. Switch taps are not acted on here. They are
 * forwarded to the OnVisibilityChangeListener given to setListener, which decides whether the
 * change stays.
 */
package com.ou.wordtree.root.learn.detail.sort

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import com.ou.wordtree.R
import detailitem.ItemOrderStore
import app.util2.ColorUtils
import recycler.BaseRecyclerAdapter
import recycler.BaseViewHolder

class DetailItemSortAdapter(context: Context, resourceID: Int, datas: List<ItemOrderStore.ItemOrder>)

    : BaseRecyclerAdapter<DetailItemSortAdapter.ViewHolder>(context, resourceID, datas) {

    /**
     * Null until setListener is called. While it is null, tapping a switch only flips the Switch
     * itself.
     */
    private var listener: DetailItemSortAdapter.OnVisibilityChangeListener? = null

    fun setListener(listener: DetailItemSortAdapter.OnVisibilityChangeListener?) {
        this.listener = listener
    }

    override fun onBindViewHolder(viewHolder: DetailItemSortAdapter.ViewHolder, position: Int) {
        super.bindItem(viewHolder, position)

        val itemOrder: ItemOrderStore.ItemOrder = itemAt(position) as ItemOrderStore.ItemOrder
        // setChecked here does not fire the click listener below, so rebinding a row never reports
        // a visibility change.
        viewHolder.switchVisible.setChecked(itemOrder.isVisible)
        viewHolder.titleView.setText(itemOrder.key.getLocalizedName())

        val color: Int = ColorUtils.getColor(
            this.context, if (itemOrder.isVisible) R.color.colorText else R.color.colorTextGrey)
        viewHolder.titleView.setTextColor(color)

        // A click listener, not a checked-change listener, so only user taps reach the listener.
        // Programmatic setChecked calls, such as the activity turning a switch back off, do not
        // call it again. The position passed on is the one captured at bind time.
        viewHolder.switchVisible.setOnClickListener(
            View.OnClickListener {
                if (this@DetailItemSortAdapter.listener != null) {
                    this@DetailItemSortAdapter.listener!!.onVisibilityChanged(
                        viewHolder.switchVisible, viewHolder.switchVisible.isChecked,
                        itemOrder,
                        position,
                        viewHolder)
                }
            })
    }

    public override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): DetailItemSortAdapter.ViewHolder {
        // The viewType argument is ignored; every row comes from inflateItemView.
        return DetailItemSortAdapter.ViewHolder(inflateItemView())
    }

    /**
     * sender and visibility describe the Switch after the tap, and index is the position the row
     * was bound at.
     */
    interface OnVisibilityChangeListener {
        fun onVisibilityChanged(
            sender: Switch,
            visibility: Boolean,
            itemOrder: ItemOrderStore.ItemOrder,
            index: Int,
            viewHolder: DetailItemSortAdapter.ViewHolder)
    }

    /**
     * Looks up the switch and the title once per inflated row, so binding does not repeat
     * findViewById.
     */
    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val switchVisible: Switch
        val titleView: TextView

        init {
            switchVisible = itemView.findViewById(R.id.sw_visible)
            titleView = itemView.findViewById(R.id.txt_title)
        }
    }
}
