/*
 * Routes messages to android.util.Log. Debug and info output is written only while LogSwitch
 * enables logging, while errors are always written with Log.e before reaching reportError.
 * Untagged variants use the tag DEBUG_LOG.
 */
package com.ou.android.debug;

import android.util.Log;

public abstract class DebugLog {

	/**
	 * Error reporting hook; it only checks the logging switch.
	 * 
	 * @param TAG
	 *            the tag
	 * @param msg
	 *            the message
	 */
	private static void reportError(String TAG, String msg) {
		isLoggingEnabled();
	}

	public static void logDebug(String msg) {
		if (isLoggingEnabled()) {
			Log.d("DEBUG_LOG", msg);
		}
	}

	public static void logDebugTag(String tag, String msg) {
		if (isLoggingEnabled()) {
			Log.d(tag, msg);
		}
	}

	public static void logError(String msg) {
		Log.e("DEBUG_LOG", msg);
		DebugLog.reportError("DEBUG_LOG", msg);
	}

	public static void logErrorTag(String tag, String msg) {
		Log.e(tag, msg);
		DebugLog.reportError(tag, msg);
	}

	public static void logInfo(String msg) {
		if (DebugLog.isLoggingEnabled()) {
			Log.i("DEBUG_LOG", msg);
		}
	}

	public static void logInfoTag(String tag, String msg) {
		if (isLoggingEnabled()) {
			Log.i(tag, msg);
		}
	}

	/** Logging controls */

	public static boolean isLoggingEnabled() {
		// Asked on every call rather than cached, so callers see the switch's current answer.
		return LogSwitch.isLogEnabled();
	}
}
