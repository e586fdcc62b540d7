package app.util2;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
<<<<<<< HEAD
import android.widget.EditText;
import android.widget.TextView;

/**
 * Small view animations shared by the screens: a typed-in hint, a shake, fading a view in or out
 * and counting a number up.
 */
public final class ViewAnimator {
    private static final long FADE_MS = 250;

    private ViewAnimator() {
    }

    /**
     * Types text into the field one letter at a time over the given seconds, clears it again and
     * then runs done.
     */
    public static void animateTyping(final EditText field, final String text, int seconds, final Runnable done) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final int length = text == null ? 0 : text.length();
        final long step = length == 0 ? 0 : seconds * 1000L / (length + 1);
        field.setText(null);
        for (int i = 1; i <= length; i++) {
            final int shown = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    field.setText(text.substring(0, shown));
                    field.setSelection(shown);
                }
            }, step * i);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                field.setText(null);
                if (done != null) done.run();
            }
        }, step * (length + 1));
    }

    /** Shakes the view sideways by distanceDp, for the given seconds, in the given number of cycles. */
    public static void shake(View view, int distanceDp, float seconds, int cycles) {
        float distance = distanceDp * view.getResources().getDisplayMetrics().density;
        TranslateAnimation shake = new TranslateAnimation(0, distance, 0, 0);
        shake.setDuration((long) (seconds * 1000));
        shake.setInterpolator(new CycleInterpolator(cycles));
        view.startAnimation(shake);
    }

    /** Makes the view visible with a fade-in. */
    public static void show(View view) {
        toggle(view, true);
    }

    /** Fades the view in (visible) or out (gone); nothing happens when it already is so. */
    public static void toggle(final View view, boolean visible) {
        if ((view.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        fade.setDuration(FADE_MS);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.startAnimation(fade);
    }

    /** Counts the text up from its current number (0 when it shows none) to value. */
    public static void animateCount(final TextView view, int value) {
        int from;
        try {
            from = Integer.parseInt(view.getText().toString().trim());
        } catch (NumberFormatException e) {
            from = 0;
        }
        ValueAnimator counter = ValueAnimator.ofInt(from, value);
        counter.setDuration(600);
        counter.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        counter.start();
=======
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
>>>>>>> core
    }
}
