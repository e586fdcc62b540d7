/*
 * Drives LoginActivity's navigation graph against the ApiServerRule's server through whatever page
 * is current: sign up, log in, a wrong password, a reset with the code the server mailed, and a
 * user name the audit refuses. Each test starts logged out with a new activity. page() always
 * looks up the destination shown now, so type and click reach whichever fragment the last
 * navigation left. Every click idles the main looper so the navigation finishes before the next
 * lookup.
 */
package com.ou.wordtree.root.setting.login

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.ui.util.ContextHolder
import com.ou.android.network.ApiServerRule
import com.ou.wordtree.R
import com.ou.wordtree.common.RestartState
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import com.ou.wordtree.root.RootActivity
import com.ou.wordtree.root.setting.login.sub.LoginFragment
import com.ou.wordtree.root.setting.login.sub.ResetPwdFragment
import com.ou.wordtree.root.setting.login.sub.SignUpFragment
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
import org.robolectric.shadows.ShadowToast

/** The login screen's graph against the stand-in server: sign up, log in, wrong password, reset by mailed code, a name the audit blocks. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule
    val api = ApiServerRule()

    private lateinit var activity: LoginActivity

    @Before
    fun setUp() {
        TEApplication.appContext = RuntimeEnvironment.getApplication()
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        RestartState.markKilledRestart()
        DcsUserManager.instance.logout()
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    /**
     * The NavHostFragment sits in the container with id toolbar_base, and its child manager's
     * primary navigation fragment is the current destination. Idling first lets pending fragment
     * transactions finish. The !! fails the test if no destination is set.
     */
    private fun page(): Fragment {
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.toolbar_base) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    private fun type(id: Int, text: String) = page().requireView().findViewById<EditText>(id).setText(text)

    private fun click(id: Int) {
        page().requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Starts from the login page and opens the sign-up page, then fills all four fields, giving
     * the same password twice. It ticks the agreement through the box's first child and submits.
     * done defaults to being back on the login page; a test that expects a refusal passes its own
     * condition.
     */
    private fun signUp(email: String, password: String, name: String = "Lin", done: () -> Boolean = { page() is LoginFragment }) {
        click(R.id.btnSignUp)
        assertTrue(page() is SignUpFragment)
        type(R.id.etEmail, email)
        type(R.id.etUserName, name)
        type(R.id.etPassword, password)
        type(R.id.etPasswordConfirm, password)
        page().requireView().findViewById<android.view.ViewGroup>(R.id.btnAgreeBox).getChildAt(0).performClick()
        click(R.id.btnSignUp)
        api.await(done)
    }

    /**
     * Does not wait: each caller awaits the outcome it expects.
     */
    private fun logIn(email: String, password: String) {
        type(R.id.etEmail, email)
        type(R.id.etPassword, password)
        click(R.id.btnLogin)
    }

    @Test
    fun signedUpAccountLogsIn() {
        signUp("lin@wordtree.test", "secret1")
        logIn("lin@wordtree.test", "secret1")
        api.await { activity.isFinishing }
        assertEquals("Lin", DcsUserManager.instance.currentUserName)
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.settings_login_success)))
        // The main screen's drawer shows the account's name.
        val main = Robolectric.buildActivity(RootActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Lin", main.get().findViewById<android.widget.TextView>(R.id.user_name_text).text.toString())
        // Takes the main screen through the rest of its lifecycle so it does not outlive the test.
        main.pause().stop().destroy()
    }

    @Test
    fun wrongPasswordIsRefused() {
        signUp("lin@wordtree.test", "secret1")
        logIn("lin@wordtree.test", "secret2")
        // Only the start of the toast is compared, so any text after the fail message does not
        // matter.
        api.await { ShadowToast.getTextOfLatestToast()?.startsWith(activity.getString(R.string.settings_login_fail)) == true }
        assertNull(DcsUserManager.instance.currentUserId)
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun passwordIsResetWithTheMailedCode() {
        signUp("lin@wordtree.test", "secret1")
        click(R.id.btnForgotPwd)
        type(R.id.etEmail, "lin@wordtree.test")
        click(R.id.btnSend)
        api.await { page() is ResetPwdFragment }
        // The code typed in is the body of the last message in the server's outbox, the one the
        // send button produced.
        type(R.id.etCode, api.server.state.outbox.last().body)
        type(R.id.etPassword, "secret9")
        type(R.id.etPasswordConfirm, "secret9")
        click(R.id.btnConfirm)
        api.await { page() is LoginFragment }
        logIn("lin@wordtree.test", "secret9")
        api.await { activity.isFinishing }
        assertEquals("Lin", DcsUserManager.instance.currentUserName)
    }

    @Test
    fun aNameTheAuditBlocksIsNotSignedUp() {
        // Waits for any toast at all, since a refused sign-up never returns to the login page.
        signUp("lin@wordtree.test", "secret1", "赌博") { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.user_name_audit_nick_fail)))
        assertTrue(page() is SignUpFragment)
        // The server's user list is still empty: the refused name created no account.
        assertTrue(api.server.state.users.isEmpty())
    }
}
