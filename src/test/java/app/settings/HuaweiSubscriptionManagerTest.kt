package app.settings

import android.app.Activity
import android.content.Intent
import app.purchase.PurchaseRepository
import app.ui.util.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class HuaweiSubscriptionManagerTest {
    private val results = mutableListOf<Pair<String?, Boolean>>()
    private val callback = ResultCallback { id, ok -> results.add(id to ok) }
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun withoutHmsCoreABuyAttemptOrACancelledCheckoutEndsUnpaid() {
        val manager = HuaweiSubscriptionManager.getInstance()
        manager.purchase(PackageNames.MEMBER6_PACKAGE, activity, callback)
        manager.onActivityResult(activity, 4003, Activity.RESULT_CANCELED, null)

        assertEquals(listOf(PackageNames.MEMBER6_PACKAGE to false, null to false), results)
        assertNull(PurchaseRepository.getInstance().getCurrentRecord())
    }

    @Test
    fun aPaidOneYearOrderHandedInByTheTestAddsTwelveMonthsOnce() {
        val manager = HuaweiSubscriptionManager.getInstance()
        manager.purchase(PackageNames.MEMBER6_PACKAGE, activity, callback)
        val paid = Intent().putExtra("returnCode", 0)
            .putExtra("inAppPurchaseData", """{"productId":"${PackageNames.MEMBER6_PACKAGE}","purchaseToken":"order-1"}""")
        manager.onActivityResult(activity, 4003, Activity.RESULT_OK, paid)
        val end = PurchaseRepository.getInstance().getCurrentRecord()!!.endDateMs!!
        manager.onActivityResult(activity, 4003, Activity.RESULT_OK, paid)

        val inElevenMonths = Calendar.getInstance().apply { add(Calendar.MONTH, 11) }.timeInMillis
        assertTrue(end > inElevenMonths && end <= Calendar.getInstance().apply { add(Calendar.MONTH, 12) }.timeInMillis)
        assertEquals(end, PurchaseRepository.getInstance().getCurrentRecord()!!.endDateMs)
        assertTrue(PurchaseRepository.getInstance().getCurrentRecord()!!.isActive())
        assertEquals(PackageNames.MEMBER6_PACKAGE to true, results.last())
    }
}
