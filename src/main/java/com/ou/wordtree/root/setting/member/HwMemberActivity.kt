/*
 * Runs a Huawei in-app purchase screen with six price buttons: buttons 0–2 hold subscriptions
 * loaded through HwSubscriber, and buttons 3–5 hold extra products loaded through
 * HuaweiSubscriptionManager. onStart reads the server config flags and calls loadData, which
 * requests each list that is still missing. Each list's callback stores its result and calls
 * refreshIfReady, which binds prices only after every list it needs has arrived. Picking a button
 * stores it in selectedButton, and its Int tag (0–5) decides the panels, the buy button state, the
 * tip text and which manager handles the purchase; the result comes back through onResult.
 */
package com.ou.wordtree.root.setting.member

import config.AgreementUrls
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.huawei.hms.iap.entity.ProductInfo
import com.ou.android.customui.button.IconTextButton
import com.ou.android.debug.LogSwitch
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import com.ou.wordtree.managers.servercfg.AppCfgManager
import com.ou.wordtree.managers.subscription.SubscriptionInfoManager
import com.ou.wordtree.util.HighlightUtils
import app.bindings.MemberBinding
import app.ext.isNotVisible
import app.ext.setGoneOrVisible
import app.ext.shakeHorizontally
import app.settings.HuaweiSubscriptionManager
import app.settings.HwSubscriber
import app.settings.ListCallback
import app.settings.PackageNames
import app.settings.ResultCallback
import app.member.launcher.HwMemberLauncher
import login.LoginHelper
import app.ui.util.NotificationCenter
import app.purchase.PurchaseRepository
import app.quota.LimitChecker
import ui.LinkOpener
import app.util2.AnalyticsUtils
import app.util2.ColorUtils
import app.util2.NetworkUtils
import app.util2.ToastUtils

class HwMemberActivity : BaseActivity(), ResultCallback {
    private lateinit var binding: MemberBinding
    /**
     * Null until productsCallback delivers a list, sorted by productId; element i is shown on
     * buttons[i] with tag i.
     */
    private var memberProducts: List<ProductInfo>? = null
    /**
     * Element i is shown on buttons[3 + i], so a selected tag of 3–5 maps back to index tag − 3.
     */
    private var extraProducts: List<ProductInfo>? = null
    /**
     * Reloaded from AppCfgManager in every onStart. When false, buttons 4–6 are hidden and
     * refreshIfReady does not wait for extraProducts.
     */
    private var showExtraProducts = true
    /**
     * While false, MEMBER10_PACKAGE is filtered out of the extras, and refreshButtons moves a
     * tag-5 selection back to btnPrice3.
     */
    private var vipOnly = false
    /**
     * Switches the extra-product period labels from years to months, e.g. "24个月会员" instead of
     * "2年会员".
     */
    private var useMonthlyLabels = false

    /**
     * Current choice; its tag is an Int only after bindProductPrices assigns it, otherwise the
     * casts below fall back to null or −1.
     */
    private var selectedButton: View? = null

    /**
     * Lazy because binding is assigned only in getContentView; the list order btnPrice1..6 is the
     * tag order 0..5.
     */
    private val buttons: List<PriceButtonView> by lazy { collectButtons() }

    /**
     * Registered in onCreate and removed in onDestroy under the same name, so the expiry line
     * refreshes after each finished subscription sync.
     */
    private val listener = NotificationCenter.Observer { name, _ ->
        if (name == "Subscribe.SubscriptionInfo_Changed_with_sync_finished") {
            updateExpireText()
        }
    }
    private val productsCallback = object : ListCallback {
        // A null list means loading failed: a toast is shown, memberProducts stays null,
        // refreshIfReady returns early, and the next loadData requests the list again.
        override fun onListReceived(list: List<*>?) { val products = list?.filterIsInstance<ProductInfo>()
            memberProducts = products?.sortedWith(ProductIdComparator())
            if (products == null) {
                ToastUtils.showToast("Can not connect to Huawei App Store!")
            }
            refreshIfReady()
        }
    }

