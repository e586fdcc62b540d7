package com.ou.wordtree.root.setting.member

import android.app.Activity
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import app.member.launcher.HwMemberLauncher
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

@RunWith(RobolectricTestRunner::class)
class HwMemberActivityTest {

    @Test
    fun theHuaweiScreenWithoutHmsCoreSellsNothingAndShowsARecordedPurchase() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        RestartState.markKilledRestart() // as once RootActivity has started
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        HwMemberLauncher.launch(from)
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(HwMemberActivity::class.java.name, intent.component?.className)

        val screen = Robolectric.buildActivity(HwMemberActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val buy = screen.findViewById<Button>(R.id.btnBuy)
        assertFalse(buy.isEnabled)
        screen.findViewById<Button>(R.id.btnRestore).performClick()
        buy.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(PurchaseRepository.getInstance().getCurrentRecord())

        PurchaseRepository.getInstance().save(PurchaseRecord("com.ou.wordtree.member3", System.currentTimeMillis() + 30L * 24 * 3600 * 1000, "t", "huawei"))
        NotificationCenter.getInstance().notifyObservers("Subscribe.SubscriptionInfo_Changed_with_sync_finished", null)
        assertTrue(screen.findViewById<TextView>(R.id.tvExpire).text.toString().startsWith(screen.getString(R.string.sub_expire_thank_format, "")))
    }
}
