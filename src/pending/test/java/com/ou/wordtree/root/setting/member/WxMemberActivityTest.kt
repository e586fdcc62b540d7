package com.ou.wordtree.root.setting.member

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.member.launcher.WxMemberLauncher
import app.purchase.PurchaseRepository
import app.ui.util.ContextHolder
import com.ou.android.network.ApiServerRule
import com.ou.wordtree.R
import com.ou.wordtree.common.RestartState
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WxMemberActivityTest {
    @get:Rule val api = ApiServerRule()

    private fun signIn() {
        val users = DcsUserManager.getInstance()
        var signedUp = false
        users.signUp("pay@example.org", "payer", "secret1") { _, _ -> signedUp = true }
        api.await { signedUp }
        users.loginWithEmail("pay@example.org", "secret1") { _, _ -> }
        api.await { users.userId2 != null }
    }

    @Test
    fun aQrOrderFromTheServerShowsItsCodeAndStaysUnpaid() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        RestartState.markKilledRestart() // as once RootActivity has started
        signIn()
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        WxMemberLauncher.launch(from)
        val screen = Robolectric.buildActivity(WxMemberActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        api.await { screen.findViewById<View>(R.id.wxPrice5).visibility == View.VISIBLE }
        assertTrue(screen.findViewById<View>(R.id.wxPayButton).isEnabled)

        screen.findViewById<View>(R.id.wxPayButton).performClick()
        val panel = screen.window.decorView.findViewById<View>(R.id.qrPayBtn)
        assertNotNull(panel)
        panel.performClick()
        api.await { shadowOf(screen).peekNextStartedActivity() != null }
        val payIntent = shadowOf(screen).nextStartedActivity
        assertEquals(WxPayCodeActivity::class.java.name, payIntent.component?.className)
        assertTrue(payIntent.getStringExtra("KEY_QR_CODE_URL")!!.startsWith("wordtree-pay://order/"))

        val page = Robolectric.buildActivity(WxPayCodeActivity::class.java, payIntent).setup().get()
        assertNotNull(page.findViewById<ImageView>(R.id.qrCodeView).drawable)
        assertEquals(payIntent.getStringExtra("KEY_ORDER_NUMBER"), page.findViewById<TextView>(R.id.orderNumberView).text.toString())
        api.await { true }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.panelPrePay).visibility)
        assertNull(PurchaseRepository.getInstance().getCurrentRecord())
    }
}
