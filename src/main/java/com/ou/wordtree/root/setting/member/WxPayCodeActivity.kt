/*
 * Shows an order's name, number, price and payment QR code, all taken from intent extras, and
 * schedules order-status checks on a delayed runner. The checks stop when the order succeeds, is
 * deleted or the attempt cap is reached. A successful status swaps the two panels and refreshes
 * subscription info. The hardware back key goes through popBack, which asks whether payment was
 * completed while panelFinished is not visible. The runner is cancelled in onDestroy.
 */
package com.ou.wordtree.root.setting.member

import com.ou.wordtree.R
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import bindings.WxPayCodeBinding
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.managers.dcs.order.OrderManager
import com.ou.wordtree.managers.dcs.order.OrderState
import com.ou.wordtree.managers.dcs.order.OrderStatus
import com.ou.wordtree.managers.subscription.SubscriptionInfoManager
import app.dialog.Dialogs
import app.dialog.FileUtils
import app.ext.isNotVisible
import app.ext.setGoneOrVisible
import image.ImageLoader
import request.ImageRequest
import timer.DelayedRunner
import app.util2.ToastUtils

class WxPayCodeActivity : BaseActivity() {

    private lateinit var binding: WxPayCodeBinding

    private var qrCodeUrl: String? = null
    private var orderNumber: String? = null
    private var orderName: String? = null
    private var orderPrice: String? = null

    override fun getContentView(): View {
        binding = WxPayCodeBinding.inflate(
            layoutInflater
        )
        return binding.root
    }

    override fun getNavigationTitle(): String {
        return "订单支付"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Every extra is optional. A missing bundle or key leaves that field null, so its text
        // view shows empty and no QR image is loaded.
        val extra = intent.extras
        if (extra != null) {
            qrCodeUrl = extra.getString("KEY_QR_CODE_URL")
            orderNumber = extra.getString("KEY_ORDER_NUMBER")
            orderName = extra.getString("KEY_ORDER_NAME")
            orderPrice = extra.getString("KEY_ORDER_PRICE")
        }

        binding.orderNameView.text = orderName
        binding.orderNumberView.text = orderNumber
        binding.orderPriceView.text = orderPrice

        val url = qrCodeUrl
        if (url != null) {
            // ImageLoader.load returns the Drawable directly here, and a null result leaves the
            // image view cleared.
            val dr: Drawable? = ImageLoader.load(ImageRequest.Url(url))
            binding.qrCodeView.setImageDrawable(dr)
        }

        binding.backButton.setOnClickListener { onBackClick(it) }

        // These two flags are the reverse of those in showPaidState. popBack reads panelFinished's
        // visibility to decide whether to ask about payment, so change both together.
        binding.panelPrePay.setGoneOrVisible(false)
        binding.panelFinished.setGoneOrVisible(true)

        beginPolling()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the runner here ties scheduled status checks to the activity's lifetime.
        poller.cancel()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key gets the same payment question as popBack, and returning true
        // consumes the event.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            popBack() // interceptor
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun popBack() {
        val finishedPanel = binding.panelFinished
        if (finishedPanel.isNotVisible()) {
            // The callbacks are passed in this order: enableSubscription refreshes subscription
            // info and stays on the page, stayOnPage does nothing, and popBackConfirmed leaves the
            // page.
            Dialogs.showConfirmWithCallbacks(
                "请问您是否已经完成了支付？",
                null,
                "已经完成支付", "未完成",
                this,
                { enableSubscription() },
                { stayOnPage() },
                { popBackConfirmed() }
            )

        } else {
            super.popBack()
        }
    }

    private fun onBackClick(view: View) {
        // The on-screen back button calls the base popBack directly, so it never shows the payment
        // question.
        super.popBack()
    }
    // Button Action >>>

    private fun popBackConfirmed() {
        super.popBack()
    }

    private fun enableSubscription() {
        val instance = com.ou.wordtree.managers.subscription.SubscriptionInfoManager.getInstance()
        instance.refreshAsync(true)
    }

    private fun stayOnPage() {
    }

    private fun doNothing() {
    }

    // Polling mechanism
    private val maxPollCount = 10
    /**
     * These properties are set at construction, so they exist before onCreate calls beginPolling,
     * even though they are declared after it.
     */
    private var pollCount: Int = 0
    private val poller = DelayedRunner(10000)
    fun beginPolling() {
        FileUtils.runOrElse(
            {
                scheduleStatusPoll()
            },
            {
                // noop
                doNothing()
            })
    }

    private fun scheduleStatusPoll() {
        poller.schedule {
            pollOrderStatus()
        }
    }

    private fun pollOrderStatus() {
        // The counter rises before each request, so attempts 1 through 10 go out. The eleventh
        // call finds pollCount at 10, cancels the runner and returns.
        if (pollCount >= maxPollCount) {
            poller.cancel() // STOP
            return
        } else {
            pollCount++
        }

        // For example, the third attempt shows "refresh order status:3/10".
        ToastUtils.info("refresh order status:${pollCount}/${maxPollCount}")
        // A null order number still uses up an attempt, because the counter was already raised.
        val orderNumber: String = orderNumber ?: return
        OrderManager.getInstance().refreshOrderStatus(orderNumber) { success, message, status ->
            handleOrderStatus(
                success,
                message,
                status
            )
        }
    }

    private fun handleOrderStatus(extra: Boolean, message: String?, status: OrderStatus?) {
        if (extra && status != null) {
            // fromValue can give null. The toast then gets null and the when falls through to
            // else.
            val statusEnum = OrderState.fromValue(status.status)
            ToastUtils.info(statusEnum?.name)
            when (statusEnum) {
                // Initial and unmatched states leave the runner untouched.
                OrderState.Initial -> {
                }
                OrderState.Succeed -> {
                    poller.cancel()
                    // The panel swap goes through FileUtils.runAsync instead of running inline.
                    FileUtils.runAsync {
                        showPaidState()
                    }
                    SubscriptionInfoManager.getInstance().refreshAsync(true)
                }
                OrderState.Deleted -> {
                    poller.cancel()
                }
                else -> {
                }
            }
        } else {
            // A failed refresh or a null status only shows the message and does not cancel the
            // runner.
            ToastUtils.info(message)
        }
    }

    private fun showPaidState() {
        binding.panelPrePay.setGoneOrVisible(true)
        binding.panelFinished.setGoneOrVisible(false)
    }

    override fun getContentViewResId(): Int {
        return R.layout.wx_pay_code
    }

}
