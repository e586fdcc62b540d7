/*
 * Walks the Huawei membership screen from launch to delivery. HwMemberLauncher must start
 * HwMemberActivity, and the three plan buttons must show their prices. A buy confirmed in the
 * dialog must end in the fail toast with no record. A one-year purchase recorded on IapClient must
 * be applied once the screen is resumed, and a second resume must not apply it again.
 */
package com.ou.wordtree.root.setting.member

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.member.launcher.HwMemberLauncher
import app.purchase.PurchaseRepository
import app.settings.PackageNames
import app.ui.util.ContextHolder
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.huawei.hms.iap.IapClient
import com.ou.android.customui.button.IconTextButton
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class HwMemberActivityTest {

    @Test
    fun theHuaweiScreenShowsThePlansABuyEndsUnpaidAndAOneYearOrderAddsItsMonthsOnce() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        RestartState.markKilledRestart() // as once RootActivity has started
        // A plain activity serves only as the launcher's caller, so the intent it starts can be
        // read back and replayed.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        HwMemberLauncher.launch(from)
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(HwMemberActivity::class.java.name, intent.component?.className)
        val controller = Robolectric.buildActivity(HwMemberActivity::class.java, intent).setup()
        val screen = controller.get()
        shadowOf(Looper.getMainLooper()).idle()

        // the store's subscription plans with their prices (stubs/store/huawei_products.json)
        for ((button, price) in listOf(R.id.btnPrice1 to "¥18", R.id.btnPrice2 to "¥45", R.id.btnPrice3 to "¥128")) {
            val shown = ArrayList<View>()
            // findViewsWithText collects every view under the button whose text contains the
            // price. Exactly one must match, and the price serves as the failure message.
            screen.findViewById<View>(button).findViewsWithText(shown, price, View.FIND_VIEWS_WITH_TEXT)
            assertEquals(price, 1, shown.size)
        }
        // the yearly plan is chosen; agree to the terms, buy, confirm: the user cancels the payment
        screen.findViewById<IconTextButton>(R.id.agreeButton).getChildAt(0).performClick()
        val buy = screen.findViewById<Button>(R.id.btnBuy)
        assertTrue(buy.isEnabled)
        buy.performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(screen.getString(R.string.settings_subscribe_fail), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertNull(PurchaseRepository.getInstance().getCurrentRecord())

        // a one-year order paid in the store (the test's call) is delivered when the user comes back
        IapClient.recordPurchase(PackageNames.MEMBER6_PACKAGE)
        // Pausing and then resuming brings the screen back to the foreground, which is when the
        // recorded purchase must be taken up.
        controller.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        val end = PurchaseRepository.getInstance().getCurrentRecord()!!.endDateMs!!
        // The bounds are measured from now, after delivery. The end must fall after eleven months
        // and no later than twelve, so a day-exact value is not required.
        val inElevenMonths = Calendar.getInstance().apply { add(Calendar.MONTH, 11) }.timeInMillis
        assertTrue(end > inElevenMonths && end <= Calendar.getInstance().apply { add(Calendar.MONTH, 12) }.timeInMillis)
        // Formatting with an empty argument leaves the label's fixed text, which the shown label
        // must start with.
        assertTrue(screen.findViewById<TextView>(R.id.tvExpire).text.toString().startsWith(screen.getString(R.string.sub_expire_thank_format, "")))

        // it was consumed: the next visit adds nothing
        controller.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // The end matching the first value shows that the second resume added no months.
        assertEquals(end, PurchaseRepository.getInstance().getCurrentRecord()!!.endDateMs)
    }
}
