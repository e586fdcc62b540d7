/*
 * Posted by the load task while the privacy terms are unagreed; run shows the privacy dialog,
 * whose ContinueCallback later reads this runnable's activity and result.
 */
package com.ou.android.common;

import privacy.PrivacyDialog;

// shows the privacy dialog before the load result is delivered
class ResultRunnable implements Runnable {

    final LoadingActivity activity;
    final LoadingActivity.LoadTask task;
    final Boolean result;

    ResultRunnable(LoadingActivity activity, LoadingActivity.LoadTask task, Boolean result) {
        this.activity = activity;
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        PrivacyDialog.Companion.getInstance().showIfNeeded(activity, new ContinueCallback(this));
    }
}
