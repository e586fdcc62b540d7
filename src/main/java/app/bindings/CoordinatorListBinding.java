/*
 * Wraps the coordinator_list layout, a CoordinatorLayout root holding a ListView and an included
 * toolbar. bind finds the list first, then the include, and wraps the include in a
 * ToolbarHeaderBinding. A miss at either step throws a NullPointerException naming the missing id.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

public final class CoordinatorListBinding {

	/**
	 * CoordinatorLayout root passed to bind, exposed through getRoot.
	 */
	private final CoordinatorLayout indicator;

	public final ListView listView;

	public final ToolbarHeaderBinding includeBar;

	private CoordinatorListBinding(
			CoordinatorLayout indicator,
			ListView listView,
			ToolbarHeaderBinding includeBar) {
		this.indicator = indicator;
		this.listView = listView;
		this.includeBar = includeBar;
	}

	public CoordinatorLayout getRoot() {
		return indicator;
	}

	/**
	 * Only two lookups are made. If the list is missing, the message names listView. If the list
	 * is found but the include is not, it names includeBar.
	 */
	public static CoordinatorListBinding bind(View rootView) {
		int i = R.id.listView;
		ListView listView = ViewBindings.findChildViewById(rootView, R.id.listView);
		if (listView != null) {
			i = R.id.includeBar;
			View includeView = ViewBindings.findChildViewById(rootView, R.id.includeBar);
			if (includeView != null) {
				// The include's own views are resolved by ToolbarHeaderBinding.bind.
				ToolbarHeaderBinding includeBar = ToolbarHeaderBinding.bind(includeView);
				return new CoordinatorListBinding((CoordinatorLayout) rootView, listView, includeBar);
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
	}

	/**
	 * Same as the three-argument form with a null parent and no attaching.
	 */
	public static CoordinatorListBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	public static CoordinatorListBinding inflate(
			LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.coordinator_list, parent, false);
		// A null parent with attachToParent true throws at addView.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

}
