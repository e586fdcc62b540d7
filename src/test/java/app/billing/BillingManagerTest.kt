package app.billing

import android.app.Activity
import app.purchase.PurchaseRepository
import app.ui.util.ContextHolder
import com.ou.wordtree.common.TEApplication
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {

    @Test
    fun withoutThePlayStoreABuyAttemptEndsUnpaid() {
        TEApplication.appContext = RuntimeEnvironment.getApplication()
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        val manager = BillingManager.accessor
        manager.connect()
        shadowOf(Looper.getMainLooper()).idle()

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var loaded: List<*>? = null
        manager.loadSkuDetails(true, ListCallback { loaded = it })
        var bought: Boolean? = null
        manager.launchPurchase("com.ou.wordtree.member1", activity, StringBoolCallback { _, ok -> bought = ok })
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(manager.isUsable())
        assertNull(loaded)
        assertNull(bought)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(PurchaseRepository.getInstance().getCurrentRecord())
        manager.disconnect()
    }
}
