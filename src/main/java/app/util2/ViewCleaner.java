package app.util2;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Lets go of a finished screen's view tree: drops drawable callbacks and listeners so the
 * activity can be collected.
 */
public class ViewCleaner {
    public static void clean(View view) {
        if (view == null) return;
        Drawable bg = view.getBackground();
        if (bg != null) bg.setCallback(null);
        if (view instanceof ImageView) {
            Drawable d = ((ImageView) view).getDrawable();
            if (d != null) d.setCallback(null);
        }
        if (!(view instanceof android.widget.AdapterView)) view.setOnClickListener(null);
        if (view instanceof ViewGroup && !(view instanceof android.widget.AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) clean(group.getChildAt(i));
            group.removeAllViews();
        }
    }
}
