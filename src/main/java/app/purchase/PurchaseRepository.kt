package app.purchase

import android.content.Context
import android.content.SharedPreferences
import com.ou.wordtree.common.TEApplication

/**
 * The local store of the user's current purchase record, kept in the "Purchase_Setting"
 * preferences. Each store (Play, Huawei, the subscription server) saves what it reports; the
 * latest save is the current record.
 */
class PurchaseRepository private constructor() {

    private val prefs: SharedPreferences
        get() = TEApplication.appContext.getSharedPreferences("Purchase_Setting", Context.MODE_PRIVATE)

    fun save(record: PurchaseRecord) {
        prefs.edit()
            .putString(KEY_PRODUCT_ID, record.productId)
            .putLong(KEY_END_DATE_MS, record.endDateMs ?: 0L)
            .putString(KEY_TOKEN, record.purchaseToken())
            .putString(KEY_PLATFORM, record.purchasedPlatform)
            .commit()
    }

    fun getCurrentRecord(): PurchaseRecord? {
        val sp = prefs
        val productId = sp.getString(KEY_PRODUCT_ID, null) ?: return null
        val endDateMs = sp.getLong(KEY_END_DATE_MS, 0L).takeIf { it > 0L }
        return PurchaseRecord(productId, endDateMs, sp.getString(KEY_TOKEN, null), sp.getString(KEY_PLATFORM, null))
    }

    companion object {
        private const val KEY_PRODUCT_ID = "product_id"
        private const val KEY_END_DATE_MS = "end_date_ms"
        private const val KEY_TOKEN = "purchase_token"
        private const val KEY_PLATFORM = "purchased_platform"

        private val lazyInstance: Lazy<PurchaseRepository> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PurchaseRepository()
        }

        @JvmStatic
        fun getInstance(): PurchaseRepository {
            return lazyInstance.value
        }
    }
}
