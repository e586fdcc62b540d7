/*
 * Wraps the activity_advice layout in typed view references. inflate builds the view tree and
 * hands its root to bind, which looks up each required child by id in a fixed order and then calls
 * the private constructor. The included toolbar is wrapped in its own ToolbarHeaderBinding instead
 * of being kept as a plain view. A lookup that returns null ends the chain, and bind throws a
 * NullPointerException naming that id.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

/**
 * Holds typed references to the views of R.layout.activity_advice. Every field is assigned once in
 * the constructor, and none is null after bind returns.
 */
public final class ActivityDetailBinding {

	/**
	 * Root LinearLayout of the layout, the same object that was passed to bind, and read only
	 * through getRoot.
	 */
	private final LinearLayout indicator;

	public final Button button;

	public final RelativeLayout contentLayout;

	public final RelativeLayout bottomLayout;

	public final LinearLayout middleLayout;

	public final EditText firstInput;

	public final EditText secondInput;

	public final ImageView imageView;

	/**
	 * Binding for the included toolbar, built from the view found under id includeBar.
	 */
	public final ToolbarHeaderBinding includeBar;

	public final TextView titleView;

	private ActivityDetailBinding(
			LinearLayout indicator,
			Button button,
			RelativeLayout contentLayout,
			RelativeLayout bottomLayout,
			LinearLayout middleLayout,
			EditText firstInput,
			EditText secondInput,
			ImageView imageView,
			ToolbarHeaderBinding includeBar,
			TextView titleView) {
		this.indicator = indicator;
		this.button = button;
		this.contentLayout = contentLayout;
		this.bottomLayout = bottomLayout;
		this.middleLayout = middleLayout;
		this.firstInput = firstInput;
		this.secondInput = secondInput;
		this.imageView = imageView;
		this.includeBar = includeBar;
		this.titleView = titleView;
	}

	public LinearLayout getRoot() {
		return indicator;
	}

	/**
	 * Runs the lookups in the order button, content_layout, bottom_layout, middle_layout,
	 * first_input, second_input, imageView, includeBar, titleView. Each lookup runs only if the
	 * one before it found a view, so the first null ends the search.
	 */
	public static ActivityDetailBinding bind(View rootView) {
		// i is set before each lookup, so after a miss it holds the id that failed. For example,
		// if button and content_layout are found but bottom_layout is not, i is R.id.bottom_layout
		// when the throw runs.
		int i = R.id.button;
		Button button = ViewBindings.findChildViewById(rootView, R.id.button);
		if (button != null) {
			i = R.id.content_layout;
			RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, R.id.content_layout);
			if (contentLayout != null) {
				i = R.id.bottom_layout;
				RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, R.id.bottom_layout);
				if (bottomLayout != null) {
					i = R.id.middle_layout;
					LinearLayout middleLayout = ViewBindings.findChildViewById(rootView, R.id.middle_layout);
					if (middleLayout != null) {
						i = R.id.first_input;
						EditText firstInput = ViewBindings.findChildViewById(rootView, R.id.first_input);
						if (firstInput != null) {
							i = R.id.second_input;
							EditText secondInput = ViewBindings.findChildViewById(rootView, R.id.second_input);
							if (secondInput != null) {
								i = R.id.imageView;
								ImageView imageView = ViewBindings.findChildViewById(rootView, R.id.imageView);
								if (imageView != null) {
									i = R.id.includeBar;
									View includeView = ViewBindings.findChildViewById(rootView, R.id.includeBar);
									if (includeView != null) {
										// The included view goes to ToolbarHeaderBinding.bind, and
										// i moves on to titleView only after that call returns.
										ToolbarHeaderBinding includeBar = ToolbarHeaderBinding.bind(includeView);
										i = R.id.titleView;
										TextView titleView = ViewBindings.findChildViewById(rootView, R.id.titleView);
										if (titleView != null) {
											// rootView is cast to LinearLayout, so a root of any
											// other type throws ClassCastException even when every
											// child was found.
											return new ActivityDetailBinding((LinearLayout) rootView, button, contentLayout, bottomLayout, middleLayout, firstInput, secondInput, imageView, includeBar, titleView);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Reached only after a miss. getResourceName turns i into a name of the form
		// package:id/entry, so the message ends like ":id/bottom_layout".
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
	}

	/**
	 * Inflates with no parent, so the root is not attached and gets no layout params taken from a
	 * parent.
	 */
	public static ActivityDetailBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	public static ActivityDetailBinding inflate(
			LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// The parent is passed only so LayoutInflater can build matching layout params.
		// attachToRoot is false so that attaching is left to the branch below.
		View root = inflater.inflate(R.layout.activity_advice, parent, false);
		// When attachToParent is true, parent must be non-null, because addView is called on it
		// directly.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

}
