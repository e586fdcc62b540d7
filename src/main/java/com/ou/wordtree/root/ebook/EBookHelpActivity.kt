/*
 * Shows a bundled HTML help page in a WebView, with a title and a back button that finishes using
 * the back animation pair. The page name comes from the caller's asset-name extra, or otherwise
 * from a language-dependent default, and is loaded from the html folder of the app assets.
 */
package com.ou.wordtree.root.ebook

import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import bindings.EBookHelpBinding
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import app.ui.util.LanguageManager

class EBookHelpActivity : BaseActivity() {

    private lateinit var binding: EBookHelpBinding

    override fun getContentViewResId(): Int = R.layout.activity_ebook_help

    override fun getNavigationTitle(): String = ""

    override fun getContentView(): View {
        binding = EBookHelpBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.titleText.text = getString(R.string.turnip)

        binding.backButton.setOnClickListener {
            finish()
            overridePendingTransition(backAnimIds[0], backAnimIds[1])
        }

        binding.webView.webViewClient = WebViewClient()
        binding.webView.settings.javaScriptEnabled = false

        // Language index 0 selects the zh-Hant page, and any other index selects the default page.
        val isZhHant = LanguageManager.getInstance().savedLanguageIndex == 0
        val featuredAssetName = if (isZhHant) {
            "EBookImportExportHelp_zh-Hant.html"
        } else {
            "EBookImportExportHelp.html"
        }

        // A non-null extra wins over the language default, and the name is appended to the asset
        // path unchanged.
        val assetName = intent.getStringExtra(EXTRA_ASSET_NAME) ?: featuredAssetName
        binding.webView.loadUrl("file:///android_asset/html/$assetName")
    }

    companion object {
        const val EXTRA_ASSET_NAME = "extra_asset_name"
    }

    override fun getBackAnimIds(): IntArray = intArrayOf(R.anim.hc_enter_l, R.anim.hc_out_r)
}
