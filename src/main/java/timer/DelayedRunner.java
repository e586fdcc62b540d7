package timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs a task on the main thread after a delay, once or again every delay until cancelled.
 * pause() holds a scheduled task and resume() runs it after the time that was left.
 */
public class DelayedRunner {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int delay;
	private Runnable task;
	private boolean once;
	private boolean paused;
	private long dueAt;
	private long remaining;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			Runnable current = task;
			if (current == null) {
				return;
			}
			if (once) {
				task = null;
			} else {
				post(delay);
			}
			current.run();
		}
	};

	public DelayedRunner() {
		this(0);
	}

	public DelayedRunner(int delay) {
		this.delay = delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	/** Runs the task every delay until cancel(). */
	public void schedule(Runnable task) {
		schedule(task, false);
	}

	/** Replaces any scheduled task; with once the task runs a single time. */
	public void schedule(Runnable task, boolean once) {
		cancel();
		this.task = task;
		this.once = once;
		post(delay);
	}

	public boolean isScheduled() {
		return task != null;
	}

	public void pause() {
		if (task == null || paused) {
			return;
		}
		paused = true;
		handler.removeCallbacks(tick);
		remaining = Math.max(0, dueAt - SystemClock.uptimeMillis());
	}

	public void resume() {
		if (task == null || !paused) {
			return;
		}
		paused = false;
		post(remaining);
	}

	public void cancel() {
		handler.removeCallbacks(tick);
		task = null;
		paused = false;
	}

	private void post(long after) {
		dueAt = SystemClock.uptimeMillis() + after;
		handler.postDelayed(tick, after);
	}
}
