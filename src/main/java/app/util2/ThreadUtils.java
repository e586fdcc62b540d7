/*
 * Scheduling helpers built on Android Handlers. runDelayed runs a task later on the current
 * thread's Looper, or on the main Looper when there is none. runInBackground runs a task on a new
 * one-off background thread with an optional callback. runOnMainThread posts to the main thread.
 * None of them runs the runnable synchronously on the calling thread.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ThreadUtils {
    /**
     * A null runnable is ignored; the Looper fallback lets background threads without one schedule
     * work on the main thread.
     */
    public static void runDelayed(float delayInSeconds, Runnable runnable) {
        if (null != runnable) {
            Looper expectedLooper = Looper.myLooper();
            Handler handler;

            if (null != expectedLooper) {
                handler = new Handler(expectedLooper);
            } else {
                handler = new Handler(Looper.getMainLooper());
            }

            // Seconds become milliseconds by truncation: 1.5 gives 1500 and 0.0004 gives 0; a
            // negative delay runs as soon as possible.
            handler.postDelayed(runnable, (long) (1000f * delayInSeconds));
        }
    }


    public static void runInBackground(
            final Runnable task,
            final Runnable callback) {
        if (task == null) {
            return;
        }

        Handler handlerForCallback = null;
        // The callback Handler is chosen on the calling thread, so the callback returns to that
        // thread when it has a Looper and goes to the main thread otherwise.
        if (callback != null) {
            Looper globalLooper = null;
            Looper expectedLooper = Looper.myLooper();
            if (expectedLooper != null) {
                globalLooper = expectedLooper;
            }

            if (globalLooper != null) {
                handlerForCallback = new Handler(globalLooper);
            } else {
                handlerForCallback = new Handler(Looper.getMainLooper());
            }


        }



        final Handler finalHandlerForCallback = handlerForCallback;
        // Each call creates its own thread, so separate tasks are not serialized against each
        // other.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only RuntimeException is caught here; an Error escapes, but the
                            // finally block still posts the callback and shuts down.
                            task.run();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        } finally {
                            // The callback runs whether the task finished normally or threw.
                            if (callback != null) {
                                if (finalHandlerForCallback != null) {
                                    finalHandlerForCallback.post(callback);
                                } else {
                                    callback.run();
                                }
                            }
                            // free the thread
                            executor.shutdown();
                        }
                    }
                }
        );
    }

    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // Posts even when called from the main thread, so the runnable runs on a later loop pass,
        // not inline.
        Handler handlerForMainThread = new Handler(Looper.getMainLooper());
        handlerForMainThread.post(runnable);
    }
}
