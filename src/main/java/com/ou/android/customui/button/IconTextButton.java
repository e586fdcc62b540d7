/*
 * Builds a ripple-wrapped button that holds an icon and a label. Each constructor first reads
 * styled attributes into fields, then initViews builds a LinearLayout from those fields, so the
 * order of these two calls matters. iconPosition picks where the label sits relative to the icon,
 * and spacing separates them. After construction, setText and setTintColor update both the stored
 * fields and the views already created, so they must not run before initViews.
 */
package com.ou.android.customui.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.ou.wordtree.R;

import app.drawable.DrawableTintKt;

public class IconTextButton extends MaterialRippleLayout {

	/**
	 * Icon size is passed straight to addView as layout width and height, so WRAP_CONTENT stays
	 * unless a pixel size attribute is given.
	 */
	private int iconHeight = LayoutParams.WRAP_CONTENT;
	/**
	 * Value 1 puts the label above the icon, 2 puts the icon left of the label, and 3 puts the
	 * label left of the icon; any other value, including the default 0, puts the icon above the
	 * label.
	 */
	private int iconPosition;
	private int iconWidth = LayoutParams.WRAP_CONTENT;

	private Drawable icon;
	private String text;
	/**
	 * Pixels, since initViews applies it with unit 0 (TypedValue.COMPLEX_UNIT_PX); the default is
	 * 12 px, not 12 sp.
	 */
	private float textSize = 12;

	private int textColor = Color.BLACK;
	/**
	 * Zero means initViews leaves the icon untinted, so a color value of 0 cannot act as a tint
	 * here.
	 */
	private int tintColor;
	/**
	 * Pixel margin placed only on the side of the label that faces the icon.
	 */
	private int spacing;

	private TextView labelView;
	private ImageView iconView;
	private Boolean toggled = Boolean.FALSE;


	public interface ButtonListener {

	}

	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// No listener is kept, so clicks are not forwarded
		}
	};

	public IconTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(attrs);
		initViews();
		setOnClickListener(clickListener);
	}

	public IconTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
		initViews();
		setOnClickListener(clickListener);
	}

	private void initViews() {
		LinearLayout content = new LinearLayout(getContext());
		this.iconView = new ImageView(getContext());
		this.labelView = new TextView(getContext());
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Example: iconPosition 3 with spacing 8 gives a horizontal row of label then icon, with
		// an 8 px right margin on the label.
		switch (this.iconPosition) {
			case 1:
				labelParams.setMargins(0, 0, 0, this.spacing);
				content.addView(this.labelView, labelParams);
				content.addView(this.iconView, this.iconWidth,
						this.iconHeight);
				content.setOrientation(LinearLayout.VERTICAL);
				break;
			case 2:
				content.addView(this.iconView, this.iconWidth,
						this.iconHeight);
				labelParams.setMargins(this.spacing, 0, 0, 0);
				content.addView(this.labelView, labelParams);
				content.setOrientation(LinearLayout.HORIZONTAL);
				break;
			case 3:
				labelParams.setMargins(0, 0, this.spacing, 0);
				content.addView(this.labelView, labelParams);
				content.addView(this.iconView, this.iconWidth,
						this.iconHeight);
				content.setOrientation(LinearLayout.HORIZONTAL);
				break;
			default:
				content.addView(this.iconView, this.iconWidth,
						this.iconHeight);
				labelParams.setMargins(0, this.spacing, 0, 0);
				content.addView(this.labelView, labelParams);
				content.setOrientation(LinearLayout.VERTICAL);
				break;
		}
		addView(content);
		content.setGravity(Gravity.CENTER);
		if (this.tintColor != 0) {
			this.iconView.setImageDrawable(DrawableTintKt.tintDrawable(this.icon,
					this.tintColor));
		} else {
			this.iconView.setImageDrawable(this.icon);
		}
		// The gravity casts that close this method rely on both views having been added to the
		// LinearLayout above, which gives them LinearLayout.LayoutParams.
		this.labelView.setText(this.text);
		this.labelView.setTextColor(this.textColor);
		this.labelView.setTextSize(0, this.textSize);
		this.labelView.setBackgroundColor(0);
		this.labelView.setPadding(0, 0, 0, 0);
		((LinearLayout.LayoutParams) this.labelView.getLayoutParams()).gravity = Gravity.CENTER;
		((LinearLayout.LayoutParams) this.iconView.getLayoutParams()).gravity = Gravity.CENTER;
	}

	/**
	 * A field changes only when its attribute is present; otherwise it keeps its declared
	 * default, so the getter fallbacks are never used.
	 */
	private void readAttributes(AttributeSet attrs) {
		// Indices are positions in the styleable array, so they must stay in step with its
		// attribute order.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.IconTextButton);
		if (typedArray.hasValue(0))
			this.text = typedArray.getString(0);
		if (typedArray.hasValue(1))
			this.textColor = typedArray.getColor(1, Color.BLACK);
		if (typedArray.hasValue(2))
			this.textSize = typedArray.getDimensionPixelSize(2, 12);
		if (typedArray.hasValue(6))
			this.icon = typedArray.getDrawable(6);
		if (typedArray.hasValue(7))
			this.tintColor = typedArray.getColor(7, 0);
		if (typedArray.hasValue(8))
			this.iconWidth = typedArray.getDimensionPixelSize(8, LayoutParams.WRAP_CONTENT);
		if (typedArray.hasValue(3))
			this.iconHeight = typedArray.getDimensionPixelSize(3, LayoutParams.WRAP_CONTENT);
		if (typedArray.hasValue(5))
			this.spacing = typedArray.getDimensionPixelSize(5, 0);
		if (typedArray.hasValue(4))
			this.iconPosition = typedArray.getInt(4, 2);
		// Recycled after all values are copied into fields; the array must not be read after this.
		typedArray.recycle();
	}

	public TextView getTextView() {
		return this.labelView;
	}

	public void setListener(final ButtonListener listener) {

	}

	/**
	 * Needs initViews to have run, since it writes to the label directly.
	 */
	public void setText(String text) {
		this.text = text;
		this.labelView.setText(this.text);
	}

	public void setTintColor(int color) {
		// One color drives both the label text and the icon tint, and the icon is tinted again
		// from the stored drawable on each call.
		this.textColor = color;
		this.tintColor = color;
		this.iconView.setImageDrawable(DrawableTintKt.tintDrawable(this.icon,
				this.tintColor));
		this.labelView.setTextColor(this.textColor);
	}

}
