package com.ou.wordtree.splash;

import com.ou.wordtree.common.SplashBaseActivity;

/**
 * The phone splash started by StartActivity: the loading screen, the first-run privacy consent,
 * then the root activity.
 */
public class SplashPhoneActivity extends SplashBaseActivity {

	@Override
	protected String getNextActivityName() {
		return "com.ou.wordtree.root.RootActivity";
	}
}
