/*
 * Shows one of three agreement documents in a WebView, picked by the int extra "Privacy_Type_Id".
 * A value of 0 gives the privacy policy, 1 the terms and 2 the user agreement. The same number
 * picks the navigation title. Any other value leaves the title empty and loads nothing. A progress
 * bar stays visible until the page finishes loading.
 */
package com.ou.wordtree.root.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ou.smaclient.R;
import com.ou.wordtree.common.BaseActivity;

import config.AgreementUrls;

public class PrivacyActivity extends BaseActivity {
  /**
   * The three URLs are read once, when the class is initialised, and shared by every instance.
   */
  private static final String policyUrl = AgreementUrls.getPrivacyPolicyUrl();
  private static final String termsUrl = AgreementUrls.getTermsUrl();
  private static final String agreementUrl = AgreementUrls.getUserAgreementUrl();
  private int privacyType;

  @Override
  protected int getContentViewResId() {
    return R.layout.activity_privacy;
  }

  @Override
  protected String getNavigationTitle() {
    if (privacyType == 0)
      return getString(R.string.menu_privacy);
    if (privacyType == 1)
      return getString(R.string.menu_terms);
    if (privacyType == 2)
      return getString(R.string.agreement);
    else
      return "";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle extras = getIntent().getExtras();
    // Bundle.getInt returns 0 when the key is absent, so a missing extra shows the privacy policy.
    privacyType = extras.getInt("Privacy_Type_Id");
    String url = null;

    WebView webview = findViewById(R.id.webview);
    final ProgressBar progressBar = findViewById(R.id.progressBar);

    if (privacyType == 0)
      url = policyUrl;
    else if (privacyType == 1)
      url = termsUrl;
    else if (privacyType == 2)
      url = agreementUrl;

    // Only onPageFinished is overridden; it hides the progress bar once a page has loaded.
    WebViewClient withProgressBar = new WebViewClient() {
      @Override
      public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        progressBar.setVisibility(View.GONE);
      }
    };
    webview.setWebViewClient(withProgressBar);

    if (url != null) {
      webview.loadUrl(url);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

}
