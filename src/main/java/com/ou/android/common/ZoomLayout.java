package com.ou.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;

import app.util2.DisplayUtils2;

/**
 * A zoomable layout, which multiplies original padding/margin/size by a factor and applies the results to it's children.
 */
public class ZoomLayout extends FrameLayout {
	public int zoomStep = 0;
	public boolean zoomed = false;
	/**
	 * Original sizes per child view, keyed by the view. The cache is created on first attach, so a
	 * layout before attach caches nothing.
	 */
	private HashMap originalSizes = null;

	public ZoomLayout(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public ZoomLayout(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
	}

	/**
	 * The same factor is used for text and for sizes, and it is read fresh on every layout.
	 */
	public static float getScale(Context context) {

		return DisplayUtils2.getDisplayDimensionDp(context, 320);
	}

	/**
	 * Scales the text size of all descendant text views.
	 */
	public static void zoomChildren(ViewGroup parent, float scale) {

		if (parent == null)
			return;

		int n = parent.getChildCount();
		for (int i = 0; i < n; i++) {
			View child = parent.getChildAt(i);

			if (child instanceof TextView) {
				TextView text = (TextView) child;
				// Multiplies the current size, so repeated calls compound: 14px at 1.5 becomes
				// 21px, then 31.5px.
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
			}

			// nested zoom layouts scale their own children
			if (child instanceof ViewGroup && !(child instanceof ZoomLayout)) {
				zoomChildren((ViewGroup) child, scale);
			}
		}

	}

	/**
	 * Scales the layout size, margins and padding of all descendants from their original values.
	 *
	 * @param parent
	 * 		the group whose children are scaled
	 * @param scale
	 * 		the factor applied to the original sizes
	 * @param originals
	 * 		cache of the original sizes per view, may be null
	 */
	public static void applyZoom(ViewGroup parent, float scale, HashMap originals) {

		if (parent == null)
			return;

		int n = parent.getChildCount();
		for (int i = 0; i < n; i++) {
			View child = parent.getChildAt(i);

			OriginalSize originalSize = null;
			if (originals != null)
				originalSize = (OriginalSize) originals.get(child);

			// With a null cache, the current values are taken as the originals on every pass.
			if (null == originalSize) {
				// store the original sizes so repeated layouts don't scale cumulatively
				originalSize = new OriginalSize();
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				originalSize.height = lp.height;
				originalSize.width = lp.width;

				if (lp instanceof MarginLayoutParams) {
					originalSize.leftMargin = ((MarginLayoutParams) lp).leftMargin;
					originalSize.topMargin = ((MarginLayoutParams) lp).topMargin;
					originalSize.rightMargin = ((MarginLayoutParams) lp).rightMargin;
					originalSize.bottomMargin = ((MarginLayoutParams) lp).bottomMargin;
				}
				originalSize.paddingLeft = child.getPaddingLeft();
				originalSize.paddingTop = child.getPaddingTop();
				originalSize.paddingRight = child.getPaddingRight();
				originalSize.paddingBottom = child.getPaddingBottom();

				if (child instanceof TextView) {
					originalSize.textSize = ((TextView) child).getTextSize();
				}

				if (originals != null) {
					originals.put(child, originalSize);
				}
			}

			// get fresh layout params with new sizes
			ViewGroup.LayoutParams lp = child.getLayoutParams();

			// Only positive sizes scale. MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 pass through
			// unchanged.
			if (originalSize.height > 0) {
				// The cast truncates toward zero: a 25px height at scale 1.5 becomes 37, not 38.
				lp.height = (int) (originalSize.height * scale);
			}
			if (originalSize.width > 0) {
				lp.width = (int) (originalSize.width * scale);
			}

			if (lp instanceof MarginLayoutParams) {
				((MarginLayoutParams) lp).leftMargin = (int) (originalSize.leftMargin * scale);
				((MarginLayoutParams) lp).topMargin = (int) (originalSize.topMargin * scale);
				((MarginLayoutParams) lp).rightMargin = (int) (originalSize.rightMargin * scale);
				((MarginLayoutParams) lp).bottomMargin = (int) (originalSize.bottomMargin * scale);
			}

			// Setting the params again requests another layout pass.
			child.setLayoutParams(lp);
			child.setPadding((int) (originalSize.paddingLeft * scale), (int) (originalSize.paddingTop * scale),
					(int) (originalSize.paddingRight * scale), (int) (originalSize.paddingBottom * scale));

			// nested zoom layouts scale their own children
			if (child instanceof ViewGroup && !(child instanceof ZoomLayout)) {
				applyZoom((ViewGroup) child, scale, originals);
			}
		}

	}

	@Override
	protected void onAttachedToWindow() {

		super.onAttachedToWindow();
		if (!zoomed) {
			originalSizes = new HashMap();
			zoomChildren(this, ZoomLayout.getScale(getContext()));
			zoomed = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {

		// The cache is kept, so the next attach scales from the sizes recorded the first time.
		super.onDetachedFromWindow();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

		// The zoom is applied before the superclass lays out, so children are placed with the
		// scaled sizes.
		applyZoom(this, ZoomLayout.getScale(getContext()), originalSizes);
		super.onLayout(changed, left, top, right, bottom);
	}

}
