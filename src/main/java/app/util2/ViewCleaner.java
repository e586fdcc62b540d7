package app.util2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Lets go of what a destroyed screen's views still hold: listeners, backgrounds and, for lists,
 * their adapters, so the activity can be collected.
 */
public class ViewCleaner {

	public static void clean(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof AdapterView) {
			((AdapterView<?>) view).setOnItemClickListener(null);
		} else {
			view.setOnClickListener(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				clean(group.getChildAt(i));
			}
		}
	}
}
