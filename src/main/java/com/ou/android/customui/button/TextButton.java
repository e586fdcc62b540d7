package com.ou.android.customui.button;

import android.content.Context;
import android.util.AttributeSet;

import com.ou.android.customui.FitOneLineButton;

/**
 * Adds no behaviour of its own; init is empty.
 */
public class TextButton extends FitOneLineButton {

	public TextButton(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		init();
	}

	public TextButton(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		init();
	}

	private void init() {

	}

}
