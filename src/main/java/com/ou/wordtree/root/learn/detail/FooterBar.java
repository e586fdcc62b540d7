/*
 * Inflates a bar of seven buttons and forwards each button's click to a FooterListener, passing
 * the button that was pressed. Getters expose the buttons so callers can restyle them, and
 * setAdGoldVisible shows or hides one of them with a delayed entrance animation. Clicks that
 * arrive while no listener is set are ignored.
 */
package com.ou.wordtree.root.learn.detail;

import app.util2.ThreadUtils;
import app.util2.ViewAnimator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ou.wordtree.R;

/**
 * the footer bar with the navigation and action buttons
 */
public class FooterBar extends RelativeLayout {
    /**
     * Each method receives the clicked button itself, so one listener can change that button's
     * look.
     */
    public interface FooterListener {
        public void onInfo(Button button);

        public void onRecord(Button button);

        public void onAdGold(Button button);

        public void onNext(Button button);

        public void onPrev(Button button);

        public void onContrast(Button button);

        public void onRoll(Button button);
    }

    /**
     * Bound in initView, which both constructors run, so the getters return them from construction
     * on.
     */
    private Button btnRecord;
    private Button btnInfo;
    private Button btnAdGold;
    private Button btnNext;
    private Button btnPrev;
    private Button btnContrast;
    private Button btnRoll;

    public Button getBtnRecord() {
        return btnRecord;
    }

    public Button getBtnInfo() {
        return btnInfo;
    }

    public Button getBtnAdGold() {
        return btnAdGold;
    }

    public Button getBtnNext() {
        return btnNext;
    }

    public Button getBtnPrev() {
        return btnPrev;
    }

    public Button getBtnContrast() {
        return btnContrast;
    }

    public Button getBtnRoll() {
        return btnRoll;
    }

    /**
     * Visibility changes at once; when showing, the entrance animation runs later through
     * ThreadUtils.runDelayed with a delay argument of 1.0, and the null check guards that deferred
     * run.
     */
    public void setAdGoldVisible(boolean visible) {
        btnAdGold.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            ThreadUtils.runDelayed(1.0F, new Runnable() {
                @Override
                public void run() {
                    if (btnAdGold != null) {
                        ViewAnimator.show(btnAdGold);
                    }
                }
            });
        }
    }

    public FooterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public FooterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    /**
     * Can be set at any time, because the click handlers read this field when a click happens, not
     * when they are bound.
     */
    public void setListener(FooterListener listener) {
        this.listener = listener;
    }

    private FooterListener listener;

    /**
     * Each id must name a Button in footer_bar, since the casts and the listener setup below run
     * with no null checks.
     */
    private void initView(Context context) {
        inflate(context, R.layout.footer_bar, this);

        //bind properties...
        btnAdGold = (Button) this.findViewById(R.id.btn_192837);
        btnContrast = (Button) this.findViewById(R.id.btn_9384878);
        btnInfo = (Button) this.findViewById(R.id.btn_235354);
        btnNext = (Button) this.findViewById(R.id.btn_102948);
        btnPrev = (Button) this.findViewById(R.id.btn_384957);
        btnRecord = (Button) this.findViewById(R.id.btn_293745);
        btnRoll = (Button) this.findViewById(R.id.btn_roll);

        // Every handler follows one pattern: do nothing while no listener is set, otherwise call
        // the matching method with this same button.
        btnAdGold.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAdGold(btnAdGold);
            }
        });

        btnContrast.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onContrast(btnContrast);
            }
        });

        btnInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onInfo(btnInfo);
            }
        });

        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onNext(btnNext);
            }
        });


        btnPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onPrev(btnPrev);
            }
        });

        btnRecord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onRecord(btnRecord);
            }
        });

        btnRoll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onRoll(btnRoll);
            }
        });
    }
}
