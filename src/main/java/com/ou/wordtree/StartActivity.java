/*
 * Launch screen that runs an integrity check, then starts SplashPhoneActivity and finishes itself
 * so it leaves the back stack.
 */
package com.ou.wordtree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ou.wordtree.splash.SplashPhoneActivity;

import app.signature.IntegrityChecker;

import app.util2.DeviceInfo;

public class StartActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the check fails, onCreate returns before any content is set or next screen started,
		// and the activity is not finished.
		if (!IntegrityChecker.check(this)) {
			return;
		}
		DeviceInfo.isTablet(getApplicationContext());
		Intent intent = new Intent(getApplicationContext(), SplashPhoneActivity.class);
		startActivity(intent);
		finish();
	}
}
