/*
 * Runs the Play membership screen through MemberRouter. It checks the three plan prices, that a
 * buy leaves the screen open without a record, and that restore opens the store's subscriptions
 * page. A yearly purchase recorded on BillingClient a day earlier must be taken up on resume,
 * ending one year after the purchase time. The local open() routes again from the same plain
 * caller and builds a fresh screen, so the last checks see a new visit.
 */
package com.ou.wordtree.root.setting.member

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import app.member.launcher.MemberRouter
import app.purchase.PurchaseRepository
import com.android.billingclient.api.BillingClient
import com.ou.wordtree.R
import com.ou.wordtree.common.RestartState
import com.ou.wordtree.common.TEApplication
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
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MemberActivityTest {

    @Test
    fun thePlayScreenShowsThePlansABuyEndsUnpaidAndAStorePurchaseShowsOnTheNextVisit() {
        (RuntimeEnvironment.getApplication() as TEApplication).initModules() // as once the privacy consent is given
        RestartState.markKilledRestart() // as once RootActivity has started
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        fun open(): Pair<org.robolectric.android.controller.ActivityController<MemberActivity>, MemberActivity> {
            MemberRouter.route(from)
            val intent = shadowOf(from).nextStartedActivity
            assertEquals(MemberActivity::class.java.name, intent.component?.className)
            val controller = Robolectric.buildActivity(MemberActivity::class.java, intent).setup()
            shadowOf(Looper.getMainLooper()).idle()
            return controller to controller.get()
        }
        val (controller, screen) = open()

        // the store's three plans with their prices (stubs/store/play_products.json)
        val prices = listOf(R.id.btnMember1, R.id.btnMember2, R.id.btnMember3).map { screen.findViewById<Button>(it).text.toString() }
        // Only the text before the first space is compared, so any wording after the price is
        // ignored.
        assertEquals(listOf("¥18.00", "¥45.00", "¥128.00"), prices.map { it.substringBefore(" ") })
        val buy = screen.findViewById<Button>(R.id.btnBuy)
        assertTrue(buy.isEnabled)
        buy.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(screen.isFinishing)
        assertNull(PurchaseRepository.getInstance().getCurrentRecord())

        // restore opens the store's subscriptions page; the user subscribes there (the test's call)
        screen.findViewById<Button>(R.id.btnRestore).performClick()
        val page = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("play.google.com", page.data?.host)
        // The purchase is backdated by 24 * 3600 * 1000 = 86,400,000 ms. That makes the expected
        // end differ from a year counted from the visit.
        val bought = System.currentTimeMillis() - 24 * 3600 * 1000L
        BillingClient.recordPurchase("com.ou.wordtree.member3", bought)
        // This lifecycle round trip is the visit on which the purchase must appear.
        controller.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()

        // the yearly plan runs a year from its purchase; the next visit shows it, and it cannot be bought again
        val end = Calendar.getInstance().apply { timeInMillis = bought; add(Calendar.YEAR, 1) }.timeInMillis
        assertEquals(end, PurchaseRepository.getInstance().getCurrentRecord()!!.endDateMs)
        val (_, again) = open()
        assertTrue(again.findViewById<TextView>(R.id.tvExpiry).text.toString().startsWith(again.getString(R.string.subscription_expiry, "")))
        // An active yearly record leaves the buy button disabled on the new visit.
        assertFalse(again.findViewById<Button>(R.id.btnBuy).isEnabled)
    }
}
