/*
 * Base fragment that logs its lifecycle callbacks under tag LogFragment with the runtime class's
 * simple name, when LogSwitch allowed logging at construction; DebugLog checks that switch again.
 * Each callback calls super first and logs afterwards. The exception is onCreateView, which logs
 * and then inflates fragment_base without calling super, so subclasses that keep it get that
 * layout as their view.
 */
package com.ou.android.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ou.wordtree.R;

/**
 * Fragment for logging its own lifecycle methods.
 * 
 */
public class LoggingFragment extends Fragment {

	/**
	 * Read once in the constructor, so the instance keeps that answer for its lifetime.
	 */
	private boolean loggingEnabled = false;

	// Constructor

	public LoggingFragment() {
		this.loggingEnabled = LogSwitch.isLogEnabled();

		// The platform recreates fragments through this public no-argument constructor, so this
		// line also appears after a restore.
		logLifecycle("onNew Instance");
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		logLifecycle("Finalize");
	}

	// Helpers

	protected void logLifecycle(String methodName) {

		if (this.loggingEnabled) {
			String className = getClass().getSimpleName();
			DebugLog.logInfoTag("LogFragment", " [" + className + "] "
					+ methodName);
		}
	}

	// Fragment Lifecycle methods

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		logLifecycle("onActivityCreated");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logLifecycle("onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logLifecycle("onCreateView");

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_base, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		logLifecycle("onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		logLifecycle("onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();

		logLifecycle("onDetach");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		logLifecycle("onLowMemory");
	}

	@Override
	public void onPause() {
		super.onPause();
		logLifecycle("onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		logLifecycle("onResume");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		logLifecycle("onSaveInstanceState");
	}

	@Override
	public void onStart() {
		super.onStart();
		logLifecycle("onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		logLifecycle("onStop");
	}
}
