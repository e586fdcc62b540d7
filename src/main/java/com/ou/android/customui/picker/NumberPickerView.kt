/*
 * Horizontal number picker that shows minValue to maxValue in a snapping RecyclerView and reports
 * the number that ends up snapped. The adapter's list is rebuilt from datas whenever either bound
 * changes. When scrolling stops, the layout manager hands the snapped view to onItemSnapped, which
 * parses its text and calls onSelectedHandler. Setting selectedValue scrolls the list to that
 * number.
 */
package com.ou.android.customui.picker

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import text.util.trimWhitespace
import travel.ithaka.android.horizontalpickerlib.PickerLayoutManager
import app.ui.util.vibrateTap
import app.ui.wordlist.WordListAdapter

class NumberPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    var adapter: WordListAdapter? = null

    var onSelectedHandler: ((Int) -> Unit)? = null
    var minValue = 1
        set(value) {
            if (value != field) {
                field = value
                // datas is computed on each access, so the new range must be reassigned to the
                // adapter before notifying it.
                adapter?.items = datas
                adapter?.notifyDataSetChanged()
            }
        }
    var maxValue = 100
        set(value) {
            if (value != field) {
                field = value
                adapter?.items = datas
                adapter?.notifyDataSetChanged()
            }
        }
    var selectedValue = 400
        set(value) {
            if (value != field) {
                // Only the upper bound is clamped.
                field = if (value >= maxValue) maxValue else value
                scrollToSelected()
            }
        }
    var recyclerView: RecyclerView? = null
    /**
     * Eight blank strings on each side (0..7 is eight items) let the first and last numbers reach
     * the middle. With minValue 1, the value 1 sits at index 8.
     */
    val datas: List<String>
        get() {
            // blank entries before and after the values
            val list = emptyList<String>().toMutableList()
                    .apply {
                        addAll((0..7).map { " " })
                        addAll((minValue..maxValue).map { "$it" })
                        addAll((0..7).map { " " })
                    }
            return list
        }

    /**
     * The properties above are initialized before this block, so the first list uses the default
     * range of 1 to 100.
     */
    init {
        initRecyclerView()
    }

    private fun initRecyclerView() {
        recyclerView = RecyclerView(context)
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(CENTER_IN_PARENT, RelativeLayout.TRUE)
        }
        addView(recyclerView, params)
        recyclerView?.clipToPadding = false
        // Together with clipToPadding = false, the 100-pixel side padding lets items scroll into
        // the padded area.
        recyclerView?.setPadding(100, 0, 100, 0)
        recyclerView?.apply {
            layoutManager = PickerLayoutManager(context, PickerLayoutManager.HORIZONTAL, false).apply {
                setChangeAlpha(true)
                scaleDownBy = .99f
                scaleDownDistance = .8f
                setOnScrollStopListener { view ->
                    onItemSnapped(view)
                }
            }
        }
        LinearSnapHelper().attachToRecyclerView(recyclerView)
        adapter = WordListAdapter(context, datas)
        recyclerView?.adapter = adapter
    }

    private fun onItemSnapped(view: View) {
        // Blank padding entries trim to an empty string and are ignored, so only numbers reach the
        // handler.
        val value = (view as? TextView)?.text?.toString()?.trimWhitespace() ?: ""
        if (value.isNotEmpty()) {
            onSelectedHandler?.run {
                invoke(value.toInt())
                // The haptic tap happens only when a handler is set, after the handler has run.
                this@NumberPickerView.vibrateTap()
            }
        }
    }

    fun scrollToSelected() {
        val selectedValue = datas.indexOf(selectedValue.toString())
        // With minValue 1, the value 1 at index 8 scrolls to position 6. The one-pixel smooth
        // scroll that follows gives the snap helper a scroll to settle.
        recyclerView?.scrollToPosition(selectedValue - 2)
        recyclerView?.smoothScrollBy(1, 0)
    }
}
