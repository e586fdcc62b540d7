package com.ou.wordtree.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.ou.wordtree.R
import databinding.ItemSettingBinding

/**
 * The rows of a list tab (tools, me): each row is an item_setting with its icon and title, and
 * a tap runs the row's action unless the host activity is locked.
 */
class TabRows(private val container: LinearLayout) {

    fun add(titleRes: Int, iconRes: Int, action: () -> Unit): ItemSettingBinding {
        val inflater = LayoutInflater.from(container.context)
        val row = inflater.inflate(R.layout.item_setting, container, false)
        val binding = ItemSettingBinding.bind(row)
        binding.title.setText(titleRes)
        binding.icon.setImageResource(iconRes)
        row.setBackgroundColor(container.context.getColor(R.color.home_card))
        row.setOnClickListener {
            val host = container.context as? BaseActivity
            if (host?.isLockActivity != true) {
                action()
            }
        }
        container.addView(row, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return binding
    }

    fun gap() {
        val view = View(container.context)
        container.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            container.resources.getDimensionPixelSize(R.dimen.tab_row_gap)))
    }
}
