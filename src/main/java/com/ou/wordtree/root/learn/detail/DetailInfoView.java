/*
 * Inflates a settings panel of switches, segment controls and an interval slider, copies each
 * control's state into private fields, and shows the panel as a bubble popup anchored to a view.
 * Callers push starting values with bindSettings, then call showPopup. The popup is built on the
 * first showPopup, and when it is dismissed the listener gets the sound, vibration, loop,
 * interval, start, repeat and mode values in one onSettingsChanged call. Enabled and order changes
 * are reported at once instead. Turning on enabled, sound or vibration is checked with
 * LimitChecker, and a refused switch is turned back off after a short delay.
 */
package com.ou.wordtree.root.learn.detail;

import app.quota.LimitChecker;
import app.util2.ThreadUtils;

import com.ou.wordtree.R;
import com.ou.wordtree.managers.servercfg.AppCfgManager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;
import com.sevenheaven.segmentcontrol.SegmentControl;

public class DetailInfoView extends RelativeLayout {

    /**
     * Callbacks to the host. onEnabledChanged and onOrderChanged fire as soon as the control
     * changes. onActionClick fires on each button press. onSettingsChanged fires only when the
     * popup closes.
     */
    public interface DetailInfoListener {
        void onOrderChanged(int orderIndex);

        void onActionClick();

        void onSettingsChanged(boolean soundFlag, boolean vibrateFlag, boolean loopFlag, int durationMillis,
                               int startIndex, int repeatCount, int modeIndex);

        void onEnabledChanged(boolean enabled);
    }

    /**
     * May stay null, so every callback site checks it first.
     */
    private DetailInfoListener listener;

    private BubbleLayout bubbleLayout;
    PopupWindow popup;
    Switch switchEnabled;
    Switch switchSound;
    Switch switchVibrate;
    SegmentControl segmentStart;
    SegmentControl segmentRepeat;
    SegmentControl segmentMode;
    SegmentControl segmentOrder;
    Switch switchLoop;
    SeekBar seekBar;
    TextView textSeconds;
    TextView textPrimary;
    TextView textSecondary;
    TextView textTertiary;
    TextView textQuaternary;
    Button buttonAction;

    RelativeLayout layoutActions;

    /**
     * Copies of the control states, written by the control listeners and by bindSettings. They are
     * read back when the popup is dismissed and when it is laid out.
     */
    private boolean loopFlag;
    private boolean vibrateFlag;
    private boolean soundFlag;
    private boolean enabledFlag;
    private int durationMillis;
    private int startIndex;
    private int repeatCount;
    private int modeIndex;
    private int orderIndex;
    private boolean actionsVisible;