    private val extraProductsCallback = object : ListCallback {
        // Drops MEMBER10_PACKAGE unless vipOnly is set, then orders by ExtraProductComparator; a
        // null list leaves extraProducts null.
        override fun onListReceived(products: List<*>?) {
            val products = products?.filterIsInstance<ProductInfo>()?.filter {
                vipOnly || it.productId != PackageNames.MEMBER10_PACKAGE
            }?.sortedWith(ExtraProductComparator())
            extraProducts = products
            refreshIfReady()
        }
    }

    override fun getBottomNavigationBgColor(): Int =
        ColorUtils.getColor(this, R.color.email_blue)

    override fun getNavigationTitle(): String =
        getString(R.string.personal_plan)

    override fun getBackAnimIds(): IntArray? =
        intArrayOf(R.anim.back_enter, R.anim.back_exit)

    override fun needRefreshData() {
        updateExpireText()
    }

    /**
     * Passes the result to both managers, because either one may have started the purchase flow
     * with this activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        HwSubscriber.getInstance().onActivityResult(this, requestCode, resultCode, data)
        HuaweiSubscriptionManager.getInstance().onActivityResult(this, requestCode, resultCode, data)
    }

    override fun getContentViewResId(): Int =
        R.layout.fragment_hw_member

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置标题文本
        binding.tvTitle.text = getString(
            if (HwMemberLauncher.canUseHw()) R.string.new_member_title
            else R.string.membership,
        )

        binding.btnBack.setOnClickListener {
            popBack()
        }

        buttons.forEach { button ->
            button.setOnClickListener {
                onPriceSelected(button)
            }
        }

        binding.btnBuy.setOnClickListener {
            // −1 when nothing is selected or the tag is not an Int yet.
            val index = selectedButton?.tag as? Int ?: -1

            // Extra products need a logged-in user. Login is started, and the hint toast is posted
            // 320 ms later so it shows above the login screen's transition.
            if (index in 3..5 && DcsUserManager.getInstance().userId2 == null) {
                LoginHelper.start(this)
                binding.root.postDelayed({
                    showWaitToast()
                }, 320)
            } else if (ensureAgreed()) {
                // Reads the selection from the buttons' isSelected flags; onPriceSelected keeps
                // these in step with selectedButton.
                val selectedIndex = buttons.firstOrNull { it.isSelected }?.tag as? Int

                selectedIndex?.let {
                    // Subscriptions must pass the agreement dialog before purchase; extra products
                    // (tags 3–5) are bought directly.
                    if (selectedIndex in 0..2) {
                        memberProducts?.get(selectedIndex)?.let { product ->
                            product.productId?.let { id ->
                                showAgreementDialog(this@HwMemberActivity) {
                                    purchaseProduct(id)
                                }
                            }
                        }
                    } else {
                        extraProducts?.get(selectedIndex - 3)?.let { product ->
                            product.productId?.let { id ->
                                HuaweiSubscriptionManager.getInstance().purchase(
                                    id,
                                    this@HwMemberActivity,
                                    this@HwMemberActivity,
                                )
                            }
                        }
                    }
                }
            }
        }

        binding.btnRestore.let { item ->
            item.setOnClickListener {
                HwSubscriber.getInstance().restorePurchases(this@HwMemberActivity)
            }
        }

        binding.termsLink.let { item ->
            item.setOnClickListener {
                LinkOpener.openLink(
                    this@HwMemberActivity,
                    getString(R.string.terms_of_service),
                    AgreementUrls.termsUrl,
                )
            }
        }

        binding.privacyLink.let { item ->
            item.setOnClickListener {
                LinkOpener.openLink(
                    this@HwMemberActivity,
                    getString(R.string.privacy_policy),
                    AgreementUrls.privacyPolicyUrl,
                )
            }
        }

        // Makes the three legal phrases in tvAgreement clickable; updateTipPanels calls it again
        // after it replaces that text.
        showPeriodMenu()

        // The click toggles the parent IconTextButton. ViewGroup.setSelected passes the state on
        // to its children, so agreeCheck.isSelected follows it, and ensureAgreed reads that flag.
        binding.agreeCheck.setOnClickListener { view ->
            toggleSelected(view)
        }

        // Same panel layout that updateTipPanels restores for subscription selections.
        if (HwMemberLauncher.canUseHw()) {
            binding.tipPanel.setGoneOrVisible(false)
            binding.otherPanel.setGoneOrVisible(true)
            binding.otherPanel2.setGoneOrVisible(false)
        } else {
            binding.otherPanel.setGoneOrVisible(false)
            binding.otherPanel2.setGoneOrVisible(true)
            binding.tipPanel.setGoneOrVisible(true)
        }

        // Runs before any products load, so only visibility and selection are settled here; prices
        // come later from bindProductPrices.
        refreshButtons()

        HwSubscriber.getInstance().checkEnvAndSubscribe(this, true)

        NotificationCenter.getInstance().addObserver(
            "Subscribe.SubscriptionInfo_Changed_with_sync_finished",
            listener,
        )
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        NotificationCenter.getInstance().removeObserver(
            "Subscribe.SubscriptionInfo_Changed_with_sync_finished",
            listener,
        )
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Read on every start so config changes apply when the user returns; refreshButtons then
        // hides or shows buttons 4–6.
        showExtraProducts = AppCfgManager.instance.isHwMemberShowConsumablePriceButtons
        useMonthlyLabels = AppCfgManager.instance.isHwMemberShowConsumablePriceAsMonths
        refreshButtons()

        HuaweiSubscriptionManager.getInstance().syncSubscription(this)
        // Requests only the lists that are still null, so returning to the screen does not reload
        // products already held.
        loadData()
    }

    /**
     * Enabled only when the selected tag maps to a loaded product. For example, tag 4 with extras
     * [a, b] checks getOrNull(1), which is b, so the button is enabled; tag 5 finds nothing there.
     */
    private fun updateBuyButton() {
        val index = selectedButton?.tag as? Int ?: -1
        val hasProduct = when (index) {
            in 0..2 -> memberProducts?.getOrNull(index) != null
            in 3..5 -> extraProducts?.getOrNull(index - 3) != null
            else -> false
        }
        var isEnable = hasProduct

        // the subscription the user already holds cannot be bought again
        if (hasProduct && index in 0..2) {
            val productId = memberProducts?.get(index)?.productId ?: ""
            val purchase = PurchaseRepository.getInstance().getCurrentRecord()
            if (purchase != null && purchase.isValid && purchase.productId == productId) {
                isEnable = false
            }
        }

        binding.btnBuy.isEnabled = isEnable
    }

