package notification

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import com.ou.wordtree.managers.remind.RemindReceiver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** The daily study reminder: an alarm at the chosen time, its notification, and its removal. */
@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest {

    @Test
    fun aReminderIsSetShownAndTakenAwayWhenOpened() {
        val app = RuntimeEnvironment.getApplication()
        val settings = NotificationSettings.getInstance()
        settings.setTime(21, 30)
        settings.setEnabled(true)
        assertEquals("每天 21:30", settings.statusText)

        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm!!
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(listOf(21, 30), listOf(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)))

        // The alarm goes off: the receiver shows the reminder.
        val broadcast = shadowOf(alarm.operation).savedIntent
        assertEquals(RemindReceiver::class.java.name, broadcast.component!!.className)
        RemindReceiver().onReceive(app, broadcast)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val shown = notifications.allNotifications.single()
        assertEquals("今天的单词还没有背，来学几个吧！", shadowOf(shown).bigText.toString())

        // Opening it hands its intent to the main screen, which takes the reminder away.
        settings.handleIntent(shadowOf(shown.contentIntent).savedIntent)
        assertEquals(0, notifications.allNotifications.size)

        settings.setEnabled(false)
        assertEquals("已关闭", settings.statusText)
        assertEquals(null, shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm)
    }
}
