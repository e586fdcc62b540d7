/*
 * Base activity that writes one info line per lifecycle callback under tag LogActivity, prefixed
 * with the runtime subclass's simple name. Whether it logs is decided once, at construction, from
 * LogSwitch, and DebugLog checks the same switch again, so both must allow it. Callbacks that
 * start or resume the activity log before calling super, and those that pause or tear it down log
 * after, so each line lands at the edge of the platform work.
 */
package com.ou.android.debug;

import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity for logging its own lifecycle methods. This activity will output
 * logs if logging is enabled.
 */
public abstract class LoggingActivity extends AppCompatActivity {

	/*
	 * MARK: Members
	 */

	public static final String TAG_NAME = "LogActivity";
	/**
	 * Captured in the constructor, so later switch changes don't affect this instance.
	 */
	private boolean mOutputLog = false;

	/*
	 * MARK: Constructors
	 */

	/**
	 * Constructor for activity
	 */
	public LoggingActivity() {
		mOutputLog = LogSwitch.isLogEnabled();
		output("onNew Instance");
	}

	/*
	 * MARK: Override Methods
	 */

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		output("Finalize");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		output("onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		output("onDestroy");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		output("onLowMemory");
	}

	@Override
	protected void onPause() {
		super.onPause();
		output("onPause");
	}

	@Override
	protected void onRestart() {
		output("onRestart");
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		output("onRestoreInstanceState ");
	}

	@Override
	protected void onResume() {
		output("onResume");
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState,
			PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);

		// Only this two-argument variant carries a PersistableBundle; the one-argument override
		// further down logs the plain case.
		output("onSaveInstanceState : PersistableBundle");
	}

	@Override
	protected void onStart() {
		output("onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		output("onStop");
	}

	/*
	 * MARK: Methods
	 */

	protected void output(String msg) {
		if (mOutputLog) {
			String simpleName = getClass().getSimpleName();
			DebugLog.logInfoTag(TAG_NAME, " [" + simpleName + "] " + msg);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		output("onSaveInstanceState ");
	}
}