    private fun updateTipText() {
        // Builds the tip from microsPrice: 30,000,000 micros becomes 30.0, which formatPrice shows
        // as "30".
        val index = selectedButton?.tag as? Int

        if (index != null) {
            val product = when (index) {
                in 0..2 -> memberProducts?.get(index)
                else -> extraProducts?.get(index - 3)
            }
            if (product != null) {
                binding.tvTip.text = buildPriceTip(product.productId, product.price, product.microsPrice.toFloat() / 1000 / 1000)
            } else {
                binding.tvTip.text = null
            }
        }
        binding.tvTip.setGoneOrVisible(false)
    }


    /**
     * A tag of 3–5 changes the title, hides restore, shows the consumable notice and swaps the
     * agreement text. Any other selection brings back the layout set in onCreate.
     */
    private fun updateTipPanels() {
        val index = selectedButton?.tag as? Int ?: -1
        if (index in 3..5) {
            binding.tvTitle.text = getString(R.string.membership)
            binding.tipPanel.setGoneOrVisible(false)
            binding.otherPanel.setGoneOrVisible(true)
            binding.otherPanel2.setGoneOrVisible(false)
            binding.btnRestore.visibility = View.GONE
            binding.consumableNotice.visibility = View.VISIBLE
            binding.tvAgreement.text = getString(R.string.stripe_cancel)
        } else {
            binding.tvTitle.text = getString(
                if (HwMemberLauncher.canUseHw()) R.string.new_member_title
                else R.string.membership,
            )
            if (HwMemberLauncher.canUseHw()) {
                binding.tipPanel.setGoneOrVisible(false)
                binding.otherPanel.setGoneOrVisible(true)
                binding.otherPanel2.setGoneOrVisible(false)
            } else {
                binding.otherPanel.setGoneOrVisible(false)
                binding.otherPanel2.setGoneOrVisible(true)
                binding.tipPanel.setGoneOrVisible(true)
            }
            binding.btnRestore.visibility = View.VISIBLE
            binding.consumableNotice.visibility = View.GONE
            binding.tvAgreement.text = getString(R.string.member_proclamation)
        }
        // The agreement text was just replaced, so its links must be applied again.
        showPeriodMenu()
    }

