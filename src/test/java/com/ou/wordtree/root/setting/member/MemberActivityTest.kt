package com.ou.wordtree.root.setting.member

import android.app.Activity
import android.os.Looper
import app.member.launcher.MemberRouter
import app.purchase.PurchaseRecord
import app.purchase.PurchaseRepository
import app.ui.util.ContextHolder
import app.ui.util.NotificationCenter
import com.ou.wordtree.R
import com.ou.wordtree.common.RestartState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.widget.Button
import android.widget.TextView

@RunWith(RobolectricTestRunner::class)
class MemberActivityTest {

    @Test
    fun theRouterOpensThePlayScreenWhereABuyEndsUnpaidUntilAPurchaseIsRecorded() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        RestartState.markKilledRestart() // as once RootActivity has started
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        MemberRouter.route(from)
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(MemberActivity::class.java.name, intent.component?.className)

        val screen = Robolectric.buildActivity(MemberActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val buy = screen.findViewById<Button>(R.id.btnBuy)
        val expiry = screen.findViewById<TextView>(R.id.tvExpiry)
        assertFalse(buy.isEnabled)
        buy.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(PurchaseRepository.getInstance().getCurrentRecord())
        assertEquals("", expiry.text.toString())

        PurchaseRepository.getInstance().save(PurchaseRecord("com.ou.wordtree.member3", System.currentTimeMillis() + 30L * 24 * 3600 * 1000, "t", "play"))
        NotificationCenter.getInstance().notifyObservers("Subscribe.SubscriptionInfo_Changed_with_sync_finished", null)
        assertTrue(expiry.text.toString().startsWith(screen.getString(R.string.subscription_expiry, "")))
    }
}
