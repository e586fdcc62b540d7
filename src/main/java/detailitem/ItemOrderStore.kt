package detailitem

import android.content.Context
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication

/**
 * Order and visibility of the word detail sections, kept in the app's preferences. The detail
 * page shows the visible sections in this order; the sort screen moves and switches them.
 * Root (Cigens) and same-root (SameRootDesc) start hidden: switching them on is member-checked.
 */
class ItemOrderStore private constructor() {

    enum class ItemKey(private val nameRes: Int) {
        WordChange(R.string.txt_card_detail_title_wordChange),
        Cigens(R.string.txt_card_detail_title_root),
        Examples(R.string.txt_card_detail_title_sentence),
        SynWords(R.string.txt_card_detail_title_syn),
        AsynWords(R.string.txt_card_detail_title_asyn),
        UsedPhrase(R.string.txt_card_detail_title_usedPhrase),
        En2En(R.string.txt_card_detail_title_en2en),
        Discriminate(R.string.txt_card_detail_title_discriminate),
        SameRootDesc(R.string.txt_card_detail_title_sameRoot);

        fun getLocalizedName(): String = TEApplication.appContext.getString(nameRes)
    }

    class ItemOrder(val key: ItemKey, val isVisible: Boolean)

    private val orders: MutableList<ItemOrder> = load()

    /** A snapshot of the current order. */
    val itemOrders: List<ItemOrder>
        get() = synchronized(this) { ArrayList(orders) }

    /** Moves the section `from` to the place of the section `to`. */
    fun moveItem(from: ItemKey, to: ItemKey) = synchronized(this) {
        val src = orders.indexOfFirst { it.key == from }
        val dst = orders.indexOfFirst { it.key == to }
        if (src < 0 || dst < 0 || src == dst) return@synchronized
        orders.add(dst, orders.removeAt(src))
        save()
    }

    fun setItemVisible(key: ItemKey, visible: Boolean) = synchronized(this) {
        val i = orders.indexOfFirst { it.key == key }
        if (i < 0) return@synchronized
        orders[i] = ItemOrder(key, visible)
        save()
    }

    private fun prefs() = TEApplication.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Stored as "Key:1,Key:0,..."; sections missing from the stored text follow in default order. */
    private fun load(): MutableList<ItemOrder> {
        val result = ArrayList<ItemOrder>()
        val stored = prefs().getString(KEY_ORDER, null)
        stored?.split(',')?.forEach { part ->
            val pair = part.split(':')
            val key = ItemKey.values().firstOrNull { it.name == pair[0] } ?: return@forEach
            if (result.none { it.key == key }) {
                result.add(ItemOrder(key, pair.getOrNull(1) == "1"))
            }
        }
        for (key in ItemKey.values()) {
            if (result.none { it.key == key }) {
                result.add(ItemOrder(key, key != ItemKey.Cigens && key != ItemKey.SameRootDesc))
            }
        }
        return result
    }

    private fun save() {
        val text = orders.joinToString(",") { it.key.name + ":" + (if (it.isVisible) "1" else "0") }
        prefs().edit().putString(KEY_ORDER, text).apply()
    }

    companion object {
        private const val PREFS = "DetailItemOrder"
        private const val KEY_ORDER = "itemOrders"

        private val shared: ItemOrderStore by lazy { ItemOrderStore() }

        @JvmStatic
        fun getInstance(): ItemOrderStore = shared
    }
}
