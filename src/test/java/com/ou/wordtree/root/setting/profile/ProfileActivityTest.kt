/*
 * Creates an account and logs it in through DcsUserManager, then opens ProfileActivity, which must
 * show the user name, and confirms the log-out dialog. The activity must then finish and the
 * current user id must become null. The User_log_off_finished notification must fire, and the
 * server's user list must end empty.
 */
package com.ou.wordtree.root.setting.profile

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import app.ui.util.ContextHolder
import app.ui.util.NotificationCenter
import com.ou.android.network.ApiServerRule
import com.ou.wordtree.R
import com.ou.wordtree.common.RestartState
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {
    @get:Rule
    val api = ApiServerRule()

    @Before
    fun setUp() {
        TEApplication.appContext = RuntimeEnvironment.getApplication()
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        RestartState.markKilledRestart()
    }

    @Test
    fun signedInUserLogsOutAfterConfirming() {
        // An account signed up and logged in on the server, as the login screen does.
        var done = false
        // Login is started from the sign-up callback, so it runs only after sign-up returns; done
        // takes the login's success flag.
        DcsUserManager.instance.signUp("lin@wordtree.test", "Lin", "secret1") { _, _ ->
            DcsUserManager.instance.loginWithEmail("lin@wordtree.test", "secret1") { ok, _ -> done = ok }
        }
        api.await { done }
        var loggedOff = false
        // The observer is registered before the screen opens, so the notification cannot be
        // missed.
        NotificationCenter.getInstance().addObserver("User_log_off_finished") { _, _ -> loggedOff = true }

        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        assertEquals("Lin", activity.findViewById<TextView>(R.id.tv_avatarSubtitle).text.toString())
        activity.findViewById<Button>(R.id.btn_avatarAction).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        api.await { activity.isFinishing }
        assertNull(DcsUserManager.instance.currentUserId)
        assertTrue(loggedOff)
        assertTrue(api.server.state.users.isEmpty())
    }
}
