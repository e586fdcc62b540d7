package com.ou.android.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.AppInfo;
import privacy.PrivacyDialog;

/**
 * Base activity that shows a loading screen while {@link #loadData()} runs in a background task, then reports the
 * result to {@link #onLoadFinished(boolean)}. If the privacy terms have not been agreed yet, the result is delivered
 * only after the privacy dialog has been handled. A bypass button finishes loading at once with a positive result.
 */
public abstract class LoadingActivity extends Activity {

	/**
	 * The task we use for loading big chunks of data.
	 */
	public class LoadTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Set on the UI thread when back is pressed. It does not stop loadData; it only turns the
		 * delivered result into false.
		 */
		private boolean cancelled = false;

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Runs on the background thread via doInBackground, so loadData must not touch views.
		 */
		protected Boolean doLoad(Void... arg0) {

			return loadData();
		}

		protected void onResult(Boolean result) {
			// this methods executes in UI thread

			if (cancelled) {
				result = Boolean.FALSE;
			}

			// finished is shared with the bypass button, so whichever comes first delivers the
			// only result.
			if (!finished) {
				// Until the privacy terms are agreed, delivery is deferred to a posted runnable
				// that shows the dialog first. If the content view is missing, nothing is
				// delivered, but finished is still set.
				if (!PrivacyDialog.Companion.getInstance().isAgreed()) {
					View content = findViewById(android.R.id.content);
					if (content != null) {
						content.post(new ResultRunnable(LoadingActivity.this, this, result));
					}
				} else {
					onLoadFinished(result);
				}
				finished = true;
			}
		}

		public void markCancelled() {
			cancelled = true;
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			return doLoad(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {

			onResult(result);
		}

	}

	private LoadTask loadTask = null;
	/**
	 * Guards onLoadFinished against a second call from the task or the bypass button.
	 */
	private Boolean finished = Boolean.FALSE;
	private RelativeLayout overlay;

	public float fadeAlpha = 0.1f;

	protected int getLayoutId() {

		return R.layout.loading;
	}

	/**
	 * Standard callback to initialize the activity layout with views, and kick off the background loader task.
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());

		loadTask = new LoadTask();
		// The result arrives on the UI thread, so it cannot be delivered before onCreate returns.
		loadTask.execute();

		Button bypass = (Button) findViewById(R.id.loading_bypass);
		bypass.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Reports success without waiting for the task or cancelling it. The task's later
				// result is then ignored.
				if (!finished) {
					onLoadFinished(true);
					finished = true;
				}
			}
		});

		overlay = (RelativeLayout) findViewById(R.id.loading_overlay);
		overlay.setVisibility(View.GONE);

		TextView wordtree = (TextView) findViewById(R.id.loading_title);
		wordtree.setText(AppInfo.getAppName(this));
		wordtree.setShadowLayer(1, 1, 1, Color.GRAY);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Marks the task cancelled and finishes the activity. A result arriving afterwards is
		// passed on as false, unless one was already delivered.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (null != loadTask) {
				loadTask.markCancelled();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Load the application data. Implement this in a derived class, as it's called by the load task.
	 *
	 * @return true if loading was successful.
	 */
	protected abstract boolean loadData();

	/**
	 * Called with the result of the load task, or with true when the loading screen is bypassed.
	 *
	 * @param condition
	 * 		true if loading was successful.
	 */
	protected abstract void onLoadFinished(boolean condition);

}
