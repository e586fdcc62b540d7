/*
 * Binds an existing RelativeLayout tree to a ListView and an included toolbar wrapped as a
 * ToolbarAppBarBinding. This class offers only bind, so callers must inflate the tree themselves.
 */
package app.bindings;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

public final class ListPanelBinding2 {

	/**
	 * RelativeLayout root passed to bind.
	 */
	private final RelativeLayout indicator;

	public final ListView listView;

	public final ToolbarAppBarBinding includeBar;

	private ListPanelBinding2(
			RelativeLayout indicator,
			ListView listView,
			ToolbarAppBarBinding includeBar) {
		this.indicator = indicator;
		this.listView = listView;
		this.includeBar = includeBar;
	}

	/**
	 * Looks up listView and then includeBar. On the first null, i names that id in the thrown
	 * NullPointerException.
	 */
	public static ListPanelBinding2 bind(View rootView) {
		int i = R.id.listView;
		ListView listView = ViewBindings.findChildViewById(rootView, R.id.listView);
		if (listView != null) {
			i = R.id.includeBar;
			View includeView = ViewBindings.findChildViewById(rootView, R.id.includeBar);
			if (includeView != null) {
				ToolbarAppBarBinding includeBar = ToolbarAppBarBinding.bind(includeView);
				// The cast needs the root to be a RelativeLayout, otherwise it throws
				// ClassCastException.
				return new ListPanelBinding2((RelativeLayout) rootView, listView, includeBar);
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
	}

}