    /**
     * Makes the selection exclusive by identity, then refreshes panels, buy button and tip in that
     * order.
     */
    private fun onPriceSelected(button: PriceButtonView) {
        selectedButton = button
        buttons.forEach { it.isSelected = it === button }
        updateTipPanels()
        updateBuyButton()
        updateTipText()
    }

    private fun showPeriodMenu() {
        val clickableTexts = ArrayList<String>()
        clickableTexts.add(resources.getString(R.string.prelegal_user_agree))
        clickableTexts.add(resources.getString(R.string.prelegal_user_service_terms2))
        clickableTexts.add(resources.getString(R.string.prelegal_user_privacy_terms2))

        // Chooses the URL by comparing the clicked phrase with the same three resource strings.
        HighlightUtils.linkifyWords(binding.tvAgreement, clickableTexts) { text ->
            if (text == resources.getString(R.string.prelegal_user_agree)) {
                LinkOpener.openLink(this@HwMemberActivity, getString(R.string.prelegal_user_agree), AgreementUrls.termsUrl)
            } else if (text == resources.getString(R.string.prelegal_user_service_terms2)) {
                LinkOpener.openLink(this@HwMemberActivity, getString(R.string.prelegal_user_service_terms2), AgreementUrls.userAgreementUrl)
            } else if (text == resources.getString(R.string.prelegal_user_privacy_terms2)) {
                LinkOpener.openLink(this@HwMemberActivity, getString(R.string.prelegal_user_privacy_terms2), AgreementUrls.privacyPolicyUrl)
            }
        }
    }

    /**
     * With extras off, a selection on buttons 4–6 moves to btnPrice3. With vipOnly off, a
     * selection with tag 5 also moves there.
     */
    private fun refreshButtons() {
        val visibility = if (showExtraProducts) View.VISIBLE else View.GONE
        binding.btnPrice4.visibility = visibility
        binding.btnPrice5.visibility = visibility
        binding.btnPrice6.visibility = visibility

        if (!showExtraProducts) {
            val index = selectedButton?.tag as? Int
            if (index in 3..5) {
                onPriceSelected(binding.btnPrice3)
            }
        }

        if (!vipOnly) {
            val index = selectedButton?.tag as? Int
            if (index == 5) {
                onPriceSelected(binding.btnPrice3)
            }
        }

        postLayoutAdjust()
    }

    private fun collectButtons(): List<PriceButtonView> {
        return listOf(binding.btnPrice1, binding.btnPrice2, binding.btnPrice3, binding.btnPrice4, binding.btnPrice5, binding.btnPrice6)
    }

    /**
     * Only products longer than one month get a per-month text. For example, MEMBER8 (24 months)
     * at 480,000,000 micros gives 480 / 24 = 20, shown as "20元/月", and 500 gives 20.8. For 1-month
     * or unknown ids it returns null, and bindProductPrices then shows the duration label instead.
     */
    private fun formatMonthlyPrice(product: ProductInfo): String? {
        val months = getMonthCount(product.productId)
        if (months != null && months > 1) {
            val priceValue = product.microsPrice / 1_000_000f
            val monthly = priceValue / months
            val formatted = if (monthly % 1.0f == 0f) {
                monthly.toInt().toString()
            } else {
                String.format("%.1f", monthly)
            }
            return "${formatted}元/月"
        }
        return null
    }

    private fun postLayoutAdjust() {
        // Posted so it runs after layout, when the scroll view's width and the buttons'
        // measuredWidth are known.
        binding.priceScroll.post { adjustButtonLayout() }
    }

