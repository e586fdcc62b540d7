/*
 * Applies an emboss mask filter to the text once, at construction, by replacing it with a
 * SpannableString carrying a MaskFilterSpan. Text set later through setText is not wrapped and
 * shows without the effect.
 */
package com.ou.android.customui;

import android.content.Context;
import android.graphics.EmbossMaskFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.MaskFilterSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义标题
 */
public class TitleView extends TextView {

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float[] direction = new float[] { 2, 2, 2 };
		// Light direction, ambient 0.5, specular 3 and blur radius 3, in EmbossMaskFilter's
		// parameter order.
		EmbossMaskFilter emboss = new EmbossMaskFilter(direction, 0.5f, 3, 3);
		MaskFilterSpan filterSpan = new MaskFilterSpan(emboss);
		SpannableString spanString = new SpannableString(getText());
		// The span covers the whole text; inclusive-exclusive means text inserted at its start is
		// covered and text appended at its end is not.
		spanString.setSpan(filterSpan, 0, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		this.setText(spanString);
	}

	public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

}
