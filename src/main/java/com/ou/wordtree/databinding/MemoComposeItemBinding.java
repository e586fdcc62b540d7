/*
 * Looks up the five views of one memo row once and keeps them as fields, so a row can be filled
 * without searching it again. inflate is the only way to build one.
 */
package com.ou.wordtree.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ou.wordtree.R;

/** View binding of R.layout.memo_item: one memo row of the memo screen (ComposeMemoActivity). */
public final class MemoComposeItemBinding {
    private final LinearLayout rootView;
    public final TextView memoTextView;
    public final TextView authorTextView;
    public final TextView favCountTextView;
    public final Button editButton;
    public final Button favButton;

    /**
     * The lookups are not checked, so an id absent from memo_item leaves that field null.
     */
    private MemoComposeItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.memoTextView = rootView.findViewById(R.id.memoTextView);
        this.authorTextView = rootView.findViewById(R.id.authorTextView);
        this.favCountTextView = rootView.findViewById(R.id.favCountTextView);
        this.editButton = rootView.findViewById(R.id.editButton);
        this.favButton = rootView.findViewById(R.id.favButton);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static MemoComposeItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent false, inflate returns the layout's own root, which must be a
        // LinearLayout for this cast. The parent still supplies its layout params.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.memo_item, parent, false);
        // Adding the root by hand keeps it as the value returned. A true flag with a null parent
        // throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return new MemoComposeItemBinding(root);
    }
}
