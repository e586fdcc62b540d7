package app.quota

import org.robolectric.RuntimeEnvironment
import app.purchase.PurchaseRecord
import app.purchase.PurchaseRepository
import app.ui.util.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PurchaseRulesTest {

    @Before
    fun setUp() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
    }

    @Test
    fun onlyARecordedPurchaseThatHasNotEndedCounts() {
        val repository = PurchaseRepository.getInstance()
        assertNull(repository.getCurrentRecord())

        val day = 24 * 3600 * 1000L
        repository.save(PurchaseRecord("com.ou.wordtree.member1", System.currentTimeMillis() + 30 * day, "token-1", "play"))
        val active = repository.getCurrentRecord()!!
        assertTrue(active.isActive())
        assertEquals("com.ou.wordtree.member1", active.sku)
        assertEquals("play", active.purchasedPlatform)

        repository.save(PurchaseRecord("com.ou.wordtree.member1", System.currentTimeMillis() - day))
        assertFalse(repository.getCurrentRecord()!!.isActive())
    }
}
