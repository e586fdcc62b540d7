/*
 * Shows the membership purchase screen. It loads products, keeps at most five whose SKUs appear in
 * allSkus, orders them by that list and binds each one to a price button whose tag holds the
 * product's index in displayProducts. Selecting a button updates the price tip and the pay-button
 * state. Paying needs a logged-in user and network; it then opens a PaySlideView panel whose
 * callbacks create an order through OrderManager and finish it either with a WeChat SDK request or
 * a QR-code screen. Subscription status text is refreshed on activity results, on data-refresh
 * calls and on the sync-finished notification registered in onCreate.
 */
package com.ou.wordtree.root.setting.member

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import databinding.WxMemberBinding
import app.member.launcher.WxPayCodeLauncher
import app.quota.LimitChecker
import app.ui.slide.attachSlide
import app.ui.util.NotificationCenter
import app.util2.AnalyticsUtils
import app.util2.ColorUtils
import app.util2.DeviceInfo
import app.util2.LoadingUtils
import app.util2.NetworkUtils
import app.util2.ToastUtils
import app.ext.setGoneOrVisible
import com.ou.android.customui.slide.SlideViewManager
import com.ou.android.debug.DebugFlags
import com.ou.android.debug.LogSwitch
import config.AgreementUrls
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.dcs.order.OrderManager
import com.ou.wordtree.managers.dcs.order.PreOrder
import com.ou.wordtree.managers.dcs.product.Product
import com.ou.wordtree.managers.dcs.product.ProductManager
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import app.purchase.PurchaseRepository
import com.ou.wordtree.managers.servercfg.AppCfgManager
import com.ou.wordtree.managers.subscription.SubscriptionInfoManager
import wxpay.WxPayRequest
import login.LoginHelper
import com.ou.wordtree.util.NetworkGuard
import ui.LinkOpener
import wxlogin.WxLoginManager

class WxMemberActivity : BaseActivity() {
    /**
     * Fixed order of member SKUs, which sortProducts turns into an index map, so position here is
     * the order in which products are assigned to priceButtons. The five ids match the month
     * counts 1, 3, 12, 24 and 36 in getSkuMonths.
     */
    private val allSkus: List<String?> = listOf(
        ProductManager.instance.getMember1Id(),
        ProductManager.instance.getMember2Id(),
        ProductManager.instance.getMember3Id(),
        ProductManager.instance.getMember8Id(),
        ProductManager.instance.getMember9Id()
    )

    /**
     * Lazy because the list reads binding, which is lateinit and only assigned in getContentView,
     * so an earlier access would throw. sortProducts also uses its size, five, to cap the product
     * list.
     */
    private val priceButtons: List<PriceButtonView> by lazy { collectPriceButtons() }


    private fun collectPriceButtons(): List<PriceButtonView> {
        return listOf(
            binding.e,
            binding.f,
            binding.g,
            binding.h,
            binding.i,
        )
    }

    /**
     * Output of sortProducts. Index i is the product shown on priceButtons[i], and
     * updatePriceButtons stores that same Int as the button's tag.
     */
    private var displayProducts: List<Product>? = null

    /**
     * Last button passed to selectPriceButton; updatePriceTip and updatePayButtonState read its
     * tag as an index into displayProducts.
     */
    private var selectedButton: PriceButtonView? = null

    /**
     * Unfiltered list from the last successful load, kept so onStart can re-sort it with the
     * current filterEnabled without loading again.
     */
    private var products: List<Product>? = null

    private var paySlideView: PaySlideView? = null

    private var slider: SlideViewManager? = null

    private lateinit var binding: WxMemberBinding

    /**
     * When false, sortProducts drops the 24- and 36-month SKUs; onStart reads it from server
     * config before sorting.
     */
    private var filterEnabled: Boolean = true

    private val slideListener: SlideViewManager.SlideListener = object : SlideViewManager.SlideListener {
        // onClose comes as the pay panel slides in and onOpen once it has slid away, so the pay
        // button is off while the panel is up.
        override fun onClose(slider: SlideViewManager) {
            binding.b.isEnabled = false
        }

        override fun onOpen(slider: SlideViewManager) {
            binding.b.isEnabled = true
        }
    }

    // ---------- 生命周期 ----------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.v.text = getString(if (DebugFlags.isProfiling() && DeviceInfo.isHuawei()) R.string.member_banner_orbit else R.string.member_banner_elite)

