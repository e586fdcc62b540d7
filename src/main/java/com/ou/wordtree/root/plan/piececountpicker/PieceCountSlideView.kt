/*
 * A number-picker row where the user picks a count from 0 to 500, toggles a repeat button and
 * confirms. setData seeds the count, the title, the callback and the button's selection. Picker
 * changes keep count current, and submit passes the picker's progress and the button's selected
 * state to pickerHander. Repeat with a count of zero is refused both on toggle and on submit: the
 * button is deselected and a tip toast is shown instead.
 */
package com.ou.wordtree.root.plan.piececountpicker

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.bindings.NumberPickerRowBinding
import com.ou.android.customui.button.IconTextButton
import com.ou.wordtree.R
import it.sephiroth.android.library.numberpicker.NumberPicker
import kotlin.math.max
import app.util2.ToastUtils

class PieceCountSlideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: NumberPickerRowBinding
    
    var count: Int = 0
    
    /**
     * Read only by setData to preset the repeat button; what gets submitted is the button's
     * isSelected, not this field.
     */
    private var repeat: Boolean = false
    
    var pickerHander: ((count: Int, repeat: Boolean) -> Unit)? = null

    init {
        initViews()
    }

    /**
     * Takes effect only at the next setData call, so it must come before setData to change the
     * button.
     */
    fun setRepeat(repeat: Boolean) {
        this.repeat = repeat
    }

    private fun initViews() {
        binding = NumberPickerRowBinding.inflate(LayoutInflater.from(context), this, true)

        binding.numberPicker.minValue = 0
        binding.numberPicker.maxValue = 500
        binding.numberPicker.setNumberPickerChangeListener(object : NumberPicker.OnNumberPickerChangeListener {
            override fun onProgressChanged(view: NumberPicker, progress: Int, fromUser: Boolean) {
                count = progress
            }

            override fun onStartTrackingTouch(view: NumberPicker) {}
            override fun onStopTrackingTouch(view: NumberPicker) {}
        })

        binding.iconButton.setOnClickListener { onRepeatClick(it) }
        binding.actionButton.setOnClickListener { onConfirmClick(it) }
    }

    private fun onRepeatClick(v: View) {
        // The click arrives on a child view, so the toggle is applied to its parent; if that
        // parent is not an IconTextButton, nothing toggles.
        val btn = v.parent as? IconTextButton
        btn?.let { it.isSelected = !it.isSelected }

        // Repeating makes no sense with a count of zero
        if (count == 0 && binding.iconButton.isSelected) {
            binding.iconButton.isSelected = false
            showToast(R.string.plan_word_picker_tip)
        }
    }

    private fun onConfirmClick(v: View) {
        submit()
    }

    private fun showToast(messageResId: Int) {
        // Uses the activity-scoped toast when the view's context is an Activity, and otherwise
        // falls back to ToastUtils.show.
        val activity = context as? Activity
        if (activity != null) {
            ToastUtils.showInActivity(messageResId, activity)
        } else {
            ToastUtils.show(messageResId)
        }
    }

    fun submit() {
        // Re-reads the picker so the callback gets its current value even if no change event
        // updated count.
        count = binding.numberPicker.progress

        if (count == 0 && binding.iconButton.isSelected) {
            binding.iconButton.isSelected = false
            showToast(R.string.plan_word_picker_tip)
            return
        }

        pickerHander?.invoke(count, binding.iconButton.isSelected)
    }

    fun setData(count: Int, title: String, onSelected: ((Int, Boolean) -> Unit)?) {
        this.count = count
        binding.valueView.text = title
        this.pickerHander = onSelected

        // Negative counts are clamped only for display: setData(-3, ...) shows 0 while count stays
        // -3 until submit re-reads the picker.
        val progress = max(0, count)
        binding.numberPicker.progress = progress
        binding.iconButton.isSelected = this.repeat
    }
}
