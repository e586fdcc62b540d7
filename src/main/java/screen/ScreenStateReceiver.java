package screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui.util.NotificationCenter;

/**
 * Follows the screen going on and off and the user unlocking it, and hands each action on through
 * NotificationCenter, with the action as the param (BaseActivity reads it from there).
 */
public class ScreenStateReceiver extends BroadcastReceiver {

	public static boolean isScreenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			isScreenOn = true;
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			isScreenOn = false;
		} else if (!Intent.ACTION_USER_PRESENT.equals(action)) {
			return;
		}
		NotificationCenter.getInstance().notifyObservers(action, action);
	}
}
