/*
 * Shows one web page in a WebView, with a toolbar title and an up button, using intent extras read
 * in onCreate. onCreate loads KEY_LINK if it is present and attaches WebLinkPageClient, which
 * hides the progress bar when a page finishes. onStart then shows the KEY_TITLE text in the action
 * bar. The up button and the back key both end in onKeyDown, which finishes the activity with the
 * back animation pair.
 */
package com.ou.wordtree.root.setting

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.ou.wordtree.R

class WebLinkActivity : AppCompatActivity() {
    private var title: String? = null
    private var link: String? = null

    /**
     * Index 0 is passed as the enter animation and index 1 as the exit animation.
     */
    private fun getBackAnimIds(): IntArray {
        return intArrayOf(R.anim.back_anim_pop_0, R.anim.back_anim_pop_1)
    }

    fun getContentViewResId(): Int {
        return R.layout.web_link
    }

    fun getNavigationTitle(): String {
        // Falls back to Link when no KEY_TITLE extra was given.
        return title ?: "Link"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewResId())
        // Extras are required, so starting the activity without any throws here.
        val bundle = getIntent().getExtras()!!
        title = bundle.getString("KEY_TITLE")
        link = bundle.getString("KEY_LINK")
        val webView = findViewById<WebView>(R.id.web_view)
        val bar = findViewById<ProgressBar>(R.id.progress_bar)
        val httpUrl = link
        // Without KEY_LINK the WebView stays empty and the progress bar keeps showing.
        if (httpUrl != null) {
            webView.setWebViewClient(WebLinkActivity.WebLinkPageClient(bar))
            webView.loadUrl(httpUrl)
        }
        // The toolbar is optional. Without it no support action bar is set, and onStart skips the
        // up button and title.
        if (findViewById<View>(R.id.toolbar) != null) {
            val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
            setSupportActionBar(toolbar)
            toolbar.setOnMenuItemClickListener({ item -> onOptionsItemSelected(item) })
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // finish comes before overridePendingTransition so the back animations apply to this
            // exit. The key event still goes to super afterwards.
            finish()
            overridePendingTransition(getBackAnimIds()[0], getBackAnimIds()[1])
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var selected = false
        if (item.getItemId() == android.R.id.home) {
            selected = true
            // The up arrow reuses the back-key path with a synthetic key-down event.
            onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        } else {
            selected = super.onOptionsItemSelected(item)
        }
        return selected
    }

    override fun onStart() {
        super.onStart()
        val supportActionBar = getSupportActionBar()
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
        }
        refreshTitle()
    }

    fun refreshTitle() {
        val supportActionBar = getSupportActionBar()
        if (supportActionBar != null) {
            supportActionBar.setTitle(getNavigationTitle())
        }
    }

    class WebLinkPageClient : WebViewClient {
        private val bar: ProgressBar

        constructor(bar: ProgressBar) : super() {
            this.bar = bar
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The bar is hidden after any finished page, and this client never shows it again.
            bar.setVisibility(View.GONE)
        }
    }
}
