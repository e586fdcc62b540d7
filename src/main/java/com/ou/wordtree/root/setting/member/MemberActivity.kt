/*
 * Runs the membership purchase screen: three plan buttons show prices from a cached or freshly
 * loaded SkuDetails list, one plan is selected, and the buy button starts a billing purchase for
 * the selected plan's SKU. Each button's tag holds the index of its SkuDetails in skuDetailsList,
 * set by bindPrices, and the buy-button state, the price tip and the buy action all read that
 * index. onStart loads or rebinds prices and picks a default plan from the current purchase
 * record. onListReady rebinds prices after loading, and onStringReady refreshes status after a
 * purchase attempt. Expiry text is redrawn from LimitChecker on start, on data refresh, after
 * purchases and on the subscription-sync notification.
 */
package com.ou.wordtree.root.setting.member

import com.ou.wordtree.R
import android.os.Bundle
import android.view.View
import android.widget.Button
import app.billing.BillingManager
import app.billing.ListCallback
import app.billing.StringBoolCallback
import bindings.MemberBinding
import app.ext.setGoneOrVisible
import app.purchase.PurchaseRepository
import app.quota.LimitChecker
import config.AgreementUrls
import app.util2.AnalyticsUtils
import app.util2.ColorUtils
import app.util2.NetworkUtils
import app.util2.ToastUtils
import app.ui.util.NotificationCenter
import com.android.billingclient.api.SkuDetails
import com.ou.android.debug.DebugLog
import com.ou.android.debug.LogSwitch
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.managers.servercfg.AppCfgManager
import com.ou.wordtree.managers.subscription.SubscriptionInfoManager
import ui.LinkOpener

class MemberActivity : BaseActivity(), ListCallback, StringBoolCallback {

    /**
     * Null until billing returns products; the entry at index i is shown on buttons[i], and that
     * index is stored as that button's tag.
     */
    private var skuDetailsList: List<SkuDetails>? = null
    private lateinit var binding: MemberBinding

    override fun getContentViewResId(): Int =
        R.layout.activity_member

    override fun getBackAnimIds(): IntArray? {
        return intArrayOf(app.res.R.anim.slide_in_from_left, app.res.R.anim.slide_out_to_right)
    }

    /**
     * Re-reads membership expiry whenever the base activity asks for a data refresh.
     */
    override fun needRefreshData() {
        super.needRefreshData()
        updateSubscriptionStatus()
    }

    override fun getBottomNavigationBgColor(): Int {
        return ColorUtils.getColor(this, app.res.R.color.colorWhite)
    }

    /**
     * Assigns binding; anything that reads binding, including the lazy buttons list, must run
     * after this.
     */
    override fun getContentView(): View? {
        binding = MemberBinding.inflate(layoutInflater);
        return binding.root;
    }

    override fun getNavigationTitle(): String? {
        return getString(app.res.R.string.my_member);
    }

    /**
     * Last plan chosen through selectPlan; updateBuyButton and updatePriceTip read its tag, while
     * onClickBuy reads isSelected instead.
     */
    private var selectedButton: Button? = null
    /**
     * Lazy so that binding exists before the three plan buttons are looked up; this order is the
     * index order that bindPrices uses.
     */
    private val buttons: List<Button> by lazy { buildButtonList(this) }
    private fun buildButtonList(ac: MemberActivity): List<Button> {
        return listOf(ac.binding.btnMember1, ac.binding.btnMember2, ac.binding.btnMember3)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 填充默认价格（从 BillingManager）
        skuDetailsList = BillingManager.accessor.getSkuDetails()
        binding.btnBack.setOnClickListener { onClickBack(it) }

        // 3个套餐按钮点击选中
        buttons.forEach { btn -> btn.setOnClickListener { onClickSelect(btn) } }

        binding.btnBuy.setOnClickListener { onClickBuy(it) }
        binding.btnRestore.setOnClickListener { onClickRestore(it) }
        binding.btnPrivacy.setOnClickListener { onClickPrivacy(it) }
        binding.btnAgreement.setOnClickListener { onClickAgreement(it) }

        binding.tipPanel.setGoneOrVisible(false)
        // onNotified handles this sync notice; BaseActivity registers only its own (and removes all).
        NotificationCenter.getInstance().addObserver("Subscribe.SubscriptionInfo_Changed_with_sync_finished", this)


    }

    override fun onStart() {
        super.onStart()

        // 拉取商品价格 & 刷新订阅状态
        refreshPurchaseState()
    }

    private fun refreshPurchaseState() {
        // 检查网络
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show("Network is not available!");
        }
        if (!NetworkUtils.isGooglePlayServicesAvailable(this)) {
            DebugLog.logInfo("Google Play Services is not available(not installed)!")
            ToastUtils.show("Google Play Services is not available!");
        }
        val billingManager = BillingManager.accessor
        billingManager.isUsable()
        // 拉取或使用已缓存的 skuDetails
        if (skuDetailsList == null || skuDetailsList!!.isEmpty()) {
            billingManager.loadSkuDetails(true, this)
        } else {
            bindPrices()
        }

