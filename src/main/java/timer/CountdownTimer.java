/*
 * Runs one tick runnable on a main-looper Handler every interval. Each tick lowers remaining,
 * posts the next tick unless remaining has reached zero, and then runs the task. start() copies
 * total into remaining, so setDuration() must come first. pause() and resume() only remove and
 * re-post the same tick and leave remaining as it is.
 */
package timer;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts a duration down in fixed ticks on the main thread. The task runs on every tick; the
 * last run sees getRemaining() == 0, after which the timer stops by itself.
 */
public class CountdownTimer {
    private static final int DEFAULT_INTERVAL = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int interval;
    private int total;
    private int remaining;
    private Runnable task;
    private boolean running;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running || paused) {
                return;
            }
            // The clamp lets a total that is not a multiple of interval end at zero: total 250
            // with interval 100 gives 150, 50, then 0, so the task runs three times, about 300 ms
            // after start.
            remaining = Math.max(0, remaining - interval);
            if (remaining == 0) {
                // Cleared before the task runs, so the last run already sees isRunning() false.
                running = false;
            } else {
                // Posted before the task runs, so a stop() or pause() called from inside the task
                // can still remove the next tick.
                handler.postDelayed(this, interval);
            }
            if (task != null) {
                task.run();
            }
        }
    };

    public CountdownTimer() {
        this(DEFAULT_INTERVAL);
    }

    public CountdownTimer(int interval) {
        this.interval = interval;
    }

    /** Total time in milliseconds; it also resets the remaining time. */
    public void setDuration(int millis) {
        total = millis;
        remaining = millis;
    }

    public void start(Runnable task) {
        // Removes any pending tick first, so a restart never leaves two tick chains running.
        stop();
        this.task = task;
        remaining = total;
        running = true;
        paused = false;
        handler.postDelayed(tick, interval);
    }

    public void stop() {
        handler.removeCallbacks(tick);
        running = false;
        paused = false;
    }

    public void pause() {
        if (running && !paused) {
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (running && paused) {
            paused = false;
            // Waits a full interval, not the part of one that was left at pause().
            handler.postDelayed(tick, interval);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public int getRemaining() {
        return remaining;
    }

    public int getTotal() {
        return total;
    }

    public int getInterval() {
        return interval;
    }
}
