/*
 * Turns a text view into one that can hide its own text: when hideable mode is on, each click
 * flips between the original text and a tap_to_show placeholder, greys the background and halves
 * the opacity, then tells the listener the new hidden state. setTextHideableOn should run before
 * setTextHidden, because the original text is only captured in bindClick.
 */
package com.ou.android.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.util2.ColorUtils;

public class HideableTextView extends TextView {

    private CharSequence originalText;
    private CharSequence hiddenText;

    private boolean hideableOn = false;
    private boolean hidden = false;

    public interface HideableTextViewListener {
        void onToggled(HideableTextView view, boolean hiding);
    }

    private HideableTextViewListener listener;

    private void bindClick() {
        // When the view is currently showing the placeholder, the saved original is kept, so
        // turning the mode on again while hidden does not store the placeholder as the original.
        if (hiddenText == null || !hiddenText.toString().equals(getText().toString())) {
            originalText = getText();
        }
        hiddenText = getContext().getString(R.string.tap_to_show);
        if (hideableOn) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    hidden = !hidden;
                    updateDisplay();
                    if (listener != null) {
                        listener.onToggled(HideableTextView.this, hidden);
                    }
                }
            });
        } else {
            setOnClickListener(null);
        }
    }

    private void updateDisplay() {
        // With hideable mode off, the original text is always shown, whatever the hidden flag
        // says.
        if (hideableOn && hidden) {
            setText(hiddenText);
            setBackgroundColor(ColorUtils.getColor(getContext(), R.color.default_divider_thin));
            setAlpha(0.5f);
        } else {
            setText(originalText);
            setBackgroundColor(ColorUtils.getColor(getContext(), R.color.default_highlight));
            setAlpha(1.0f);
        }
    }

    public HideableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HideableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHideableTextViewListener(HideableTextViewListener listener) {
        this.listener = listener;
    }

    public void setTextHidden(boolean hide) {
        // If hideable mode was never turned on, originalText is still null when the display
        // updates.
        hidden = hide;
        updateDisplay();
    }

    public void setTextHideableOn(boolean on) {
        hideableOn = on;
        bindClick();
    }
}
