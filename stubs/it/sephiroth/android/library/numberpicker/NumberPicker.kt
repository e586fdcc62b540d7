/*
 * Stand-in for it.sephiroth.android.library.numberpicker.NumberPicker (not served): a row with
 * a minus button, the value and a plus button; the value stays within minValue..maxValue and each
 * change goes to the change listener.
 */
package it.sephiroth.android.library.numberpicker

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Layout attributes reach only LinearLayout here, so the library's picker attributes such as min,
 * max and step are ignored; the value starts at 0 within 0..100 and moves by one.
 */
class NumberPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnNumberPickerChangeListener {
        fun onProgressChanged(view: NumberPicker, progress: Int, fromUser: Boolean)
        fun onStartTrackingTouch(view: NumberPicker)
        fun onStopTrackingTouch(view: NumberPicker)
    }

    private val valueView = TextView(context).apply { gravity = Gravity.CENTER; text = "0" }
    private var listener: OnNumberPickerChangeListener? = null
    private var current = 0

    var minValue: Int = 0
        set(value) { field = value; setProgress(current, false) }
    var maxValue: Int = 100
        set(value) { field = value; setProgress(current, false) }
    var progress: Int
        get() = current
        set(value) { setProgress(value, false) }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(Button(context).apply { text = "-"; setOnClickListener { setProgress(current - 1, true) } })
        addView(valueView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(Button(context).apply { text = "+"; setOnClickListener { setProgress(current + 1, true) } })
    }

    fun setNumberPickerChangeListener(listener: OnNumberPickerChangeListener?) {
        this.listener = listener
    }

    private fun setProgress(value: Int, fromUser: Boolean) {
        val clamped = value.coerceIn(minValue, maxOf(minValue, maxValue))
        val changed = clamped != current
        current = clamped
        valueView.text = clamped.toString()
        if (changed) listener?.onProgressChanged(this, clamped, fromUser)
    }
}
