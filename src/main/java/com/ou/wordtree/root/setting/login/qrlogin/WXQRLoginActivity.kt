/*
 * Shows a QR code image passed in by the caller and closes itself once a user is logged in.
 * onCreate decodes the byte array from the KEY_QR_CODE_BYTES extra into the image view and leaves
 * the view empty when the extra is missing. It then schedules closeIfLoggedIn through
 * delayedRunner. onDestroy cancels that runner so the check cannot pop a destroyed screen, and
 * pressing back tells WxLoginManager to cancel the login.
 */
package com.ou.wordtree.root.setting.login.qrlogin

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import app.bindings.WxQrLoginBinding
import timer.DelayedRunner
import app.util2.BitmapFileUtils
import com.ou.wordtree.common.BaseActivity as TEActivity
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import wxlogin.WxLoginManager

/**
 * 扫码登录Activity
 */
class WXQRLoginActivity : TEActivity() {
    private lateinit var binding: WxQrLoginBinding

    private val delayedRunner = DelayedRunner(1000)

    override fun getContentViewResId(): Int {
        return com.ou.wordtree.R.layout.wx_qr_login
    }

    override fun getContentView(): View {
        binding = WxQrLoginBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun getNavigationTitle(): String {
        return "扫码登录"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = intent.extras
        if (bundle != null) {
            val qrBytes = bundle.getByteArray("KEY_QR_CODE_BYTES")
            if (qrBytes != null) {
                val bitmap = BitmapFileUtils.decodeBytes(qrBytes)
                binding.ivQrCode.setImageBitmap(bitmap)
            }
        }

        delayedRunner.schedule { closeIfLoggedIn() }
    }

    override fun onDestroy() {
        delayedRunner.cancel()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // notify {@link WxLoginManager}
            WxLoginManager.getLazyInstance().cancelLogin()
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun closeIfLoggedIn() {
        // A non-null current user id is taken as a finished login; while it is null the screen
        // stays open.
        if (DcsUserManager.instance.currentUserId != null) {
            popBack()
        }
    }
}
