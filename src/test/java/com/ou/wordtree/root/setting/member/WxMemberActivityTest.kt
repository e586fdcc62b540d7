/*
 * Runs the QR payment path of WxMemberActivity against the ApiServerRule's server with a signed-in
 * account. The pay panel's button must start WxPayCodeActivity with an order's QR URL and number.
 * The test then marks that order paid on the server, and the code page's status polling must make
 * the user a member with the member3 record. Finally, the restore button must find the paid order.
 */
package com.ou.wordtree.root.setting.member

import android.app.Activity
import android.os.Looper
import app.quota.LimitChecker
import java.time.Duration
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WxMemberActivityTest {
    @get:Rule val api = ApiServerRule()

    /**
     * Signs up and logs in through DcsUserManager, waiting on each step. The sign-up callback only
     * records that it ran, and login counts as done once userId2 is set.
     */
    private fun signIn() {
        val users = DcsUserManager.getInstance()
        var signedUp = false
        users.signUp("pay@example.org", "payer", "secret1") { _, _ -> signedUp = true }
        api.await { signedUp }
        users.loginWithEmail("pay@example.org", "secret1") { _, _ -> }
        api.await { users.userId2 != null }
    }

    @Test
    fun aQrOrderShowsItsCodeAndOncePaidTheServerMakesAMember() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        RestartState.markKilledRestart() // as once RootActivity has started
        signIn()
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        WxMemberLauncher.launch(from)
        val screen = Robolectric.buildActivity(WxMemberActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // The fifth price view becoming visible marks the plans as shown.
        api.await { screen.findViewById<View>(R.id.wxPrice5).visibility == View.VISIBLE }
        assertTrue(screen.findViewById<View>(R.id.wxPayButton).isEnabled)

        screen.findViewById<View>(R.id.wxPayButton).performClick()
        // The search starts from the window's decor view, which covers every view in the window,
        // not only the content layout.
        val panel = screen.window.decorView.findViewById<View>(R.id.qrPayBtn)
        // The pay panel slides in over the screen before its button is tapped.
        assertTrue(panel.isShown)
        panel.performClick()
        // Peeking leaves the start in the queue, so the next line can still take it.
        api.await { shadowOf(screen).peekNextStartedActivity() != null }
        val payIntent = shadowOf(screen).nextStartedActivity
        assertEquals(WxPayCodeActivity::class.java.name, payIntent.component?.className)
        assertTrue(payIntent.getStringExtra("KEY_QR_CODE_URL")!!.startsWith("wordtree-pay://order/"))

        val page = Robolectric.buildActivity(WxPayCodeActivity::class.java, payIntent).setup().get()
        assertNotNull(page.findViewById<ImageView>(R.id.qrCodeView).drawable)
        // The page shows the same order number it was started with.
        assertEquals(payIntent.getStringExtra("KEY_ORDER_NUMBER"), page.findViewById<TextView>(R.id.orderNumberView).text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.panelPrePay).visibility)
        assertNull(PurchaseRepository.getInstance().getCurrentRecord())

        // The test pays the order as the payment provider would; the page's next status poll sees it.
        api.server.markOrderPaid(payIntent.getStringExtra("KEY_ORDER_NUMBER")!!)
        // Advancing the main looper's clock by ten seconds lets delayed status polls run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        api.await { LimitChecker.getInstance().isMember }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.panelFinished).visibility)
        assertEquals("com.ou.wordtree.member3", PurchaseRepository.getInstance().getCurrentRecord()!!.sku)

        // The restore button finds the paid order on the server.
        screen.findViewById<View>(R.id.wxRestoreButton).performClick()
        api.await { ShadowToast.showedToast(screen.getString(R.string.member_restore_success)) }
    }
}
