/*
 * Wraps the refresh_list layout, a LinearLayout root that holds a ListView and a BGARefreshLayout.
 * inflate passes the new tree to bind, which finds both children by id and throws a
 * NullPointerException naming whichever one is missing first.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBindings;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

public final class RefreshListBinding {

	/**
	 * LinearLayout root given to bind and returned by getRoot.
	 */
	private final LinearLayout indicator;

	public final ListView listView;

	public final BGARefreshLayout refreshLayout;

	private RefreshListBinding(
			LinearLayout indicator,
			ListView listView,
			BGARefreshLayout refreshLayout) {
		this.indicator = indicator;
		this.listView = listView;
		this.refreshLayout = refreshLayout;
	}

	public LinearLayout getRoot() {
		return indicator;
	}

	/**
	 * listView is looked up before refreshLayout. If both are missing, only listView is named,
	 * because the chain stops at the first null.
	 */
	public static RefreshListBinding bind(View rootView) {
		int i = R.id.listView;
		ListView listView = ViewBindings.findChildViewById(rootView, R.id.listView);
		if (listView != null) {
			i = R.id.refreshLayout;
			BGARefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, R.id.refreshLayout);
			if (refreshLayout != null) {
				// Casting the root to LinearLayout throws ClassCastException for any other root
				// type.
				return new RefreshListBinding((LinearLayout) rootView, listView, refreshLayout);
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
	}

	public static RefreshListBinding inflate(
			LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// The parent only supplies layout params. attachToParent decides below whether to add the
		// view, and it needs a non-null parent when true.
		View root = inflater.inflate(R.layout.refresh_list, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

}
