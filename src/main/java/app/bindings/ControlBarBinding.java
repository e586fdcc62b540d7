/*
 * Wraps the control_bar layout, whose root is a MaterialRippleLayout, in typed references to its
 * bar, four image buttons, an icon, three inner layouts and two labels. inflate builds the tree
 * and passes the root to bind, which finds each child by id in a fixed order. The first lookup
 * that returns null stops the chain and ends in a NullPointerException naming that id.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.balysv.materialripple.MaterialRippleLayout;

public final class ControlBarBinding {

	/**
	 * Root view given to bind, typed as MaterialRippleLayout and returned by getRoot.
	 */
	private final MaterialRippleLayout indicator;

	public final LinearLayout toolbarLayout;

	public final ImageButton buttonOne;

	public final ImageButton buttonTwo;

	public final ImageButton buttonThree;

	public final ImageButton buttonFour;

	public final ImageView iconView;

	public final LinearLayout layoutOne;

	public final LinearLayout layoutTwo;

	public final LinearLayout layoutThree;

	/**
	 * Holds the view with id labelThree, not labelOne; see bind.
	 */
	public final TextView labelOne;

	/**
	 * Holds the view with id labelFour.
	 */
	public final TextView labelTwo;

	private ControlBarBinding(
			MaterialRippleLayout indicator,
			LinearLayout toolbarLayout,
			ImageButton buttonOne,
			ImageButton buttonTwo,
			ImageButton buttonThree,
			ImageButton buttonFour,
			ImageView iconView,
			LinearLayout layoutOne,
			LinearLayout layoutTwo,
			LinearLayout layoutThree,
			TextView labelOne,
			TextView labelTwo) {
		this.indicator = indicator;
		this.toolbarLayout = toolbarLayout;
		this.buttonOne = buttonOne;
		this.buttonTwo = buttonTwo;
		this.buttonThree = buttonThree;
		this.buttonFour = buttonFour;
		this.iconView = iconView;
		this.layoutOne = layoutOne;
		this.layoutTwo = layoutTwo;
		this.layoutThree = layoutThree;
		this.labelOne = labelOne;
		this.labelTwo = labelTwo;
	}

	public MaterialRippleLayout getRoot() {
		return indicator;
	}

	/**
	 * Searches in the order control_bar, button1 to button4, iconView, layoutOne to layoutThree,
	 * labelThree, labelFour, and each lookup depends on the previous one succeeding. i always
	 * names the lookup in progress. For example, a layout missing only button3 fails with i equal
	 * to R.id.button3.
	 */
	public static ControlBarBinding bind(View rootView) {
		int i = R.id.control_bar;
		LinearLayout toolbarLayout = ViewBindings.findChildViewById(rootView, R.id.control_bar);
		if (toolbarLayout != null) {
			i = R.id.button1;
			ImageButton buttonOne = ViewBindings.findChildViewById(rootView, R.id.button1);
			if (buttonOne != null) {
				i = R.id.button2;
				ImageButton buttonTwo = ViewBindings.findChildViewById(rootView, R.id.button2);
				if (buttonTwo != null) {
					i = R.id.button3;
					ImageButton buttonThree = ViewBindings.findChildViewById(rootView, R.id.button3);
					if (buttonThree != null) {
						i = R.id.button4;
						ImageButton buttonFour = ViewBindings.findChildViewById(rootView, R.id.button4);
						if (buttonFour != null) {
							i = R.id.iconView;
							ImageView iconView = ViewBindings.findChildViewById(rootView, R.id.iconView);
							if (iconView != null) {
								i = R.id.layoutOne;
								LinearLayout layoutOne = ViewBindings.findChildViewById(rootView, R.id.layoutOne);
								if (layoutOne != null) {
									i = R.id.layoutTwo;
									LinearLayout layoutTwo = ViewBindings.findChildViewById(rootView, R.id.layoutTwo);
									if (layoutTwo != null) {
										i = R.id.layoutThree;
										LinearLayout layoutThree = ViewBindings.findChildViewById(rootView, R.id.layoutThree);
										if (layoutThree != null) {
											// The field names and the ids differ here: labelOne is
											// filled from R.id.labelThree and labelTwo from
											// R.id.labelFour.
											i = R.id.labelThree;
											TextView labelOne = ViewBindings.findChildViewById(rootView, R.id.labelThree);
											if (labelOne != null) {
												i = R.id.labelFour;
												TextView labelTwo = ViewBindings.findChildViewById(rootView, R.id.labelFour);
												if (labelTwo != null) {
													// The cast needs the root to be a
													// MaterialRippleLayout. Any other root type throws
													// ClassCastException after every child lookup has
													// succeeded.
													return new ControlBarBinding((MaterialRippleLayout) rootView, toolbarLayout, buttonOne, buttonTwo, buttonThree, buttonFour, iconView, layoutOne, layoutTwo, layoutThree, labelOne, labelTwo);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Only a failed lookup reaches this point, and the message carries the resource name of
		// the id left in i.
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
	}

	/**
	 * This is the only entry point that inflates, so callers must pass a parent argument even when
	 * they do not attach.
	 */
	public static ControlBarBinding inflate(
			LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// attachToRoot is false here. The parent only shapes the layout params, and attaching is
		// decided by the flag below.
		View root = inflater.inflate(R.layout.control_bar, parent, false);
		// parent must be non-null when attachToParent is true, or addView throws a
		// NullPointerException.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

}
