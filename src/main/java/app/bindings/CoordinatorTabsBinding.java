/*
 * Wraps the coordinator_tabs layout: a CoordinatorLayout root with a TabLayout, a Toolbar and a
 * ViewPager2. inflate builds the tree and passes it to bind, which looks up the three children in
 * order and throws a NullPointerException naming the first one it cannot find.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public final class CoordinatorTabsBinding {

	/**
	 * CoordinatorLayout root received by bind, returned by getRoot.
	 */
	private final CoordinatorLayout indicator;

	public final TabLayout tabLayout;

	public final Toolbar toolbar;

	public final ViewPager2 viewPager;

	private CoordinatorTabsBinding(
			CoordinatorLayout indicator,
			TabLayout tabLayout,
			Toolbar toolbar,
			ViewPager2 viewPager) {
		this.indicator = indicator;
		this.tabLayout = tabLayout;
		this.toolbar = toolbar;
		this.viewPager = viewPager;
	}

	public CoordinatorLayout getRoot() {
		return indicator;
	}

	/**
	 * The lookup order is tabLayout, toolbar, viewPager. For example, a layout without a toolbar
	 * fails with i equal to R.id.toolbar, and viewPager is never searched.
	 */
	public static CoordinatorTabsBinding bind(View rootView) {
		int i = R.id.tabLayout;
		TabLayout tabLayout = ViewBindings.findChildViewById(rootView, R.id.tabLayout);
		if (tabLayout != null) {
			i = R.id.toolbar;
			Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
			if (toolbar != null) {
				i = R.id.viewPager;
				ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, R.id.viewPager);
				if (viewPager != null) {
					// The cast fails with ClassCastException if the root is not a
					// CoordinatorLayout.
					return new CoordinatorTabsBinding((CoordinatorLayout) rootView, tabLayout, toolbar, viewPager);
				}
			}
		}
		// The message names the id held in i, which is always the lookup that returned null.
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
	}

	/**
	 * Inflates with no parent, so the result is detached and has no parent layout params.
	 */
	public static CoordinatorTabsBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	public static CoordinatorTabsBinding inflate(
			LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// attachToRoot stays false, so the parent only supplies layout params. Attaching is done
		// below.
		View root = inflater.inflate(R.layout.coordinator_tabs, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

}
