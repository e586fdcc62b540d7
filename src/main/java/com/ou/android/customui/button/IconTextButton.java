package com.ou.android.customui.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.ou.wordtree.R;

import app.drawable.DrawableTintKt;

/**
 * Ripple container holding an icon and a label, arranged by the iconPosition attribute.
 */
public class IconTextButton extends MaterialRippleLayout {

	private int iconHeight = -2;
	private int iconPosition;
	private int iconWidth = -2;

	private Drawable icon;
	private String text;
	private float textSize = 12;

	private int textColor = -16777216;
	private int tintColor;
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

	/**
	 * readAttributes must run before initViews, which builds the children from the fields it
	 * fills.
	 */
	public IconTextButton(Context para1, AttributeSet para2, int para3) {
		super(para1, para2, para3);
		readAttributes(para2);
		initViews();
		setOnClickListener(clickListener);
	}

	public IconTextButton(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		readAttributes(paramAttributeSet);
		initViews();
		setOnClickListener(clickListener);
	}

	private void initViews() {
		LinearLayout localLinearLayout = new LinearLayout(getContext());
		this.iconView = new ImageView(getContext());
		this.labelView = new TextView(getContext());
		// -2 is WRAP_CONTENT for both width and height.
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-2, -2);
		// 1 puts the label above the icon, 2 the icon left of the label, 3 the label left of the
		// icon; anything else, including 0 when the attribute is absent, puts the icon above the
		// label. Spacing is a margin on the label's side that faces the icon.
		switch (this.iconPosition) {
			case 1:
				localLayoutParams.setMargins(0, 0, 0, this.spacing);
				localLinearLayout.addView(this.labelView, localLayoutParams);
				localLinearLayout.addView(this.iconView, this.iconWidth,
						this.iconHeight);
				// Orientation 1 is vertical, 0 horizontal.
				localLinearLayout.setOrientation(1);
				break;
			case 2:
				localLinearLayout.addView(this.iconView, this.iconWidth,
						this.iconHeight);
				localLayoutParams.setMargins(this.spacing, 0, 0, 0);
				localLinearLayout.addView(this.labelView, localLayoutParams);
				localLinearLayout.setOrientation(0);
				break;
			case 3:
				localLayoutParams.setMargins(0, 0, this.spacing, 0);
				localLinearLayout.addView(this.labelView, localLayoutParams);
				localLinearLayout.addView(this.iconView, this.iconWidth,
						this.iconHeight);
				localLinearLayout.setOrientation(0);
				break;
			default:
				localLinearLayout.addView(this.iconView, this.iconWidth,
						this.iconHeight);
				localLayoutParams.setMargins(0, this.spacing, 0, 0);
				localLinearLayout.addView(this.labelView, localLayoutParams);
				localLinearLayout.setOrientation(1);
				break;
		}
		addView(localLinearLayout);
		// 17 is Gravity.CENTER.
		localLinearLayout.setGravity(17);
		// A tint of 0 means no tint, so a fully transparent tint cannot be set through the
		// attribute.
		if (this.tintColor != 0) {
			this.iconView.setImageDrawable(DrawableTintKt.tintDrawable(this.icon,
					this.tintColor));
		} else {
			this.iconView.setImageDrawable(this.icon);
		}
		this.labelView.setText(this.text);
		this.labelView.setTextColor(this.textColor);
		// Unit 0 is pixels, matching the pixel size read in readAttributes.
		this.labelView.setTextSize(0, this.textSize);
		this.labelView.setBackgroundColor(0);
		this.labelView.setPadding(0, 0, 0, 0);
		((LinearLayout.LayoutParams) this.labelView.getLayoutParams()).gravity = 17;
		((LinearLayout.LayoutParams) this.iconView.getLayoutParams()).gravity = 17;
	}

	/**
	 * A field changes only when its attribute is present; otherwise it keeps its declared
	 * default, so the getter fallbacks are never used.
	 */
	private void readAttributes(AttributeSet attrs) {
		TypedArray localTypedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.IconTextButton);
		if (localTypedArray.hasValue(0))
			this.text = localTypedArray.getString(0);
		if (localTypedArray.hasValue(1))
			this.textColor = localTypedArray.getColor(1, -16777216);
		if (localTypedArray.hasValue(2))
			this.textSize = localTypedArray.getDimensionPixelSize(2, 12);
		if (localTypedArray.hasValue(6))
			this.icon = localTypedArray.getDrawable(6);
		if (localTypedArray.hasValue(7))
			this.tintColor = localTypedArray.getColor(7, 0);
		if (localTypedArray.hasValue(8))
			this.iconWidth = localTypedArray.getDimensionPixelSize(8, -2);
		if (localTypedArray.hasValue(3))
			this.iconHeight = localTypedArray.getDimensionPixelSize(3, -2);
		if (localTypedArray.hasValue(5))
			this.spacing = localTypedArray.getDimensionPixelSize(5, 0);
		if (localTypedArray.hasValue(4))
			this.iconPosition = localTypedArray.getInt(4, 2);
		// The TypedArray must not be read after recycle.
		localTypedArray.recycle();
	}

	public TextView getTextView() {
		return this.labelView;
	}

	public void setListener(final ButtonListener paramButtonListener) {

	}

	public void setText(String paramString) {
		this.text = paramString;
		this.labelView.setText(this.text);
	}

	/**
	 * Text and icon both take this one colour.
	 */
	public void setTintColor(int paramInt) {
		this.textColor = paramInt;
		this.tintColor = paramInt;
		this.iconView.setImageDrawable(DrawableTintKt.tintDrawable(this.icon,
				this.tintColor));
		this.labelView.setTextColor(this.textColor);
	}

}
