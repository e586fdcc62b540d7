package app.util2;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * Small view animations: counting numbers, typed hints, shakes and fades.
 */
public class ViewAnimator {

    /** Counts the text up from 0 to the number. */
    public static void animateCount(TextView view, int count) {
        ValueAnimator animator = ValueAnimator.ofInt(0, count);
        animator.setDuration(600);
        animator.addUpdateListener(a -> view.setText(String.valueOf(a.getAnimatedValue())));
        animator.start();
    }

    /**
     * Types the text into the view's hint one letter at a time, the given number of times, then
     * clears the hint and runs onEnd.
     */
    public static void animateTyping(TextView view, String text, int times, Runnable onEnd) {
        Handler handler = new Handler(Looper.getMainLooper());
        long step = 120;
        int length = text == null ? 0 : text.length();
        for (int round = 0; round < times; round++) {
            for (int i = 0; i <= length; i++) {
                final String shown = text == null ? "" : text.substring(0, i);
                handler.postDelayed(() -> view.setHint(shown), step * (round * (length + 2) + i));
            }
        }
        handler.postDelayed(() -> {
            view.setHint("");
            if (onEnd != null) onEnd.run();
        }, step * (times * (length + 2)));
    }

    /** Shakes the view sideways: distance in dp, cycles, duration in tenths of a second per cycle. */
    public static void shake(View view, int distance, float cycles, int tenths) {
        float px = distance * view.getResources().getDisplayMetrics().density;
        TranslateAnimation anim = new TranslateAnimation(-px, px, 0, 0);
        anim.setInterpolator(new CycleInterpolator(cycles));
        anim.setDuration(tenths * 100L);
        view.startAnimation(anim);
    }

    /** Fades the view in. */
    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(300);
        view.startAnimation(anim);
    }

    public static void toggle(View view, boolean visible) {
        if (visible) show(view);
        else view.setVisibility(View.GONE);
    }
}
