/*
 * Wraps the text_button_panel layout, whose MaterialRippleLayout root holds a TextButton, three
 * LinearLayouts and four TextViews. inflate builds the tree and passes it to bind, which resolves
 * the eight children in a fixed order. It builds the binding only if every lookup succeeds, and
 * otherwise throws a NullPointerException naming the first id that was not found.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.balysv.materialripple.MaterialRippleLayout;
import com.ou.android.customui.button.TextButton;

public final class TextButtonPanelBinding {

	/**
	 * MaterialRippleLayout root passed to bind, returned by getRoot.
	 */
	private final MaterialRippleLayout indicator;

	public final TextButton actionButton;

	public final LinearLayout firstPanel;

	public final LinearLayout secondPanel;

	public final LinearLayout thirdPanel;

	public final TextView labelOne;

	public final TextView labelTwo;

	public final TextView labelThree;

	public final TextView labelFour;

	private TextButtonPanelBinding(
			MaterialRippleLayout indicator,
			TextButton actionButton,
			LinearLayout firstPanel,
			LinearLayout secondPanel,
			LinearLayout thirdPanel,
			TextView labelOne,
			TextView labelTwo,
			TextView labelThree,
			TextView labelFour) {
		this.indicator = indicator;
		this.actionButton = actionButton;
		this.firstPanel = firstPanel;
		this.secondPanel = secondPanel;
		this.thirdPanel = thirdPanel;
		this.labelOne = labelOne;
		this.labelTwo = labelTwo;
		this.labelThree = labelThree;
		this.labelFour = labelFour;
	}

	public MaterialRippleLayout getRoot() {
		return indicator;
	}

	/**
	 * The lookup order is actionButton, content_layout, layoutTwo, layoutThree, labelOne to
	 * labelFour. Each step runs only when the previous one found its view.
	 */
	public static TextButtonPanelBinding bind(View rootView) {
		int i = R.id.actionButton;
		TextButton actionButton = ViewBindings.findChildViewById(rootView, R.id.actionButton);
		if (actionButton != null) {
			// firstPanel is filled from id content_layout, while the other two panels use
			// layoutTwo and layoutThree.
			i = R.id.content_layout;
			LinearLayout firstPanel = ViewBindings.findChildViewById(rootView, R.id.content_layout);
			if (firstPanel != null) {
				i = R.id.layoutTwo;
				LinearLayout secondPanel = ViewBindings.findChildViewById(rootView, R.id.layoutTwo);
				if (secondPanel != null) {
					i = R.id.layoutThree;
					LinearLayout thirdPanel = ViewBindings.findChildViewById(rootView, R.id.layoutThree);
					if (thirdPanel != null) {
						i = R.id.labelOne;
						TextView labelOne = ViewBindings.findChildViewById(rootView, R.id.labelOne);
						if (labelOne != null) {
							i = R.id.labelTwo;
							TextView labelTwo = ViewBindings.findChildViewById(rootView, R.id.labelTwo);
							if (labelTwo != null) {
								i = R.id.labelThree;
								TextView labelThree = ViewBindings.findChildViewById(rootView, R.id.labelThree);
								if (labelThree != null) {
									i = R.id.labelFour;
									TextView labelFour = ViewBindings.findChildViewById(rootView, R.id.labelFour);
									if (labelFour != null) {
										// The cast throws ClassCastException if the root is not a
										// MaterialRippleLayout.
										return new TextButtonPanelBinding((MaterialRippleLayout) rootView, actionButton, firstPanel, secondPanel, thirdPanel, labelOne, labelTwo, labelThree, labelFour);
									}
								}
							}
						}
					}
				}
			}
		}
		// i holds the failed id. For example, if all but labelThree are present, the message ends
		// with ":id/labelThree".
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
	}

	/**
	 * Inflates text_button_panel unattached so that the parent only shapes layout params.
	 */
	public static TextButtonPanelBinding inflate(
			LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.text_button_panel, parent, false);
		if (attachToParent) {
			// Reached only when attachToParent is true, and then parent must be non-null.
			parent.addView(root);
		}
		return bind(root);
	}

}
