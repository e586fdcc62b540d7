/*
 * Segment control that shows its enabled state through opacity: full when enabled, half when
 * disabled.
 */
package com.ou.android.common

import android.content.Context
import android.util.AttributeSet
import com.sevenheaven.segmentcontrol.SegmentControl

class KoSegmentControl: SegmentControl {
    /**
     * Passes a style attribute of 0 to the three-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Set after super so the opacity follows each change of the enabled flag.
        alpha = if (enabled) 1f else 0.5f
    }
}
