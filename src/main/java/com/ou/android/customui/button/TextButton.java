/*
 * Extends FitOneLineButton with both XML constructors, and each calls init after the superclass
 * constructor, so setup placed in init sees a fully built button.
 */
package com.ou.android.customui.button;

import android.content.Context;
import android.util.AttributeSet;

import com.ou.android.customui.FitOneLineButton;

public class TextButton extends FitOneLineButton {

	public TextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextButton(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {

	}

}