    public DetailInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public DetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DetailInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Finds each child view once and attaches one listener per control. Apart from the sound and
     * vibration switches' checked state, later code reads these fields instead of the widgets.
     */
    private void initViews(Context context) {
        View rootView = View.inflate(context, R.layout.view_commons_details, null);

        bubbleLayout = rootView.findViewById(R.id.bubbleLayout);
        switchEnabled = rootView.findViewById(R.id.switchEnabled);
        switchSound = rootView.findViewById(R.id.switchSound);
        switchVibrate = rootView.findViewById(R.id.switchVibrate);
        segmentStart = rootView.findViewById(R.id.segmentStart);
        segmentRepeat = rootView.findViewById(R.id.segmentRepeat);
        segmentMode = rootView.findViewById(R.id.segmentMode);
        segmentOrder = rootView.findViewById(R.id.segmentOrder);
        layoutActions = rootView.findViewById(R.id.layoutActions);
        switchLoop = rootView.findViewById(R.id.switchLoop);
        seekBar = rootView.findViewById(R.id.seekBar);
        textSeconds = rootView.findViewById(R.id.textSeconds);
        textPrimary = rootView.findViewById(R.id.textPrimary);
        textSecondary = rootView.findViewById(R.id.textSecondary);
        textTertiary = rootView.findViewById(R.id.textTertiary);
        textQuaternary = rootView.findViewById(R.id.textQuaternary);
        buttonAction = rootView.findViewById(R.id.buttonAction);

        switchEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The host is told about the new state before the quota check, so a refused
                // switch-on produces a true notification followed by a false one.
                enabledFlag = isChecked;
                if(listener != null)
                    listener.onEnabledChanged(enabledFlag);
                if(isChecked && !LimitChecker.Companion.getInstance()
                        .checkHideTransAllowed(true, null)) {
                    // The reverting setChecked(false) re-enters this listener with false, which
                    // already clears enabledFlag and notifies. The enabledFlag test below
                    // therefore skips a second false notification.
                    ThreadUtils.runDelayed(0.5f, new Runnable() {
                        @Override
                        public void run() {
                            switchEnabled.setChecked(false);
                            if(enabledFlag) {
                                enabledFlag = false;
                                if(listener != null)
                                    listener.onEnabledChanged(enabledFlag);
                            }
                        }
                    });
                }
            }
        });

        switchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A refused switch-on returns before soundFlag or the segment states change. When
                // the delayed revert fires this listener with false, the false path updates them
                // normally.
                if(isChecked && !LimitChecker.Companion.getInstance()
                        .checkPronunciationAllowed(true, null)) {
                    ThreadUtils.runDelayed(0.5f, new Runnable() {
                        @Override
                        public void run() {
                            switchSound.setChecked(false);
                        }
                    });
                    return;
                }
                soundFlag = isChecked;
                // Repeat only applies to sound, while mode applies when either sound or vibration
                // is on. Turning both off disables the mode segments.
                segmentRepeat.setEnabled(switchSound.isChecked());
                segmentMode.setEnabled(switchSound.isChecked() || switchVibrate.isChecked());
            }
        });

        switchVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked && !LimitChecker.Companion.getInstance()
                        .checkPronunciationAllowed(true, null)) {
                    ThreadUtils.runDelayed(0.5f, new Runnable() {
                        @Override
                        public void run() {
                            switchVibrate.setChecked(false);
                        }
                    });
                    return;
                }
                vibrateFlag = isChecked;
                segmentMode.setEnabled(switchSound.isChecked() || switchVibrate.isChecked());
            }
        });

        segmentStart.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                startIndex = index;
            }
        });

        segmentRepeat.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Segments are zero-based but repeatCount is a count, so segment 0 means one
                // repeat. bindSettings reverses this with repeatCount - 1.
                repeatCount = index + 1;
            }
        });

        // Three labels are set here, so modeIndex takes the values 0, 1 or 2.
        segmentMode.setText(context.getString(R.string.normal),
                context.getString(R.string.clear), context.getString(R.string.test));

        segmentMode.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                modeIndex = index;
            }
        });

        switchLoop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                loopFlag = isChecked;
            }
        });

        // Progress 0..59 maps to 1..60 seconds below. For example, progress 4 gives 5 seconds and
        // durationMillis 5000, so the interval is never zero.
        seekBar.setMax(59);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int seconds = i + 1;
                textSeconds.setText(getContext().getString(R.string.commons_interval, seconds));
                durationMillis = seconds * 1000;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Unlike the other segment controls, order is reported to the listener immediately instead
        // of waiting for dismissal.
        segmentOrder.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                orderIndex = index;
                if (listener != null) {
                    listener.onOrderChanged(index);
                }
            }
        });

        buttonAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick();
                }
            }
        });

        RelativeLayout container = rootView.findViewById(R.id.container);
        container.setVisibility(VISIBLE);
    }

    public void setListener(DetailInfoListener listener) {
        this.listener = listener;
    }

    /**
     * setChecked runs the switch listeners above whenever a state changes. Binding enabled or
     * sound as true can therefore run the quota checks, and binding enabled can call
     * onEnabledChanged.
     */
    public void bindSettings(boolean enabled, boolean soundFlag, boolean vibrationFlag, boolean loopFlag,
                             int durationMillis, int startIndex, int repeatCount, int modeIndex,
                             int orderIndex, boolean actionsVisible) {
        switchEnabled.setChecked(enabled);
        switchSound.setChecked(soundFlag);
        switchVibrate.setChecked(vibrationFlag);
        switchLoop.setChecked(loopFlag);
        this.durationMillis = durationMillis;
        this.startIndex = startIndex;
        this.repeatCount = repeatCount;
        this.modeIndex = modeIndex;
        this.orderIndex = orderIndex;
        this.actionsVisible = actionsVisible;

        // Integer division drops the sub-second part. For example, 5500 ms shows 5 seconds at
        // progress 4. If the bar position changes, the progress listener then rewrites
        // durationMillis as 5000.
        int durationSeconds = durationMillis / 1000;
        textSeconds.setText(getResources().getString(R.string.commons_interval, durationSeconds));
        seekBar.setProgress(durationSeconds - 1);

        segmentStart.setSelectedIndex(this.startIndex);
        // repeatCount must be at least 1 here, or the selected index becomes negative.
        segmentRepeat.setSelectedIndex(this.repeatCount - 1);
        segmentMode.setSelectedIndex(this.modeIndex);
        segmentOrder.setSelectedIndex(this.orderIndex);
    }

    public boolean isPopupShowing() {
        return popup != null && popup.isShowing();
    }

    public boolean dismissPopup() {
        if(popup != null && popup.isShowing()) {
            popup.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Refreshes the labels, enabled states and action visibility from the current fields, then
     * measures the bubble and places it next to anchorView.
     */
    public void showPopup(final View anchorView) {
        // Created once and reused. The dismiss listener reads the fields at dismissal time, so it
        // always reports the latest values.
        if(popup == null) {
            popup = BubblePopupHelper.create(getContext(), bubbleLayout);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if(listener != null) {
                        listener.onSettingsChanged(soundFlag, vibrateFlag, loopFlag, durationMillis,
                                startIndex, repeatCount, modeIndex);
                    }
                }
            });
        }

        // The marker string is added to a label when AppCfgManager reports that feature as locked.
        // Three of the four labels check the auto-pronunciation lock.
        textPrimary.setText(getResources().getString(R.string.translation) +
                (AppCfgManager.Companion.getInstance().isLockHideTrans() ? "\uD83D\uDC51" : ""));
        textSecondary.setText(getResources().getString(R.string.pronunciation) +
                (AppCfgManager.Companion.getInstance().isLockAutoPron() ? "\uD83D\uDC51" : ""));
        textQuaternary.setText(getResources().getString(R.string.pronunciation_and_translation) +
                (AppCfgManager.Companion.getInstance().isLockAutoPron() ? "\uD83D\uDC51" : ""));
        textTertiary.setText(getResources().getString(R.string.mp3_file) +
                (AppCfgManager.Companion.getInstance().isLockAutoPron() ? "\uD83D\uDC51" : ""));


        // Repeats the rules from the sound and vibration listeners, because bindSettings may have
        // changed the switches since the panel was last shown.
        segmentRepeat.setEnabled(switchSound.isChecked());
        segmentMode.setEnabled(switchSound.isChecked() || switchVibrate.isChecked());

        segmentOrder.setSelectedIndex(orderIndex);

        if(actionsVisible) {
            buttonAction.setVisibility(VISIBLE);
            layoutActions.setVisibility(VISIBLE);
        }
        else {
            buttonAction.setVisibility(GONE);
            layoutActions.setVisibility(GONE);
        }

        // Place the bubble above the anchor, or below it when there is not enough room above.
        bubbleLayout.setArrowDirection(ArrowDirection.BOTTOM);
        // The 4 dp gap to the anchor and the 8 dp screen margin are converted to pixels. At
        // density 3 this gives 12 px and 24 px.
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, getResources().getDisplayMetrics());
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        bubbleLayout.measure(widthSpec, heightSpec);
        int bubbleWidth = bubbleLayout.getMeasuredWidth();
        int bubbleHeight = bubbleLayout.getMeasuredHeight();
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        // The left edge follows the anchor but is clamped inside the screen margins. For example,
        // with a 1080 px screen, a 600 px bubble and a 24 px margin, an anchor at x 700 gives
        // min(700, 456) = 456.
        int x = Math.max(margin, Math.min(location[0], screenWidth - bubbleWidth - margin));
        int y = location[1] - bubbleHeight - gap;
        // Too little room above. For example, an anchor at y 300 with a 500 px bubble and a 12 px
        // gap gives 300 - 500 - 12 = -212, which is below the 24 px margin, so the bubble flips
        // below the anchor.
        if (y < margin) {
            bubbleLayout.setArrowDirection(ArrowDirection.TOP);
            // The arrow direction changes the bubble's measured size, so the width is measured
            // again before recomputing x. The new y is the anchor's bottom edge plus the gap.
            bubbleLayout.measure(widthSpec, heightSpec);
            int measuredWidth = bubbleLayout.getMeasuredWidth();
            bubbleLayout.getMeasuredHeight();
            x = Math.max(margin, Math.min(location[0], screenWidth - measuredWidth - margin));
            y = location[1] + anchorView.getHeight() + gap;
        }
        popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
    }
}
