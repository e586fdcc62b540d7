/*
 * Splash screen base that keeps the screen on, waits one second in loadData, then opens the
 * activity whose class name the subclass returns and finishes.
 */
package com.ou.wordtree.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.ou.android.common.LoadingActivity;

public abstract class SplashBaseActivity extends LoadingActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

	@Override
	protected boolean loadData() {
		try {
			// A fixed one-second pause; an interrupt is only logged and still counts as success.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected void onLoadFinished(boolean result) {
		if(result){
			Intent intent;
			try {
				// The name must be fully qualified; if the class cannot be found nothing is
				// started, yet the splash still finishes.
				intent = new Intent(getApplicationContext(), Class.forName(getNextActivityName()));
				startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			finish();
		}
	}

	protected abstract String getNextActivityName();
}
