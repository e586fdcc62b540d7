/*
 * Stand-in for com.sha.sheet.ActionSheet (the ActionSheet library, not served): a bottom dialog
 * with an optional title and message, one button per ActionItem and a cancel button.
 */
package com.sha.sheet

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class ActionSheet(private val options: Options = Options()) : DialogFragment() {

    /** What a sheet shows; the builder's fields are copied into it. */
    class Options {
        var title: String? = null
        var message: String? = null
        var actions: List<*> = emptyList<Any>()
        var isCancelable: Boolean = true
        var isCancelableOnActionClick: Boolean = true
    }

    class Builder {
        var title: String? = null
            @JvmName("updateTitle") set
        var message: String? = null
            @JvmName("updateMessage") set
        var actions: List<*> = emptyList<Any>()
            @JvmName("updateActions") set
        var isCancelable: Boolean = true
            @JvmName("updateCancelable") set
        var cancelable: Boolean
            get() = isCancelable
            @JvmName("updateCancelable2") set(value) { isCancelable = value }
        var isCancelableOnActionClick: Boolean = true
            @JvmName("updateCancelableOnActionClick") set
        var cancelableOnActionClick: Boolean
            get() = isCancelableOnActionClick
            @JvmName("updateCancelableOnActionClick2") set(value) { isCancelableOnActionClick = value }

        fun setTitle(value: String?) { title = value }
        fun setMessage(value: String?) { message = value }
        fun setActions(value: List<*>) { actions = value }
        fun setCancelable(value: Boolean) { isCancelable = value }
        fun setCancelableOnActionClick(value: Boolean) { isCancelableOnActionClick = value }

        fun build(): ActionSheet = ActionSheet(Options().also {
            it.title = title
            it.message = message
            it.actions = actions
            it.isCancelable = isCancelable
            it.isCancelableOnActionClick = isCancelableOnActionClick
        })

        fun show(manager: FragmentManager): ActionSheet = build().also { it.show(manager) }
    }

    fun show(manager: FragmentManager) {
        show(manager, "ActionSheet")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        isCancelable = options.isCancelable
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        options.title?.let { column.addView(TextView(context).apply { text = it; gravity = Gravity.CENTER }) }
        options.message?.let { column.addView(TextView(context).apply { text = it; gravity = Gravity.CENTER }) }
        for (item in options.actions.filterIsInstance<ActionItem>()) {
            column.addView(Button(context).apply {
                text = item.title
                if (item.style == Style.DESTRUCTIVE) setTextColor(Color.RED)
                setOnClickListener {
                    if (options.isCancelableOnActionClick) dismiss()
                    item.action()
                }
            })
        }
        column.addView(Button(context).apply {
            text = context.getString(android.R.string.cancel)
            setOnClickListener { dismiss() }
        })
        return Dialog(context).apply {
            setContentView(column)
            window?.setGravity(Gravity.BOTTOM)
        }
    }

    companion object {
        /** A builder filled by block; the block itself shows the sheet. */
        fun create(block: Builder.() -> Unit): Builder = Builder().apply(block)
    }
}
