package com.ou.wordtree.root.test.running;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ou.wordtree.R;

/**
 * Overlay shown over a running test while it is paused. "Continue" only hides it; "restart"
 * hides it and reports onResume (the test starts over); "end test" reports onRestart (the test
 * screen closes); "home" reports onQuit. Showing and hiding report onShown/onHidden.
 */
public class PauseView extends FrameLayout {

    public interface PauseListener {
        void onResume();
        void onRestart();
        void onQuit();
        void onShown(PauseView view);
        void onHidden(PauseView view);
    }

    private PauseListener listener;

    public PauseView(Context context) {
        super(context);
        inflate(context, R.layout.view_pause, this);
        // The overlay takes every touch, so the test below it cannot be answered while paused.
        setClickable(true);

        findViewById(R.id.pause_continue_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        findViewById(R.id.pause_restart_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (listener != null) listener.onResume();
            }
        });
        findViewById(R.id.pause_end_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (listener != null) listener.onRestart();
            }
        });
        findViewById(R.id.pause_quit_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (listener != null) listener.onQuit();
            }
        });
    }

    public void setListener(PauseListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    public void show(ViewGroup parent) {
        if (isShowing()) {
            return;
        }
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onShown(this);
    }

    public void hide() {
        if (!isShowing()) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        if (listener != null) listener.onHidden(this);
    }
}