        binding.c.setOnClickListener { this.onBackClick(it) }

        priceButtons.forEach { btn ->
            btn.setOnClickListener { this.onPriceButtonClick(btn, it) }
        }

        // ---------- 支付滑动面板 ----------
        if (paySlideView == null) {
            // Created only once per activity instance. attachSlide returns the manager that is
            // later used to hide, dismiss and query the panel, and slideListener toggles binding.b
            // on it.
            val view = PaySlideView(this)
            paySlideView = view
            slider = view.attachSlide(
                this
            )
            slider?.listener = slideListener
        }


        binding.b.setOnClickListener { this.onPayClick(it) }
        binding.k.setOnClickListener { this.onSubscribeClick(it) }
        binding.l.setOnClickListener { this.onUserAgreementClick(it) }
        binding.j.setOnClickListener { this.onPrivacyClick(it) }

        binding.d.setGoneOrVisible(true)
        binding.k.setGoneOrVisible(false)
        binding.s.setGoneOrVisible(false)

        // Posted so adjustButtonLayout runs after layout, when the widths it reads are known.
        scheduleLayoutAdjust()

        // Registers this activity for the notification handled in onNotified.
        NotificationCenter.getInstance().addObserver("Subscribe.SubscriptionInfo_Changed_with_sync_finished", this)
    }

    override fun onStart() {
        super.onStart()
        // Must be read before sortProducts on the next line, which filters by it.
        filterEnabled = AppCfgManager.instance.isWxMemberShowPriceButtonsMoreThan1Year
        // Re-sorts the cached products. On the first start products is null, so this yields an
        // empty list, and that makes loadProducts fetch from ProductManager.
        displayProducts = sortProducts(products)
        loadProducts()
        SubscriptionInfoManager.getInstance().refreshAsync(true)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first closes an open pay panel and consumes the key; the default back handling runs
        // only when no panel is open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val s = slider
            if (s != null && s.isOpen()) {
                slider?.dismiss()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refreshes the status text whatever the request or result code.
        updateSubscriptionText()
    }

    override fun getContentViewResId(): Int = R.layout.wx_member

    override fun getContentView(): View {
        // The only place binding is assigned; everything that uses binding or priceButtons depends
        // on this having run.
        binding = WxMemberBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun getNavigationTitle(): String = getString(R.string.wx_member_nav_title)

    override fun getBottomNavigationBgColor(): Int = ColorUtils.getColor(this, R.color.white)


    override fun onNotified(notificationName: String?, sender: Any?) {
        super.onNotified(notificationName, sender)
        // Only the subscription sync-finished name is handled here; the base class still sees
        // every notification through the call above.
        when (notificationName) {
            "Subscribe.SubscriptionInfo_Changed_with_sync_finished" -> {
                updateSubscriptionText()
            }
        }
    }

    override fun needRefreshData() {
        super.needRefreshData()
        updateSubscriptionText()
    }

    // ---------- 事件处理 ----------

    private fun onBackClick(v: View?) {
        this.popBack()
    }

    private fun loadProducts() {
        if (!NetworkUtils.isAvailable(this)) {
            ToastUtils.showError("Network is not available!")
        }

        // Fetches from ProductManager only when nothing is displayable; otherwise it rebinds the
        // buttons from the cached list.
        if (displayProducts == null || displayProducts!!.isEmpty()) {
            ProductManager.instance.loadAllProducts { success, msg, products ->
                this.onProductsLoaded(success, msg, products)
            }
        } else {
            displayProducts = sortProducts(products)
            updatePriceButtons()
        }

        // The status text and the default selection below run whether or not the fetch has
        // finished; while displayProducts is still empty, getDefaultPriceButton returns binding.g.
        updateSubscriptionText()

        // 默认选中
        selectPriceButton(getDefaultPriceButton())
    }

    /**
     * Callback from loadAllProducts. On success it caches the raw list, re-sorts it and rebinds
     * the buttons, but leaves the selection as loadProducts set it. On failure the previous
     * products stay and the message is shown.
     */
    private fun onProductsLoaded(ok: Boolean, msg: String?, list: List<Product>?) {
        if (ok) {
            products = list
            displayProducts = sortProducts(products)
            updatePriceButtons()
            updatePayButtonState()
        } else {
            ToastUtils.showError("load products failed:" + msg)
        }
    }


    // --- Helpers ---

    private fun getSkuTitle(productId: String?): String {
        // Title for a price button; unknown or null ids give an empty string.
        val productManager = ProductManager.instance
        return when (productId) {
            productManager.getMember1Id() -> "1月会员"
            productManager.getMember2Id() -> "3月会员"
            productManager.getMember3Id() -> "1年会员"
            productManager.getMember8Id() -> "2年会员"
            productManager.getMember9Id() -> "3年会员"
            else -> ""
        }
    }

    private fun updatePriceTip() {
        if (AppCfgManager.instance.isSubscribePriceShowPriceTip) {
            // The tip is built from the product at the selected button's index. When that button
            // has no tag, the previous text is left unchanged.
            val product = selectedButton?.tag as? Int
            if (product != null) {
                val value = displayProducts?.get(product)
                if (value != null) {
                    binding.y.text = buildPriceTip(value.sku, "", value.price)
                } else {
                    binding.y.text = null
                }
            }
            binding.y.setGoneOrVisible(false)
        } else {
            binding.y.text = null
            binding.y.setGoneOrVisible(true)
        }

    }

    private fun buildPriceTip(sku: String?, name: String?, price: Float?): String? {
        // A null SKU or price gives an empty tip, and so does an unknown SKU through the else
        // branch.
        if (sku == null || price == null) return ""
        val text = formatPrice(price)

        return when (sku) {
            ProductManager.instance.getMember1Id() -> "包月会员，${text}元/月"
            // Example: a quarterly price of 45 formats as "45" and the monthly part as 45 / 3 =
            // 15, shown as "15".
            ProductManager.instance.getMember2Id() -> "包季会员，${text}元/季，相当于${formatPrice(price / 3f)}元/月"
            ProductManager.instance.getMember3Id() -> "包年会员，${text}元/年，相当于${formatPrice(price / 12f)}元/月"
            ProductManager.instance.getMember8Id() -> "2年会员，${text}元，相当于${formatPrice(price / 24f)}元/月"
            ProductManager.instance.getMember9Id() -> "3年会员，${text}元，相当于${formatPrice(price / 36f)}元/月"
            else -> ""
        }
    }

    private fun formatPrice(price: Float): String {
        // price % 1 == 0f holds only for whole values: 198f becomes "198", while 16.5f goes
        // through %.1f and becomes "16.5".
        return if (price % 1 == 0f) {
            price.toInt().toString()
        } else {
            String.format("%.1f", price)
        }
    }

    // 套餐月数
    private fun getSkuMonths(sku: String?): Int? = when (sku) {
        ProductManager.instance.getMember1Id() -> 1
        ProductManager.instance.getMember2Id() -> 3
        ProductManager.instance.getMember3Id() -> 12
        ProductManager.instance.getMember8Id() -> 24
        ProductManager.instance.getMember9Id() -> 36
        else -> null
    }

    // 价格计算单月价格
    private fun formatMonthlyPrice(product: Product): String? {
        // Returns null, so no per-month line is shown, for unknown SKUs, for the 1-month plan and
        // for a missing price. Example: a 36-month price of 360 gives 10f, shown as "10元/月".
        val months = getSkuMonths(product.sku) ?: return null
        if (months <= 1) return null
        val total = product.price ?: return null
        val monthly = total / months
        return "${formatPrice(monthly)}元/月"
    }

    private fun checkAvailability(): Boolean {
        // Uses the application context; onPayClick stops when this returns false.
        return NetworkGuard.ensureNetwork(TEApplication.appContext)
    }

    private fun isLongTermSku(sku: String?): Boolean {
        val pm = ProductManager.instance
        // The 24- and 36-month SKUs, the ones that filterEnabled controls.
        return sku == pm.getMember8Id() || sku == pm.getMember9Id()
    }

    private fun sortProducts(products: List<Product>?): List<Product> {
        // Example: loaded [member9, member1, X, member3] with filterEnabled false. member9 is
        // dropped as long-term, X is dropped because it is not in the map, and sorting gives
        // [member1, member3]. take keeps at most one product per button.
        val orderMap = allSkus.withIndex().associate { it.value to it.index }
        return (products ?: emptyList())
            .filter { filterEnabled || !isLongTermSku(it.sku) }
            .filter { orderMap.containsKey(it.sku) }
            .sortedWith(PriceOrderComparator(orderMap))
            .take(priceButtons.size)
    }

    /**
     * Orders products by their position in allSkus. SKUs missing from the map get Int.MAX_VALUE
     * and sort last, and compareTo is used instead of subtraction so that sentinel cannot
     * overflow.
     */
    private class PriceOrderComparator(private val orderMap: Map<String?, Int>) : Comparator<Product> {
        override fun compare(p1: Product, p2: Product): Int {
            val index1 = orderMap[p1.sku] ?: Int.MAX_VALUE
            val index2 = orderMap[p2.sku] ?: Int.MAX_VALUE
            return index1.compareTo(index2)
        }
    }

    private fun onSubscribeClick(v: View) {
        // Without a user id, login is started instead of a restore, and the toast is posted 320 ms
        // later.
        if (DcsUserManager.getInstance().userId2 == null) {
            LoginHelper.start(this)
            binding.root.postDelayed({ showNetworkError() }, 320)
            return
        }

        LoadingUtils.showProgress(this, getString(R.string.member_restoring))
        // The callback dismisses the progress dialog shown on the line above.
        OrderManager.getInstance().restorePurchases { ok, msg ->
            this.onPurchaseResult(ok, msg)
        }
    }

    /**
     * This method does not update the status text itself; onNotified does that when the
     * sync-finished notification arrives.
     */
    private fun onPurchaseResult(ok: Boolean, msg: String?) {
        LoadingUtils.dismissProgressDialog()
        if (ok) {
            ToastUtils.showRes(R.string.member_restore_success)
            // 刷新订阅状态
            SubscriptionInfoManager.getInstance().refreshAsync(true)
            AnalyticsUtils.logEvent("memberPurchaseSucceed");
        } else {
            ToastUtils.showError(getString(R.string.member_restore_failed) + " : " + msg)
        }
    }

    private fun showNetworkError() {
        ToastUtils.showRes(R.string.study_network_error_title)
    }

    private fun onUserAgreementClick(v: View) {
        LinkOpener.openLink(this, getString(R.string.link_title_user_agreement), AgreementUrls.userAgreementUrl)
    }

    private fun onPrivacyClick(v: View) {
        LinkOpener.openLink(this, getString(R.string.link_title_privacy_policy), AgreementUrls.privacyPolicyUrl)
    }

    private fun onPriceButtonClick(btn: PriceButtonView, v: View) {
        selectPriceButton(btn)
    }

    private fun onPayClick(v: View) {
        // Same login gate as onSubscribeClick.
        if (DcsUserManager.getInstance().userId2 == null) {
            LoginHelper.start(this)
            binding.root.postDelayed({ showNetworkErrorDelayed() }, 320)
            return
        }

        if (!checkAvailability()) {
            return
        }

        // Disabled here; slideListener.onOpen enables it again.
        binding.b.isEnabled = false

        // The selection is read from the isSelected flags, which selectPriceButton sets on exactly
        // one button; the tag is the index into displayProducts.
        val idx = priceButtons.firstOrNull { it.isSelected }?.tag as? Int
        val product = idx?.let { displayProducts?.get(it) }
        product?.let { startSlidePay(it) }
        AnalyticsUtils.logEvent("memberPurchaseTrying");
    }

    private fun showNetworkErrorDelayed() {
        ToastUtils.showRes(R.string.study_network_error_title)
    }

    /**
     * Button i shows displayProducts[i], so the 12-month SKU's index in the list is also its
     * button index; for example, [1-month, 3-month, 12-month] gives priceButtons[2]. A list
     * without that SKU falls back to the first visible button, then to binding.e, and an empty or
     * null list gives binding.g.
     */
    private fun getDefaultPriceButton(): PriceButtonView {
        val list = displayProducts
        if (!list.isNullOrEmpty()) {
            val skuMember3 = ProductManager.instance.getMember3Id() // 默认 1 年会员
            val index = list.indexOfFirst { it.sku == skuMember3 }
            if (index >= 0 && index < priceButtons.size) {
                return priceButtons[index]
            }
            // fallback: 找到第一个可见按钮
            return priceButtons.firstOrNull { it.visibility == View.VISIBLE } ?: binding.e
        }
        // 默认回退中间按钮
        return binding.g
    }

    /**
     * isEmulationMode is passed as isNative and later chooses between the QR-code path and the SDK
     * path in onOrderCreated; payType is the string PaySlideView hands back.
     */
    private fun startPayment(product: Product, payType: String, isEmulationMode: Boolean) {
        LoadingUtils.showProgress(this, getString(R.string.member_order_creating))

        OrderManager.getInstance().purchaseProduct(payType, isNative = isEmulationMode) { ok, msg, outputs ->
            this.onOrderCreated(isEmulationMode, product, ok, msg, outputs)
        }
    }

    private fun onOrderCreated(isEmulationMode: Boolean, product: Product, ok: Boolean, msg: String?, records: List<PreOrder>?) {
        LoadingUtils.dismissProgressDialog()
        // The progress dialog and the pay panel close for both outcomes before the result is
        // handled.
        slider?.dismiss()

        if (ok) {
            if (records != null) {
                // Only the first PreOrder is used; a null or empty record list shows no message.
                val record = records.firstOrNull()

                if (record != null) {
                    // QR-code path: opens WxPayCodeLauncher with the code URL, order id and
                    // formatted amount; an empty URL shows an error instead.
                    if (isEmulationMode) {
                        val codeUrl = record.codeUrl
                        if (!codeUrl.isNullOrEmpty()) {
                            WxPayCodeLauncher.launch(
                                this,
                                codeUrl,
                                product.name ?: "",
                                record.orderId ?: "",
                                getString(R.string.pay_amount_fmt, product.price)
                            )
                        } else {
                            ToastUtils.showError("下单失败：未成功获取支付二维码。")
                        }
                    } else {
                        if (LogSwitch.isLogEnabled()) {
                            ToastUtils.showDebug("<DEBUG>模式无法完成微信支付")
                        }

                        // 使用微信 SDK 支付
                        val appId = record.appId
                        val partnerId = record.partnerId
                        val prepayId = record.prepayId
                        val nonceStr = record.nonceStr
                        val timestamp = record.timeStamp
                        val sign = record.sign


                        // All six fields are required; if any is null, no request is sent and
                        // nothing is shown. "Sign=WXPay" is the fixed package value of the WeChat
                        // app-pay request.
                        if (appId != null && partnerId != null && prepayId != null && nonceStr != null && timestamp != null && sign != null) {
                            val request: WxPayRequest = WxPayRequest.Builder().appId(appId).partnerId(partnerId).prepayId(prepayId).packageValue("Sign=WXPay").nonceStr(nonceStr)
                                .timeStamp(timestamp).sign(sign).build()
                            request.send(this)
                        }
                    }
                }
            }
        } else {
            ToastUtils.showError(getString(R.string.member_order_failed_prefix) + (msg ?: ""))
        }
    }

    /**
     * Enabled unless displayProducts is null or empty.
     */
    private fun updatePayButtonState() {
        binding.b.isEnabled = true
        if ((displayProducts?.size ?: 0) <= 0) {
            binding.b.isEnabled = false
        } else {
            val order = PurchaseRepository.getInstance().getCurrentRecord()
            if (order != null) {
                val idx = selectedButton?.tag as? Int
                val selectedSku = idx?.let { displayProducts?.get(it) }?.sku
            }
        }

    }

    private fun scheduleLayoutAdjust() {
        binding.r.post { this.adjustButtonLayout() }
    }

    private fun adjustButtonLayout() {
        val viewportWidth = binding.r.width
        val horPadding = binding.r.paddingLeft + binding.r.paddingRight
        // The room for binding.q's children is binding.r's width minus its horizontal padding; it
        // is zero before layout, so the method returns early then.
        val availableWidth = viewportWidth - horPadding

        if (availableWidth <= 0) return

        // 收集可见按钮
        val visibleChildren = (0 until binding.q.childCount).map { binding.q.getChildAt(it) }
        val visibleViews = visibleChildren.filter { it.visibility == View.VISIBLE }
        val totalChildWidth = visibleViews.sumOf { view ->
            val lp = view.layoutParams as? ViewGroup.MarginLayoutParams
            view.measuredWidth + (lp?.leftMargin ?: 0) + (lp?.rightMargin ?: 0)
        }

        // Example: with 1000 px available and three visible children of 300 px each, margins
        // included, the 900 px fits, so binding.q matches the parent width and centers them. Five
        // such children need 1500 px, so binding.q wraps its content and aligns to start inside
        // binding.r. A total of 0 also takes the non-centered branch.
        val useCenter = totalChildWidth in 1..availableWidth

        binding.r.isFillViewport = useCenter
        binding.q.run {
            layoutParams = layoutParams.apply { width = if (useCenter) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT }
            gravity = if (useCenter) Gravity.CENTER_HORIZONTAL else Gravity.START
            requestLayout()
        }
    }

    private fun selectPriceButton(selected: PriceButtonView) {
        // Keeps selectedButton and the isSelected flags in sync: onPayClick reads the flags and
        // updatePriceTip reads selectedButton.
        selectedButton = selected
        priceButtons.forEach { it.isSelected = it == selected }
        updatePayButtonState()
        updatePriceTip()
    }

    private fun updateSubscriptionText() {
        val limitChecker = LimitChecker.getInstance()
        val expiry = limitChecker.expiryDate

        // Shows green expiry text while a member and red expired text when a date exists but
        // membership has lapsed; with no date the text is cleared.
        if (expiry != null) {
            if (limitChecker.isMember) {
                binding.w.text = getString(R.string.member_status_expire_text, limitChecker.expiryText)
                binding.w.setTextColor(ColorUtils.getColor(this, R.color.cta_green))
            } else {
                binding.w.text = getString(R.string.member_status_expired, limitChecker.expiryText)
                binding.w.setTextColor(ColorUtils.getColor(this, R.color.notice_red))
            }
        } else {
            binding.w.text = null
        }
    }

    private fun startSlidePay(product: Product) {
        // The first callback uses emulation mode only when WeChat is not installed, and the second
        // always uses it; which one runs is decided inside PaySlideView.
        paySlideView?.bind(
            product,
            { o -> this.onSlideConfirmedConditional(product, o) },
            { o -> this.onSlideConfirmed(product, o) }
        )
        slider?.hide()
    }

    private fun onSlideConfirmed(product: Product, sku: String) {
        startPayment(product, sku, true)
    }


    private fun onSlideConfirmedConditional(product: Product, sku: String) {
        startPayment(product, sku, !WxLoginManager.getInstance().isWeChatInstalled)
    }

    private fun updatePriceButtons() {
        // --- 2. 计算 ---
        val metrics = (displayProducts ?: emptyList()).mapNotNull { p ->
            val sku = p.sku
            // Pairs each SKU with (price, months); products without a known month count or price
            // are left out of the comparison.
            val months = getSkuMonths(sku)?.toLong() ?: return@mapNotNull null
            val price = p.price?.toDouble() ?: return@mapNotNull null
            sku to (price to months)
        }


        // A SKU is best when no other SKU has a strictly lower monthly price, tested by
        // cross-multiplying instead of dividing. For 30 per 1 month against 240 per 12 months,
        // 240×1 < 30×12 excludes the 1-month plan, while 30×12 < 240×1 is false, so the 12-month
        // plan is best. Ties leave several SKUs marked best.
        val bestSkus = metrics.filter { (_, cand) -> metrics.none { (_, other) -> other.first * cand.second < cand.first * other.second } }.mapNotNull { it.first }.toSet()

        // --- 3. 固定 / 隐藏多余按钮 ---
        val pm = ProductManager.instance

        // Buttons past the end of the list are hidden and get a null tag, so tag lookups skip
        // them; the rest get their index as tag.
        priceButtons.forEachIndexed { i, button: PriceButtonView ->
            val product = displayProducts?.getOrNull(i)
            if (product == null) {
                button.visibility = View.GONE
                button.tag = null
                button.bind("", "", "")
                return@forEachIndexed
            }
            val sku = product.sku

            button.visibility = View.VISIBLE
            button.tag = i

            val isBest = sku in bestSkus
            val tag = when (sku) {
                // The 12-month SKU always gets a badge: the best-value label when it is cheapest
                // per month, the other label otherwise. Other SKUs get a badge only when they are
                // best.
                pm.getMember3Id() -> if (isBest) "最划算" else "推荐"
                else -> if (isBest) "最划算" else null
            }

            // 绑定
            button.bind(getSkuTitle(sku), getString(R.string.pay_amount_fmt, product.price), "", tag, formatMonthlyPrice(product))
        }

        // Visibility may have changed, so the centering check runs again; the tip and the pay
        // state then follow the new list.
        scheduleLayoutAdjust()
        updatePriceTip()
        updatePayButtonState()
    }

    override fun getBackAnimIds(): IntArray {
        return intArrayOf(2130772000, 2130772006)
    }
}
