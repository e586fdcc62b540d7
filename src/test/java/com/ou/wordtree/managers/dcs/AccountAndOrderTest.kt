package com.ou.wordtree.managers.dcs

import android.content.Context
import app.ui.util.ContextHolder
import com.ou.android.network.ApiServerRule
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.dcs.order.OrderManager
import com.ou.wordtree.managers.dcs.order.OrderStatus
import com.ou.wordtree.managers.dcs.order.PreOrder
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccountAndOrderTest {
    @get:Rule val api = ApiServerRule()
    private val users get() = DcsUserManager.instance

    /** As TEApplication.initModules does once the privacy terms are agreed. */
    @Before fun startModules() = ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())

    private fun call(block: ((Boolean, String?) -> Unit) -> Unit): Pair<Boolean, String?> {
        var result: Pair<Boolean, String?>? = null
        block { ok, msg -> result = ok to msg }
        api.await { result != null }
        return result!!
    }

    @Test
    fun anAccountSignsUpFailsWithAWrongPasswordLogsInAndOut() {
        users.logout()
        assertTrue(call { users.signUp("ann@example.com", "Ann", "secret-1", it) }.first)
        assertFalse("same email twice", call { users.signUp("ann@example.com", "Ann", "secret-1", it) }.first)

        assertEquals(false to "密码错误", call { users.loginWithEmail("ann@example.com", "secret-2", it) })
        assertNull(users.userId2)

        assertTrue(call { users.loginWithEmail("ann@example.com", "secret-1", it) }.first)
        val id = users.userId2!!
        assertEquals("Ann", users.userName2)
        val prefs = TEApplication.appContext.getSharedPreferences("UserInfos", Context.MODE_PRIVATE)
        assertEquals(id, prefs.getInt("UseInfo_UserId", -1))

        users.logout()
        assertNull(users.userId2)
        assertFalse(prefs.contains("UseInfo_UserId"))
    }

    @Test
    fun aMemberOrderIsPendingUntilPaidAndAnUnknownOrderIsRefused() {
        call { users.signUp("bob@example.com", "Bob", "secret-1", it) }
        assertTrue(call { users.loginWithEmail("bob@example.com", "secret-1", it) }.first)
        val orders = OrderManager.getInstance()

        var pre: PreOrder? = null
        orders.purchaseProduct("com.ou.wordtree.member3") { ok, _, list -> assertTrue(ok); pre = list!!.first() }
        api.await { pre != null }
        val orderId = pre!!.orderId!!
        assertNotNull(pre!!.prepayId)

        fun status(id: String): Pair<Boolean, OrderStatus?> {
            var r: Pair<Boolean, OrderStatus?>? = null
            orders.refreshOrderStatus(id) { ok, _, s -> r = ok to s }
            api.await { r != null }
            return r!!
        }
        assertEquals(-1, status(orderId).second!!.status)
        assertFalse("nothing paid yet", call { c -> orders.restorePurchases { ok, m -> c(ok, m) } }.first)
        api.server.markOrderPaid(orderId)
        assertEquals(0, status(orderId).second!!.status)
        assertTrue(call { c -> orders.restorePurchases { ok, m -> c(ok, m) } }.first)

        assertFalse(status("WT-NO-SUCH-ORDER").first)
        users.logout()
    }
}