    private fun adjustButtonLayout() {
        val contentWidth = binding.priceScroll.width - binding.priceScroll.paddingLeft - binding.priceScroll.paddingRight
        // Not laid out yet; the next postLayoutAdjust tries again.
        if (contentWidth <= 0) return

        val visibleButtons = buildList(10) {
            for (i in 0 until binding.priceContainer.childCount) this.add(binding.priceContainer.getChildAt(i))
        }.filter { it.visibility == View.VISIBLE }

        // Sums each visible child's measured width plus its horizontal margins. For example, three
        // 300 px buttons with 10 px margins on each side need 960 px.
        val requiredWidth = visibleButtons.sumOf { child ->
            val params = child.layoutParams as? ViewGroup.MarginLayoutParams
            child.measuredWidth + (params?.leftMargin ?: 0) + (params?.rightMargin ?: 0)
        }

        // stretch the buttons over the whole width only when they all fit
        val shouldFill = requiredWidth in 1..contentWidth
        // With 960 px needed and 1000 px available the row fills and centres. A sum of 0 (nothing
        // measured) falls outside 1..contentWidth and keeps wrap/start.
        binding.priceScroll.isFillViewport = shouldFill

        val params = binding.priceContainer.layoutParams
        params.width = if (shouldFill) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        binding.priceContainer.layoutParams = params
        binding.priceContainer.gravity = if (shouldFill) android.view.Gravity.CENTER_HORIZONTAL else android.view.Gravity.START

        binding.priceContainer.requestLayout()
    }

    /**
     * Binds only when memberProducts has arrived and, if extras are shown, extraProducts too,
     * whichever callback comes last.
     */
    private fun refreshIfReady() {
        val membersReady = memberProducts != null
        val extrasReady = !showExtraProducts || extraProducts != null
        if (!membersReady || !extrasReady) return

        bindProductPrices()
        updateBuyButton()
        updateTipText()
    }

    private fun bindProductPrices() {
        val productList = buildList {
            memberProducts?.let { addAll(it) }
            if (showExtraProducts) {
                extraProducts?.let { addAll(it) }
            }
        }

        // Maps each id with a known month count to (micros, months); products without one take no
        // part in the best-price badge.
        val comparablePrices = productList.mapNotNull { product ->
            getMonthCount(product.productId)?.let { months ->
                product.productId to (product.microsPrice to months.toLong())
            }
        }

        // ids whose price per month is not beaten by any other product
        val cheapestIds = comparablePrices
            .filter { (_, priceMonths) ->
                comparablePrices.all { (_, other) ->
                    other.first * priceMonths.second >= priceMonths.first * other.second
                }
            }
            .map { it.first }
            .toSet()

        memberProducts?.forEachIndexed { index, product ->
            val needRecommond = product.productId == "com.ou.wordtree.member3"
            val hasBestPrice = product.productId in cheapestIds
            val extra = when {
                needRecommond -> if (hasBestPrice) "最划算" else "推荐"
                hasBestPrice -> "最划算"
                else -> null
            }

            val monthly = formatMonthlyPrice(product)
            // The duration label appears only when there is no per-month text.
            val duration = if (monthly == null) getDurationLabel(product.productId) else ""

            buttons[index].apply {
                // Setting the tag here is what lets the selection index find this product again.
                tag = index
                bind(getPeriodLabel(product.productId), product.price ?: "", duration, extra, monthly)
            }
        }

        if (showExtraProducts) {
            extraProducts?.forEachIndexed { index, product ->
                val hasBestPrice = product.productId in cheapestIds
                val extra = if (hasBestPrice) "最划算" else null
                val monthly = formatMonthlyPrice(product)
                val duration = if (monthly == null) getDurationLabel(product.productId) else ""
                // Extra products fill the buttons after the three subscription slots.
                val offset = 3 + index

                buttons[offset].apply {
                    tag = offset
                    bind(getPeriodLabel(product.productId), product.price ?: "", duration, extra, monthly)
                }
            }
        }

        postLayoutAdjust()
    }

    private fun loadData() {
        // This is only a warning; the product requests still go out.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast("Network is not available!")
        }

        if (memberProducts == null) {
            HwSubscriber.getInstance().loadSubscriptionProducts(this, productsCallback)
        }
        if (showExtraProducts && extraProducts == null) {
            HuaweiSubscriptionManager.getInstance().loadExtraProducts(this, extraProductsCallback)
        } else if (memberProducts != null && extraProducts != null) {
            bindProductPrices()
        }
        updateExpireText()

