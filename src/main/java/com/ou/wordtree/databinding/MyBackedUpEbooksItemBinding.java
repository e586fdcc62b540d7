/*
 * Holds the three text views and the button of one backed-up e-book row, each found once by id.
 * Both inflate overloads end in bind. bind fails at once, naming the absent id, if any of the four
 * views is missing from the layout.
 */
package com.ou.wordtree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Button;
import android.widget.TextView;

import com.ou.wordtree.R;

/** View binding of R.layout.my_backed_up_ebooks_item. */
public final class MyBackedUpEbooksItemBinding {
    private final LinearLayout rootView;
    public final TextView thirdTextView;
    public final TextView secondTextView;
    public final TextView firstTextView;
    public final Button actionButton;

    private MyBackedUpEbooksItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.thirdTextView = rootView.findViewById(R.id.thirdTextView);
        this.secondTextView = rootView.findViewById(R.id.secondTextView);
        this.firstTextView = rootView.findViewById(R.id.firstTextView);
        this.actionButton = rootView.findViewById(R.id.actionButton);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static MyBackedUpEbooksItemBinding bind(View rootView) {
        // The cast comes before the checks, so a root that is not a LinearLayout throws
        // ClassCastException instead of the named error.
        MyBackedUpEbooksItemBinding binding = new MyBackedUpEbooksItemBinding((LinearLayout) rootView);
        // getResourceName turns the numeric id into its resource name, so the message names the
        // layout entry that is absent.
        if (binding.thirdTextView == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.thirdTextView));
        if (binding.secondTextView == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.secondTextView));
        if (binding.firstTextView == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.firstTextView));
        if (binding.actionButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.actionButton));
        return binding;
    }

    public static MyBackedUpEbooksItemBinding inflate(LayoutInflater inflater) {
        // With no parent, the layout_ attributes of the root are not turned into layout params.
        // The container the row is later added to must supply them.
        return inflate(inflater, null, false);
    }

    public static MyBackedUpEbooksItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached and added by hand below, so bind always receives the
        // layout's own root.
        View root = inflater.inflate(R.layout.my_backed_up_ebooks_item, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
}
