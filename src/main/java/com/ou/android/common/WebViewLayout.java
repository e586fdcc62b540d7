/*
 * Builds a web view that fills the layout, with a progress bar centered over it, and swaps their
 * visibility as pages load. When a page starts, the web view hides and the spinner shows; when it
 * finishes, the reverse happens. Subclasses can supply their own web view or client through the
 * two factory methods. Because initViews calls them during construction, an override runs before
 * the subclass's own fields are initialized.
 */
package com.ou.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class WebViewLayout extends RelativeLayout {

	public interface PageLoadListener {
	}

	public class LoadStateClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The page appears only once loading ends, not half-rendered.
			view.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			view.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	private WebView webView = null;
	private ProgressBar progressBar = null;

	public WebViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public WebViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private final void initViews() {
		LayoutParams webViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		LayoutParams progressParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Padding around the spinner lets its light gray background frame it.
		int padding = getResources().getDimensionPixelSize(R.dimen.middle_padding);
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
		progressBar.setPadding(padding, padding, padding, padding);
		progressBar.setBackgroundColor(Color.LTGRAY);

		webView = createWebView();
		// A client that is not a LoadStateClient loses the visibility swap.
		webView.setWebViewClient(createWebViewClient());
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // scrollbar all in drawing area
		addView(webView, webViewParams);
		// Added last so the spinner draws on top of the web view.
		addView(progressBar, progressParams);
	}

	protected WebView createWebView() {
		return new WebView(getContext());
	}

	protected WebViewClient createWebViewClient() {
		return new LoadStateClient();
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public WebView getWebView() {
		return webView;
	}

	public void setOnLoadListener(PageLoadListener listener) {
	}
}
