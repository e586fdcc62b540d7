/*
 * Drives the settings screen under Robolectric through the daily reminder's whole life: a time
 * chosen in the picker, the alarm read back from the shadow AlarmManager, its broadcast fed to the
 * receiver by hand, the notification's intent opened into the main screen, then the switch row
 * turning it off. A second test checks that the notification permission check calls its
 * continuation once the permission is granted.
 */
package notification

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import android.widget.TimePicker
import app.ui.util.ContextHolder
import app.ui.util.PermissionHelper
import com.ou.android.network.ApiServerRule
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.remind.RemindReceiver
import com.ou.wordtree.root.RootActivity
import com.ou.wordtree.root.setting.SettingMoreActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** The daily study reminder, set from the settings screen: an alarm at the chosen time, its notification, and its removal. */
@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest {
    @get:Rule val api = ApiServerRule()

    /**
     * Depth-first search returning this view and every descendant of the given type, each parent
     * before its children.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> = listOfNotNull(if (type.isInstance(this)) type.cast(this) else null) +
        if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all(type) } else emptyList()

    @Test
    fun aReminderIsSetFromTheSettingsShownAndTakenAwayWhenOpened() {
        val app = RuntimeEnvironment.getApplication()
        // commit writes synchronously, so the consent flag is stored before initModules runs.
        app.getSharedPreferences("Privacy_Setting", Context.MODE_PRIVATE).edit().putBoolean("Agreed0001", true).commit()
        (app as TEApplication).initModules()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val screen = Robolectric.buildActivity(SettingMoreActivity::class.java).setup().get()
        val list = screen.findViewById<ListView>(R.id.listView)
        // Row 11 is built fresh from the adapter on each call, so its subtitle reflects the
        // reminder's current state rather than an old row.
        fun status() = list.adapter.getView(11, null, list).findViewById<TextView>(R.id.textViewSubTitle).text.toString()

        // The time row's picker: 21:30 confirmed turns the reminder on at that time.
        list.performItemClick(null, 11, 11)
        val picker = screen.window.decorView.all(TimePicker::class.java).single()
        picker.hour = 21; picker.minute = 30
        screen.window.decorView.all(Button::class.java).first { it.text == screen.getString(R.string.remind_ok) }.performClick()
        // Runs the posted work from the confirm tap so the alarm and the list are updated before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(screen.getString(R.string.remind_status_on, "21:30"), status())
        val alarm = alarms.nextScheduledAlarm!!
        // The trigger time is read in the default time zone, and only its hour and minute are
        // compared, not its date.
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(listOf(21, 30), listOf(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)))

        // The alarm goes off: the receiver shows the reminder.
        val broadcast = shadowOf(alarm.operation).savedIntent
        assertEquals(RemindReceiver::class.java.name, broadcast.component!!.className)
        // Robolectric never fires a scheduled alarm, so the receiver is called directly with the
        // PendingIntent's saved intent.
        RemindReceiver().onReceive(app, broadcast)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val shown = notifications.allNotifications.single()
        assertEquals(app.getString(R.string.remind_message), shadowOf(shown).bigText.toString())

        // Opening it starts the main screen, which takes the reminder away.
        val main = Robolectric.buildActivity(RootActivity::class.java, shadowOf(shown.contentIntent).savedIntent).setup()
        // setup runs create, start and resume, so the notification must already be cancelled by
        // then.
        assertEquals(0, notifications.allNotifications.size)
        main.pause().stop().destroy()

        // The switch row turns it off and the alarm goes.
        list.performItemClick(null, 10, 10)
        assertEquals(screen.getString(R.string.remind_status_off), status())
        // Null means no alarm is left scheduled after row 10 switches the reminder off.
        assertEquals(null, alarms.nextScheduledAlarm)
    }

    @Test
    fun onceNotificationsAreAllowedTheNotificationCheckGoesOn() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The flag is asserted without running the looper, so the continuation has to be called
        // synchronously.
        var goesOn = false
        PermissionHelper.instance.checkPostNotification(Robolectric.buildActivity(Activity::class.java).setup().get()) { goesOn = true }
        assertTrue(goesOn)
    }
}
