/*
 * Holds typed references to the eleven views of the dictionary panel layout, so callers skip
 * repeated id lookups. inflate builds the layout and hands the root to bind. bind looks each view
 * up by id and fails at once with the missing id's resource name. The constructor only stores what
 * bind found. The root must be a LinearLayout and each view the type its field declares, or the
 * casts in bind throw.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

/**
 * Binds R.layout.dict_panel: the dictionary panel of the word detail screen (headword, title,
 * three part-of-speech/meaning rows and the pronounce, copy and online-search buttons).
 */
public final class DictBinding {
    private final LinearLayout rootView;

    public final TextView headword;
    public final TextView titleText;
    public final TextView pos1;
    public final TextView pos2;
    public final TextView pos3;
    public final TextView meaning1;
    public final TextView meaning2;
    public final TextView meaning3;
    public final Button btnOnlineSearch;
    public final Button btnCopy;
    public final Button btnPronounce;

    private DictBinding(LinearLayout rootView, TextView headword, TextView titleText, TextView pos1,
                        TextView pos2, TextView pos3, TextView meaning1, TextView meaning2,
                        TextView meaning3, Button btnOnlineSearch, Button btnCopy, Button btnPronounce) {
        this.rootView = rootView;
        this.headword = headword;
        this.titleText = titleText;
        this.pos1 = pos1;
        this.pos2 = pos2;
        this.pos3 = pos3;
        this.meaning1 = meaning1;
        this.meaning2 = meaning2;
        this.meaning3 = meaning3;
        this.btnOnlineSearch = btnOnlineSearch;
        this.btnCopy = btnCopy;
        this.btnPronounce = btnPronounce;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passing parent with attach false lets the inflater give the root the parent's layout
     * parameters. Attaching is then done by hand, so attachToParent true needs a non-null parent.
     */
    public static DictBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dict_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DictBinding bind(View root) {
        // The order of ids must match the constructor's arguments, because views[i] is cast by
        // position: indexes 0 to 7 are cast to TextView and 8 (btnOnlineSearch) to 10
        // (btnPronounce) to Button.
        int[] ids = {R.id.headword, R.id.titleText, R.id.pos1, R.id.pos2, R.id.pos3, R.id.meaning1,
                R.id.meaning2, R.id.meaning3, R.id.btnOnlineSearch, R.id.btnCopy, R.id.btnPronounce};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        .concat(root.getResources().getResourceName(ids[i])));
            }
        }
        return new DictBinding((LinearLayout) root, (TextView) views[0], (TextView) views[1],
                (TextView) views[2], (TextView) views[3], (TextView) views[4], (TextView) views[5],
                (TextView) views[6], (TextView) views[7], (Button) views[8], (Button) views[9],
                (Button) views[10]);
    }
}
