/*
 * Wraps the ripple_panel layout: a MaterialRippleLayout root with one LinearLayout and two
 * TextViews. inflate builds the tree, and bind finds the three children by id in order. A missing
 * child raises a NullPointerException with that id's resource name.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.balysv.materialripple.MaterialRippleLayout;

public final class RipplePanelBinding {

	/**
	 * MaterialRippleLayout root received by bind, returned by getRoot.
	 */
	private final MaterialRippleLayout indicator;

	public final LinearLayout contentLayout;

	public final TextView firstLabel;

	public final TextView secondLabel;

	private RipplePanelBinding(
			MaterialRippleLayout indicator,
			LinearLayout contentLayout,
			TextView firstLabel,
			TextView secondLabel) {
		this.indicator = indicator;
		this.contentLayout = contentLayout;
		this.firstLabel = firstLabel;
		this.secondLabel = secondLabel;
	}

	public MaterialRippleLayout getRoot() {
		return indicator;
	}

	/**
	 * The fields are filled from ids with other names: contentLayout from layoutThree, firstLabel
	 * from headerLabel, secondLabel from labelFour. The lookups run in that order.
	 */
	public static RipplePanelBinding bind(View rootView) {
		int i = R.id.layoutThree;
		LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, R.id.layoutThree);
		if (contentLayout != null) {
			// i moves to headerLabel only after layoutThree was found. A failure here reports
			// headerLabel.
			i = R.id.headerLabel;
			TextView firstLabel = ViewBindings.findChildViewById(rootView, R.id.headerLabel);
			if (firstLabel != null) {
				i = R.id.labelFour;
				TextView secondLabel = ViewBindings.findChildViewById(rootView, R.id.labelFour);
				if (secondLabel != null) {
					// A root that is not a MaterialRippleLayout throws ClassCastException at this
					// cast.
					return new RipplePanelBinding((MaterialRippleLayout) rootView, contentLayout, firstLabel, secondLabel);
				}
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
	}

	/**
	 * When attachToParent is true, parent must be non-null. The root is inflated unattached and
	 * then added with addView.
	 */
	public static RipplePanelBinding inflate(
			LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.ripple_panel, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

}
