/*
 * Lets the user reorder the sections of the word detail screen and show or hide them. Each onStart
 * rebuilds the list from ItemOrderStore, with a drag helper for long-press reordering and a
 * listener for each row's visibility switch. Both paths write the change into the shared
 * ItemOrderStore singleton, re-read its itemOrders and set orderChanged. onStop then posts
 * "Detail_Item_Visible_Order_Changed" through NotificationCenter.
 */
package com.ou.wordtree.root.learn.detail.sort

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Switch
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.common.TEApplication
import detailitem.ItemOrderStore
import app.dialog.FileUtils
import app.util2.AnalyticsUtils
import app.util2.ColorUtils
import app.quota.LimitChecker
import recycler.DragHelper
import recycler.ItemDragCallback
import app.ui.util.NotificationCenter

class DetailItemSortActivity : BaseActivity() {
    private lateinit var listAdapter: DetailItemSortAdapter
    /**
     * Local snapshot of the store's order, re-read after every store change. Positions from the
     * RecyclerView index into it.
     */
    private var itemOrders: List<ItemOrderStore.ItemOrder> = ItemOrderStore.getInstance().itemOrders
    /**
     * Set by any move or visibility change and not cleared in this class, so once it is set every
     * later onStop posts the notification.
     */
    private var orderChanged: Boolean = false
    /**
     * Kept across onStart calls so the same helper is reused rather than recreated each time.
     */
    private var dragHelper: DragHelper? = null

    protected override fun getContentViewResId(): Int {
        return R.layout.detail_item_sort
    }

    protected override fun getBackAnimIds(): IntArray {
        return intArrayOf(R.anim.enter_in, R.anim.exit_out)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.toolbar_back_only, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == R.id.menu_back) {
            popBack()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to this screen rebuilds the adapter from the current
        // itemOrders.
        setUp()
    }

    override fun onStop() {
        super.onStop()
        if (this.orderChanged) {
            NotificationCenter.getInstance().notifyObservers(
                "Detail_Item_Visible_Order_Changed",
                null)
        }
    }

    private fun setUp() {
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.detail_items)
        recyclerView.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        val existingHelper = this.dragHelper
        val itemTouchHelper = existingHelper ?: DragHelper(this.itemTouchCallback)
        this.dragHelper = itemTouchHelper
        itemTouchHelper.setLongPressDragEnabled(true)
        // Swiping is off, which is why onItemSwiped below is empty.
        itemTouchHelper.setSwipeEnabled(false)

        val adapter = DetailItemSortAdapter(this, R.layout.item_detail_order, this.itemOrders)
        adapter.attachDragHelper(itemTouchHelper)
        adapter.setListener(this.visibilityListener)
        this.listAdapter = adapter
        recyclerView.setAdapter(adapter)
        // The helper is attached only when it was first created. On later starts the reused helper
        // is already bound, and attaching it again is skipped.
        if (existingHelper == null) {
            itemTouchHelper.attachToRecyclerView(recyclerView)
        }
    }

    private var itemTouchCallback: ItemDragCallback.Listener = object : ItemDragCallback.Listener() {
        override fun onItemSwiped(position: Int) {
        }

        override fun onMove(srcPosition: Int, dstPosition: Int): Boolean {
            // Returning false reports that nothing moved, so there is no store write, no flag and
            // no analytics event.
            if (srcPosition == dstPosition) {
                return false
            }

            // Both keys come from the list as it was before the move, because srcPosition and
            // dstPosition refer to it. Example: dragging row 0 onto row 2 calls moveItem with the
            // keys at 0 and 2, then notifyItemMoved(0, 2).
            val src = this@DetailItemSortActivity.itemOrders.get(srcPosition)
            val dst = this@DetailItemSortActivity.itemOrders.get(dstPosition)

            val store = ItemOrderStore.getInstance()
            store.moveItem(src.key, dst.key)
            this@DetailItemSortActivity.itemOrders = store.itemOrders
            this@DetailItemSortActivity.orderChanged = true
            // Only the moved row is animated; the rest of the list is not rebound.
            this@DetailItemSortActivity.listAdapter.notifyItemMoved(srcPosition, dstPosition)
            AnalyticsUtils.logEvent("DetailItemOrderChanged")
            return true
        }
    }

    private val visibilityListener: DetailItemSortAdapter.OnVisibilityChangeListener = object : DetailItemSortAdapter.OnVisibilityChangeListener {
        override fun onVisibilityChanged(
            sender: Switch,
            isChecked: Boolean,
            itemOrder: ItemOrderStore.ItemOrder,
            index: Int,
            viewHolder: DetailItemSortAdapter.ViewHolder) {

            // Only turning Cigens or SameRootDesc on is checked against LimitChecker. Turning any
            // switch off, or turning on any other key, goes straight to the store.
            if ((itemOrder.key == ItemOrderStore.ItemKey.Cigens) && (isChecked == true)) {
                val rocks = LimitChecker.getLazyInstance().isWordQuizAllowed(true,  null)
                if (!rocks) {
                    // The Switch has already toggled itself on when the click arrives, so it is
                    // set back off after the 0.5 delay. The return leaves the store and
                    // orderChanged untouched.
                    FileUtils.executeAfterDelay(0.5f,
                        {
                            sender.setChecked(false)
                        }
                    )
                    return
                }
            } else if (itemOrder.key == ItemOrderStore.ItemKey.SameRootDesc && (isChecked == true)) {
                val rocks = LimitChecker.getLazyInstance().isFeatureAllowed(true,  null)
                if (!rocks) {
                    FileUtils.executeAfterDelay(0.5f,
                        {
                            sender.setChecked(false)
                        }
                    )
                    return
                }
            }

            val store: ItemOrderStore = ItemOrderStore.getInstance()
            // Stores the Switch's current state, which comes from the same tap as the isChecked
            // argument.
            store.setItemVisible(itemOrder.key, sender.isChecked())
            this@DetailItemSortActivity.itemOrders = store.itemOrders

            // Colours the title with the same rule as DetailItemSortAdapter.onBindViewHolder,
            // based on itemOrder.isVisible.
            val color: Int = ColorUtils.getColor(
                TEApplication.appContext,
                if (itemOrder.isVisible) R.color.colorText else R.color.colorTextGrey)
            viewHolder.titleView.setTextColor(color)

            this@DetailItemSortActivity.orderChanged = true
            AnalyticsUtils.logEvent("DetailItemVisibleChanged")
        }
    }
}