        // The first selection is the button of the currently valid subscription, or btnPrice3 when
        // there is none or the id is not matched.
        if (selectedButton == null) {
            val record = PurchaseRepository.getInstance().getCurrentRecord()
            val button = if (record != null && record.isValid) {
                when (record.productId) {
                    "com.ou.wordtree.member1" -> binding.btnPrice1
                    "com.ou.wordtree.member2" -> binding.btnPrice2
                    "com.ou.wordtree.member3" -> binding.btnPrice3
                    else -> binding.btnPrice3
                }
            } else {
                binding.btnPrice3
            }
            onPriceSelected(button)
        } else {
            // An existing selection is kept and its views are refreshed against the latest data.
            updateTipPanels()
            updateBuyButton()
            updateTipText()
        }
    }

    private fun getDurationLabel(productId: String): String = when (productId) {
        "com.ou.wordtree.member1" -> "1" + getString(R.string.month)
        "com.ou.wordtree.member2" -> "3" + getString(R.string.months)
        "com.ou.wordtree.member3" -> "1" + getString(R.string.year)
        PackageNames.MEMBER6_PACKAGE -> "1" + getString(R.string.year)
        PackageNames.MEMBER8_PACKAGE -> "2" + getString(R.string.year)
        PackageNames.MEMBER9_PACKAGE -> "3" + getString(R.string.year)
        PackageNames.MEMBER10_PACKAGE -> "5" + getString(R.string.year)
        else -> ""
    }

    /**
     * These month counts drive both the best-price comparison and the per-month text; unknown ids
     * give null.
     */
    private fun getMonthCount(productId: String): Int? = when (productId) {
        "com.ou.wordtree.member1" -> 1
        "com.ou.wordtree.member2" -> 3
        "com.ou.wordtree.member3" -> 12
        PackageNames.MEMBER6_PACKAGE -> 12
        PackageNames.MEMBER8_PACKAGE -> 24
        PackageNames.MEMBER9_PACKAGE -> 36
        PackageNames.MEMBER10_PACKAGE -> 60
        else -> null
    }

    private fun getPeriodLabel(productId: String): String = when (productId) {
        "com.ou.wordtree.member1" -> "连续包月"
        "com.ou.wordtree.member2" -> "连续包季"
        "com.ou.wordtree.member3" -> "连续包年"
        PackageNames.MEMBER6_PACKAGE -> if (useMonthlyLabels) "12个月会员" else "1年会员"
        PackageNames.MEMBER8_PACKAGE -> if (useMonthlyLabels) "24个月会员" else "2年会员"
        PackageNames.MEMBER9_PACKAGE -> if (useMonthlyLabels) "36个月会员" else "3年会员"
        PackageNames.MEMBER10_PACKAGE -> if (useMonthlyLabels) "60个月会员" else "5年会员"
        else -> ""
    }

    /**
     * For example, member2 at 30.0 gives "包季会员，30元/季，相当于10元/月", with "连续" added in front when
     * canUseHw is true.
     */
    private fun buildPriceTip(productId: String, priceTag: String, priceValue: Float): String {
        val priceText = formatPrice(priceValue)
        val hasHw = HwMemberLauncher.canUseHw()

        return when (productId) {
            "com.ou.wordtree.member1" -> "${if (hasHw) "连续" else ""}包月会员，${priceText}元/月"
            "com.ou.wordtree.member2" -> "${if (hasHw) "连续" else ""}包季会员，${priceText}元/季，相当于${formatPrice(priceValue / 3f)}元/月"
            "com.ou.wordtree.member3" -> "${if (hasHw) "连续" else ""}包年会员，${priceText}元/年，相当于${formatPrice(priceValue / 12f)}元/月"
            PackageNames.MEMBER6_PACKAGE -> "${getPeriodLabel(productId)}，${priceText}元，相当于${formatPrice(priceValue / 12f)}元/月"
            PackageNames.MEMBER8_PACKAGE -> "${getPeriodLabel(productId)}，${priceText}元，相当于${formatPrice(priceValue / 24f)}元/月"
            PackageNames.MEMBER9_PACKAGE -> "${getPeriodLabel(productId)}，${priceText}元，相当于${formatPrice(priceValue / 36f)}元/月"
            PackageNames.MEMBER10_PACKAGE -> "${getPeriodLabel(productId)}，${priceText}元，相当于${formatPrice(priceValue / 60f)}元/月"
            else -> ""
        }
    }

    /**
     * Whole values lose their decimals (12.0 → "12"); other values get one HALF_UP-rounded decimal
     * (8.25 → "8.3"), formatted in the default locale.
     */
    private fun formatPrice(value: Float): String {
        return if (value % 1 == 0f) {
            value.toInt().toString()
        } else {
            String.format("%.1f", value)
        }
    }

    /**
     * A member sees the thank-you expiry text in the archive color; a non-member with a date sees
     * the expiry text in red; with no date the line is cleared.
     */
    private fun updateExpireText() {
        val limitChecker = LimitChecker.getInstance()
        val expiry = limitChecker.expiryDate
        if (expiry != null) {
            if (limitChecker.isMember) {
                binding.tvExpire.text = getString(R.string.sub_expire_thank_format, limitChecker.expiryText)
                binding.tvExpire.setTextColor(ColorUtils.getColor(this, R.color.subscription_archive))
            } else {
                binding.tvExpire.text = getString(R.string.sub_expire_format, limitChecker.expiryText)
                binding.tvExpire.setTextColor(ColorUtils.getColor(this, R.color.color_red))
            }
        } else {
            binding.tvExpire.text = null
        }
    }

    /**
     * A modal that cannot be dismissed by touch or back. Only the positive button runs the aggreed
     * callback, and a tap on the terms link inside the message opens the terms URL.
     */
    fun showAgreementDialog(fromActivity: Activity, aggreed: () -> Unit) {
        val builder = MaterialDialog(fromActivity)
            .cancelOnTouchOutside(false)
            .cornerRadius(2f)
            .cancelable(false)
        builder.getActionButton(WhichButton.NEGATIVE).updateTextColor(ColorUtils.getColor(TEApplication.appContext, R.color.color_718af7))
        builder.getActionButton(WhichButton.POSITIVE).updateTextColor(ColorUtils.getColor(TEApplication.appContext, R.color.email_blue))
        builder.title(R.string.subscription_warm_tips)
        builder.message(R.string.subscription_agreement_summary) {
            html { s ->
                if (s == fromActivity.getString(R.string.subscription_service_terms)) {
                    LinkOpener.openLink(fromActivity, s, AgreementUrls.termsUrl)
                }
            }
            lineSpacing(1.2f)
        }
        builder.positiveButton(R.string.subscription_agree_and_continue) {
            builder.dismiss()
            aggreed.invoke()
        }
        builder.negativeButton(R.string.subscription_no_agreement) { builder.dismiss() }
        builder.show()
    }

    private fun purchaseProduct(productId: String) {
        HwSubscriber.getInstance().purchase(productId, this@HwMemberActivity, this@HwMemberActivity)
    }

    private fun ensureAgreed(): Boolean {
        // The checkbox is required only while otherPanel2 is showing, which happens for
        // subscription selections when canUseHw is false. The toast text depends on whether an
        // extra product is selected.
        if (!binding.otherPanel2.isNotVisible() && !binding.agreeCheck.isSelected) {
            binding.otherPanel2.shakeHorizontally()
            val index = selectedButton?.tag as? Int ?: -1
            ToastUtils.showToast(
                if (index in 3..5) R.string.stripe_buy_shengming else R.string.new_member_hw_agree_notice,
            )
            return false
        }
        return true
    }

    override fun onResult(productId: String?, success: Boolean) {
        // Refreshed whatever the outcome, so the buy button disables again for the subscription
        // the user now holds.
        updateExpireText()
        updateBuyButton()
        if (success) {
            ToastUtils.showToast(R.string.subscription_purchase_complete_thanks)
            AnalyticsUtils.logEvent("memberPurchaseSucceed")
            // On success the screen closes first, and then the subscription info is refreshed in
            // the background.
            popBack()
            SubscriptionInfoManager.getInstance().refreshAsync()
        }

        LogSwitch.isLogEnabled()
    }

    private fun showWaitToast() {
        ToastUtils.showToast(R.string.google_play_not_login)
    }

    private fun toggleSelected(view: View) {
        val iconTextButton = view.parent as? IconTextButton
        iconTextButton?.let {
            it.isSelected = !it.isSelected
        }
    }

    override fun getContentView(): View
        {
            // buttons is lazy and reads binding, so it may only be touched after this assignment.
            binding = MemberBinding.inflate(layoutInflater)
            return binding.root
        }

    private companion object
}
