package base;

import android.app.Application;

import app.ui.util.ContextHolder;

/**
 * Application base of the app: the subclass overrides the lifecycle calls and runs
 * {@link #initBase()} first in its module set-up.
 */
public class BaseApplication extends Application {

	/**
	 * Gives the shared context holder the application context before any module starts, since
	 * the helpers that modules call first (themes, toasts, app info) read their context from it.
	 */
	protected void initBase() {
		ContextHolder.getInstance().setContext(getApplicationContext());
	}
}