        updateSubscriptionStatus()

        // 默认选择状态
        val purchase = PurchaseRepository.getInstance().getCurrentRecord()
        // Only a valid purchase chooses the default: member1 and member2 map to the first two
        // buttons, and any other SKU, or no valid purchase, falls to the third button.
        val defaultBtn = if (purchase != null && purchase.isValid) {
            when (purchase.sku) {
                "com.ou.wordtree.member1" -> binding.btnMember1
                "com.ou.wordtree.member2" -> binding.btnMember2
                else -> binding.btnMember3
            }
        } else {
            binding.btnMember3
        }
        selectPlan(defaultBtn)

        updatePriceTip()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Asks billing to re-query purchases each time the screen comes back to the foreground, on
        // top of the loading done in onStart.
        BillingManager.accessor.refreshPurchases()
    }

    override fun onNotified(key: String?, obj: Any?) {
        super.onNotified(key, obj)
        if (key == "Subscribe.SubscriptionInfo_Changed_with_sync_finished") {
            updateSubscriptionStatus()
        }
    }

    // ========= 顶部标题按钮 =========
    private fun onClickBack(v: View) {
        popBack()
    }

    private fun onClickPrivacy(v: View) {
        val title = getString(app.res.R.string.privacy_policy)
        LinkOpener.openLink(this, title, AgreementUrls.privacyPolicyUrl)
    }

    private fun onClickAgreement(v: View) {
        val title = getString(app.res.R.string.user_agreement)
        LinkOpener.openLink(this, title, AgreementUrls.userAgreementUrl)
    }

    private fun onClickRestore(v: View) {
        val manager = BillingManager.accessor
        // Hands the restore action to the billing manager with this activity; no local state
        // changes here.
        manager.openSubscriptions(this)
    }


    // ========= 套餐选择 =========
    private fun onClickSelect(button: Button) {
        selectPlan(button)
    }

    /**
     * Marks only the given button selected, by identity, then recomputes the buy-button state and
     * the price tip from the new selection.
     */
    private fun selectPlan(button: Button) {
        selectedButton = button
        for (btn in buttons) {
            btn.isSelected = btn === button
        }
        updateBuyButton()
        updatePriceTip()
    }

    // 购买按钮的状态：已选中“已订阅 / 当前订阅” → 禁用
    private fun updateBuyButton() {
        // Starts enabled, then disables when no products are loaded, or when the selected plan's
        // SKU equals a still-valid current purchase; with no purchase record, or no Int tag on the
        // button, it stays enabled. Example: a valid member2 purchase and a selected button with
        // tag 1 whose SKU is member2 give a disabled button.
        binding.btnBuy.isEnabled = true
        if (skuDetailsList.isNullOrEmpty()) {
            binding.btnBuy.isEnabled = false
        } else {
            val purchase = PurchaseRepository.getInstance().getCurrentRecord()
            if (purchase != null) {
                val index = selectedButton?.tag as? Int
                if (index != null) {
                    val sdk = skuDetailsList!!.get(index)
                    val sku = sdk.sku
                    if (sku != null) {
                        binding.btnBuy.isEnabled = !(purchase.isValid && purchase.sku == sku)
                    }
                }
            }
        }
    }

    // ========= 底部购买 =========
    private fun onClickBuy(v: View) {
        // Reads the selection from isSelected, which selectPlan keeps in step with selectedButton;
        // nothing is launched when no button is selected, the tag is unset or the list is null.
        val checkBtn = buttons.firstOrNull { it.isSelected }
        val tag = checkBtn?.tag as? Int
        if (tag != null) {
            val sdk = skuDetailsList?.get(tag)
            val sku = sdk?.sku
            if (sku != null) {
                // This activity is passed twice; it implements StringBoolCallback, whose
                // onStringReady handles the purchase outcome.
                BillingManager.accessor.launchPurchase(sku, this, this)
            }
        }
        // Logged on every tap, whether or not a purchase was launched.
        AnalyticsUtils.logEvent("memberPurchaseTrying");
    }

    /**
     * Callback for loadSkuDetails: entries that are not SkuDetails are dropped, and a null list
     * shows a toast and is stored as null, so bindPrices does nothing and the buy button is
     * disabled.
     */
    override fun onListReady(skuList: List<*>?) { val list = skuList?.filterIsInstance<SkuDetails>()
        if (list == null) ToastUtils.show("Can not connect to google play!");
        this.skuDetailsList = list
        bindPrices()
        updateBuyButton()
        updatePriceTip()
    }

    /**
     * Refreshes status and buy state on both outcomes; only success closes the screen and starts
     * an asynchronous subscription refresh.
     */
    override fun onStringReady(token: String?, isSuccess: Boolean) {
        updateSubscriptionStatus()
        updateBuyButton()
        if (isSuccess) {
            ToastUtils.show(app.res.R.string.subscription_success)
            AnalyticsUtils.logEvent("memberPurchaseSucceed");
            popBack()
            SubscriptionInfoManager.getInstance().refreshAsync();
        }
        LogSwitch.isLogEnabled()
    }

    // ========= 更新价格提示 =========
    private fun updatePriceTip() {
        // The tip is shown only when server config enables it; the shown branch passes false to
        // setGoneOrVisible and the hidden branch passes true.
        if (AppCfgManager.instance.isSubscribePriceShowPriceTip) {
            // 显示
            val index = selectedButton?.tag as? Int
            val sd = if (index != null) skuDetailsList?.get(index) else null
            if (sd != null) {
                val price = sd.price
                val priceNum = parsePrice(price)
                binding.tvTip.text = formatPriceText(sd.sku, price, priceNum)
            } else {
                binding.tvTip.text = null
            }
            binding.tvTip.setGoneOrVisible(false)
        } else {
            // 不显示
            binding.tvTip.text = null
            binding.tvTip.setGoneOrVisible(true)
        }
    }

    /**
     * Keeps only digits and dots before converting, so "US$12.00" becomes "12.00" and then 12.0;
     * text with no digits becomes empty and gives null.
     */
    private fun parsePrice(price: String): Float? {
        try {
            val cleaned = Regex("[^0-9.]").replace(price, "")
            return cleaned.toFloatOrNull()
        } catch (e: Exception) {
            return null
        }
    }

    private fun formatPriceText(skuId: String?, priceText: String, priceValue: Float?): String {
        // No tip text when the SKU or the parsed price is missing, or for any SKU other than the
        // three plans.
        if (skuId == null || priceValue == null) return ""

        val price = formatPrice(priceValue)
        return when (skuId) {
            "com.ou.wordtree.member1" -> getString(app.res.R.string.renewal_cycle_one_month, price)
            "com.ou.wordtree.member2" -> {
                // The three-month plan also shows a per-month average: 25 gives 25/3 = 8.33, shown
                // as "8.3".
                val avg = formatPrice(priceValue / 3f)
                getString(app.res.R.string.renewal_cycle_three_months, price, avg)
            }
            "com.ou.wordtree.member3" -> {
                // The yearly average is taken over 12 months: 60 gives 5.0, shown as "5".
                val avg = formatPrice(priceValue / 12f)
                getString(app.res.R.string.renewal_cycle_one_year, price, avg)
            }
            else -> ""
        }
    }

    private fun formatPrice(value: Float): String {
        // Whole values print without decimals (12.0 gives "12"), and others print with one decimal
        // in the default locale (9.99 gives "10.0").
        return if (value % 1 == 0f) value.toInt().toString()
        else String.format("%.1f", value)
    }

    private fun updateSubscriptionStatus() {
        val instance = LimitChecker.Companion.getInstance();
        // No expiry date clears the text; otherwise isMember picks the active (green) or lapsed
        // (red) message, and both are filled with expiryText.
        val expiryDate = instance.expiryDate;
        if (expiryDate != null) {
            if (instance.isMember) {
                binding.tvExpiry.text = getString(app.res.R.string.subscription_expiry, instance.expiryText)
                binding.tvExpiry.setTextColor(ColorUtils.getColor(this, app.res.R.color.colorGreen))
            } else {
                binding.tvExpiry.text =
                    getString(app.res.R.string.subscription_no_longer_expiry, instance.expiryText)
                binding.tvExpiry.setTextColor(ColorUtils.getColor(this, app.res.R.color.colorRed))
            }
        } else {
            binding.tvExpiry.text = null
        }
    }

    private fun bindPrices() {
        // Writes the price and term label onto the button at the same index and stores that index
        // as its tag, which every later selection and purchase lookup relies on.
        skuDetailsList?.forEachIndexed { index, sd ->
            val price = sd.price
            val id = sd.sku
            val term = getTermLabel(id)
            buttons[index].text = price + " \n " + term
            buttons[index].tag = index
        }
    }

    /**
     * Gives the term label for each plan SKU; an unknown SKU gives an empty label, so the button
     * shows only its price.
     */
    private fun getTermLabel(skuId: String): String {
        return when (skuId) {
            "com.ou.wordtree.member1" -> "1" + getString(app.res.R.string.term_of_month_singular)
            "com.ou.wordtree.member2" -> "3" + getString(app.res.R.string.term_of_month_plural)
            "com.ou.wordtree.member3" -> "1" + getString(app.res.R.string.term_12_months)
            else -> ""
        }
    }
}
