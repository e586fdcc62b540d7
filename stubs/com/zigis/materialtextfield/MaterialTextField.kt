/*
 * Stand-in for com.zigis.materialtextfield.MaterialTextField (not served): a single-line text
 * field; the form reads and sets its text.
 */
package com.zigis.materialtextfield

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class MaterialTextField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    init {
        isSingleLine = true
    }
}
