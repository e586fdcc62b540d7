package com.ou.wordtree.managers.dcs

import com.ou.android.network.ApiServerRule
import com.ou.wordtree.managers.dcs.gift.GiftCodeManager
import com.ou.wordtree.managers.dcs.product.Product
import com.ou.wordtree.managers.dcs.product.ProductManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GiftAndProductTest {
    @get:Rule val api = ApiServerRule()

    @Test
    fun aGiftCodeRedeemsOnceForItsGolds() {
        var first: Pair<Boolean, Int?>? = null
        GiftCodeManager.getInstance().redeem("WT-WELCOME-100") { ok, _, golds -> first = ok to golds?.firstOrNull()?.golds }
        api.await { first != null }
        assertEquals(true to 100, first)

        var again: Boolean? = null
        GiftCodeManager.getInstance().redeem("WT-WELCOME-100") { ok, _, _ -> again = ok }
        var unknown: Boolean? = null
        GiftCodeManager.getInstance().redeem("NO-SUCH-CODE") { ok, _, _ -> unknown = ok }
        api.await { again != null && unknown != null }
        assertFalse(again!!)
        assertFalse(unknown!!)
    }

    @Test
    fun memberProductsLoadFromTheServer() {
        var products: List<Product>? = null
        ProductManager.instance.loadAllProducts { ok, _, list -> assertTrue(ok); products = list }
        api.await { products != null }
        assertTrue(products!!.any { it.sku == ProductManager.instance.getMember3Id() && it.amount == 12 })
    }
}
