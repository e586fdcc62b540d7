/*
 * Wraps the swipe_list layout, a LinearLayout root holding a Button and a SwipeRecyclerView.
 * inflate builds the tree and bind finds the button, then the recycler, throwing a
 * NullPointerException that names the first id it cannot find.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class SwipeListBinding2 {

	/**
	 * LinearLayout root passed to bind and returned by getRoot.
	 */
	private final LinearLayout indicator;

	public final Button actionButton;

	public final SwipeRecyclerView recyclerView;

	private SwipeListBinding2(
			LinearLayout indicator,
			Button actionButton,
			SwipeRecyclerView recyclerView) {
		this.indicator = indicator;
		this.actionButton = actionButton;
		this.recyclerView = recyclerView;
	}

	public LinearLayout getRoot() {
		return indicator;
	}

	/**
	 * swipeActionButton is searched first and recyclerView second. For example, a layout missing
	 * only the recycler fails with i equal to R.id.recyclerView.
	 */
	public static SwipeListBinding2 bind(View rootView) {
		int i = R.id.swipeActionButton;
		Button actionButton = ViewBindings.findChildViewById(rootView, R.id.swipeActionButton);
		if (actionButton != null) {
			i = R.id.recyclerView;
			SwipeRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
			if (recyclerView != null) {
				// The root must be a LinearLayout, otherwise this cast throws ClassCastException.
				return new SwipeListBinding2((LinearLayout) rootView, actionButton, recyclerView);
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
	}

	/**
	 * The parent is used only for layout params during inflation. Attaching happens below, and
	 * only when attachToParent is true, which needs a non-null parent.
	 */
	public static SwipeListBinding2 inflate(
			LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.swipe_list, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

}
