package notification;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.ou.wordtree.R;
import com.ou.wordtree.common.TEApplication;
import com.ou.wordtree.managers.remind.RemindReceiver;

import java.util.Calendar;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The daily study reminder: on or off and its time of day, kept in preferences. While it is on,
 * leaving the app sets an alarm for the next reminder time, which RemindReceiver turns into a
 * notification; coming back or opening that notification takes the shown reminder away.
 */
public class NotificationSettings {
	public static final String KEY_ID = "Remind.kNotification.id";
	public static final String KEY_TITLE = "Remind.kNotification.title";
	public static final String KEY_MSG = "Remind.kNotification.msg";
	/** One daily reminder, so one id for its notification, channel and alarm. */
	private static final int REMIND_ID = 1001;
	private static final int REQUEST_PERMISSION = 5001;
	private static final String PREF_NAME = "Notification_Setting";

	private static final NotificationSettings instance = new NotificationSettings();

	private View pickerPanel;

	public static NotificationSettings getInstance() {
		return instance;
	}

	private Context context() {
		return TEApplication.appContext;
	}

	private SharedPreferences prefs() {
		return context().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public boolean isEnabled() {
		return prefs().getBoolean("enabled", false);
	}

	/** Turning it on sets the next alarm at once; turning it off removes the alarm. */
	public void setEnabled(boolean enabled) {
		prefs().edit().putBoolean("enabled", enabled).apply();
		if (enabled) {
			schedule();
		} else {
			cancelAlarm();
		}
	}

	public int getHour() {
		return prefs().getInt("hour", 20);
	}

	public int getMinute() {
		return prefs().getInt("minute", 0);
	}

	public void setTime(int hour, int minute) {
		prefs().edit().putInt("hour", hour).putInt("minute", minute).apply();
		if (isEnabled()) {
			schedule();
		}
	}

	/** Notifications allowed for the app (and, from Android 13, the permission to post them). */
	public boolean isPermissionGranted() {
		Context context = context();
		if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(context,
				Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	/** "每天 20:00" while on, "已关闭" while off. */
	public String getStatusText() {
		if (!isEnabled()) {
			return context().getString(R.string.remind_status_off);
		}
		return context().getString(R.string.remind_status_on,
				String.format(Locale.US, "%02d:%02d", getHour(), getMinute()));
	}

	public static void requestPermission(Activity activity) {
		if (Build.VERSION.SDK_INT >= 33) {
			ActivityCompat.requestPermissions(activity,
					new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_PERMISSION);
		} else {
			openNotificationSettings(activity);
		}
	}

	public static void openNotificationSettings(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
		intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
		activity.startActivity(intent);
	}

	/**
	 * Lays a time picker over the screen. Confirming stores the time, sets the alarm again and
	 * tells the caller; back or cancel closes it without a change.
	 */
	public void showTimePicker(RelativeLayout root, final Function1<String, Unit> onChanged) {
		hidePicker();
		Context context = root.getContext();
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER_HORIZONTAL);
		panel.setBackgroundColor(ContextCompat.getColor(context, R.color.remind_picker_background));
		panel.setClickable(true);

		final TimePicker picker = new TimePicker(context);
		picker.setIs24HourView(true);
		picker.setHour(getHour());
		picker.setMinute(getMinute());
		panel.addView(picker);

		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText(R.string.remind_cancel);
		cancel.setOnClickListener(v -> hidePicker());
		Button ok = new Button(context);
		ok.setText(R.string.remind_ok);
		ok.setOnClickListener(v -> {
			setTime(picker.getHour(), picker.getMinute());
			hidePicker();
			if (onChanged != null) {
				onChanged.invoke("time");
			}
		});
		buttons.addView(cancel);
		buttons.addView(ok);
		panel.addView(buttons);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		panel.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				if (pickerPanel == v) {
					pickerPanel = null;
				}
			}
		});
		root.addView(panel, params);
		pickerPanel = panel;
	}

	/** True when back closed the time picker (the screen then stays). */
	public boolean handleBack() {
		if (pickerPanel == null) {
			return false;
		}
		hidePicker();
		return true;
	}

	private void hidePicker() {
		if (pickerPanel != null && pickerPanel.getParent() instanceof RelativeLayout) {
			((RelativeLayout) pickerPanel.getParent()).removeView(pickerPanel);
		}
		pickerPanel = null;
	}

	/** An intent from the reminder notification: the reminder is answered, so it goes away. */
	public void handleIntent(Intent intent) {
		if (intent != null && intent.hasExtra(KEY_ID)) {
			cancelShown();
		}
	}

	/** Back in the app: a reminder still showing is no longer needed. */
	public void onForeground() {
		cancelShown();
	}

	/** Leaving the app: the next reminder is set for the chosen time. */
	public void onBackground() {
		if (isEnabled()) {
			schedule();
		}
	}

	private void cancelShown() {
		NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.cancel(REMIND_ID);
		}
	}

	private PendingIntent alarmIntent() {
		Context context = context();
		Intent intent = new Intent(context, RemindReceiver.class);
		intent.putExtra(KEY_ID, REMIND_ID);
		intent.putExtra(KEY_TITLE, context.getString(R.string.app_name));
		intent.putExtra(KEY_MSG, context.getString(R.string.remind_message));
		return PendingIntent.getBroadcast(context, REMIND_ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** Next time of day at hour:minute, today if it is still ahead, else tomorrow. */
	long nextTime(long now) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);
		calendar.set(Calendar.HOUR_OF_DAY, getHour());
		calendar.set(Calendar.MINUTE, getMinute());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if (calendar.getTimeInMillis() <= now) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return calendar.getTimeInMillis();
	}

	private void schedule() {
		AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		if (alarms != null) {
			alarms.set(AlarmManager.RTC_WAKEUP, nextTime(System.currentTimeMillis()), alarmIntent());
		}
	}

	private void cancelAlarm() {
		AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		if (alarms != null) {
			alarms.cancel(alarmIntent());
		}
	}
}
