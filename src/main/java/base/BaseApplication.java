package base;

import android.app.Application;

/**
 * Application base of the app: the subclass overrides the lifecycle calls and runs
 * {@link #initBase()} from its module set-up.
 */
public class BaseApplication extends Application {

	/**
	 * Set-up shared by every application built on this base. This app's base holds no state of
	 * its own, so there is nothing to prepare here yet.
	 */
	protected void initBase() {
	}
}
