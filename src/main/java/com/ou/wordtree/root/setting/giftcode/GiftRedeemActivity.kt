/*
 * Lets the user type a gift code and redeem it for golds. onCreate wires the redeem button and a
 * text watcher. Every text change and every onStart runs updateRedeemButton, which sets the
 * button's enabled state and label from isRedeemPending. A click trims the code, disables the
 * button, shows a progress dialog and hands the code to GiftCodeManager. The callback goes to
 * onRedeemResult, which dismisses the dialog and either stores and announces the golds or shows
 * the failure message.
 */
package com.ou.wordtree.root.setting.giftcode

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.ad.AdManager
import app.bindings.GiftRedeemBinding
import app.util2.ColorUtils
import app.util2.LoadingUtils
import app.util2.ToastUtils
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity as TEActivity
import com.ou.wordtree.managers.dcs.gift.GiftCodeManager
import com.ou.wordtree.managers.dcs.gift.GiftGolds
import text.util.trimWhitespace

class GiftRedeemActivity : TEActivity() {
    private lateinit var binding: GiftRedeemBinding

    override fun getContentViewResId(): Int {
        return R.layout.gift_redeem
    }

    override fun getContentView(): View {
        binding = GiftRedeemBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun getNavigationTitle(): String {
        return getString(R.string.settings_gift_title)
    }

    override fun getBottomNavigationBgColor(): Int {
        return ColorUtils.getColor(this, R.color.common_background)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.btnRedeem.setOnClickListener { view -> onRedeemClick(view) }
        binding.etGiftCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onCodeChanged()
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun onStart() {
        super.onStart()
        updateRedeemButton()
    }

    private fun onCodeChanged() {
        updateRedeemButton()
    }

    private fun isRedeemPending(): Boolean {
        return false
    }

    private fun onRedeemClick(view: View) {
        // A null text ends the click here; otherwise surrounding whitespace is removed, so a code
        // of only spaces becomes empty and is dropped by the next check.
        val code = binding.etGiftCode.text?.toString()?.trimWhitespace() ?: return
        if (code.isEmpty()) return

        // The button stays disabled after the result arrives; it is turned back on only when
        // updateRedeemButton runs again on the next text change or onStart.
        binding.btnRedeem.isEnabled = false
        LoadingUtils.showProgress(this, getString(R.string.settings_gift_redeeming))

        GiftCodeManager.getInstance().redeem(code) { isSuccess, msg, data ->
            onRedeemResult(isSuccess, msg, data)
        }
    }

    private fun onRedeemResult(isSuccess: Boolean, msg: String?, data: List<GiftGolds>?) {
        LoadingUtils.dismissProgressDialog()
        if (isSuccess) {
            // Only the first entry's golds count; a success with a null or empty list, or a null
            // golds value, stores nothing and shows no toast.
            val golds = data?.firstOrNull()?.golds
            if (golds != null) {
                AdManager.getInstance().setGolds(golds)
                ToastUtils.showToast(getString(R.string.settings_gift_reward, golds))
            }
        } else {
            // A server message takes priority; the generic failure text is used only when msg is
            // null.
            ToastUtils.showToast(msg ?: getString(R.string.settings_gift_failed))
        }
    }

    private fun updateRedeemButton() {
        val isPending = isRedeemPending()
        if (isPending) {
            binding.btnRedeem.isEnabled = false
            binding.btnRedeem.text = getString(R.string.settings_gift_redeem_pending)
        } else {
            binding.btnRedeem.isEnabled = true
            binding.btnRedeem.text = getString(R.string.settings_gift_redeem)
        }
    }
}
