package com.ou.android.common;

import com.ou.wordtree.common.TEApplication;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// runs once the privacy dialog is handled: initializes the app and delivers the load result
class ContinueCallback implements Function0<Unit> {

    final ResultRunnable runnable;

    ContinueCallback(ResultRunnable runnable) {
        this.runnable = runnable;
    }

    /**
     * initModules runs only after the privacy dialog has been handled, and always before
     * onLoadFinished. The null return stands for Unit.
     */
    @Override
    public Unit invoke() {
        if (runnable.activity.getApplication() instanceof TEApplication) {
            ((TEApplication) runnable.activity.getApplication()).initModules();
        }
        runnable.activity.onLoadFinished(runnable.result);
        return null;
    }
}
