/*
 * Base activity that applies the saved app locale to its context and reports when the whole app
 * process moves between foreground and background. In onStop it asks the ActivityManager whether
 * this process still has foreground importance, records the answer and, if not, notifies the
 * notification settings; the next onStart then signals the return. A launch counter rises with
 * each started activity and is reset on start and resume, so isLockActivity tells whether launches
 * are outstanding.
 */
package com.ou.android.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import app.ui.util.LanguageManager;
import com.ou.android.debug.DebugLog;
import com.ou.android.debug.LoggingActivity;
import com.ou.wordtree.common.LocaleContextWrapper;
import com.ou.wordtree.common.TEApplication;
import notification.NotificationSettings;

import java.util.List;

public abstract class ForegroundActivity extends LoggingActivity {

	/**
	 * Number of activity launches since the last onStart or onResume; zero means none are pending.
	 */
	private int mLockActivity = 0;

	/**
	 * Starts true so the first onStart after creation fires no foreground event; only onStop
	 * updates it.
	 */
	private boolean isCurrentRunningForeground = true;

	@Override
	protected void attachBaseContext(Context newBase) {
		// The language manager gets the application context before its locale is applied and read.
		LanguageManager.getInstance().setContext(TEApplication.appContext);
		LanguageManager.getInstance().applyLocaleIfSet();
		super.attachBaseContext(LocaleContextWrapper.wrapWithLocale(newBase, LanguageManager.getInstance().getLocale()));
	}

	public boolean isLockActivity() {
		return mLockActivity > 0;
	}

	public boolean isRunningForeground() {
		android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
		if (running != null) {
			for (ActivityManager.RunningAppProcessInfo info : running) {
				if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					// Compares against this app's own process name, so a different app in the
					// foreground does not count.
					if (info.processName.equals(getApplicationInfo().processName)) {
						DebugLog.logDebug("EntryActivity isRunningForeGround");
						return true;
					}
				}
			}
		}

		DebugLog.logDebug("EntryActivity isRunningBackGround");
		return false;
	}

	public void lockDecrement() {
		// Clamps at zero, so extra decrements, for example 0 to -1 and back to 0, leave the
		// counter at zero.
		if (--mLockActivity < 0) {
			mLockActivity = 0;
		}
	}

	public void lockIncrement() {
		mLockActivity++;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLockActivity--;
	}

	protected void onEnterBackground() {
		NotificationSettings.getInstance().onBackground();
	}

	protected void onEnterForeground() {
		NotificationSettings.getInstance().onForeground();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLockActivity = 0;
	}

	@Override
	protected void onStart() {
		super.onStart();
		mLockActivity = 0;
		if (!isCurrentRunningForeground) {
			DebugLog.logDebug(">>>>>>>>>>>>>>>>>>>切到前台 activity process");
			onEnterForeground();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.isCurrentRunningForeground = isRunningForeground();
		if (!isCurrentRunningForeground) {
			DebugLog.logDebug(">>>>>>>>>>>>>>>>>>>切到后台 activity process");
			onEnterBackground();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		mLockActivity++;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		mLockActivity++;
	}
}
