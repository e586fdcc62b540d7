package app.webview.security;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Holds static helpers only; the class is abstract so it is never instantiated directly.
 */
public abstract class WebViewSecurity {

    /** Disable access to content:// URLs. */
    public static void disableContentAccess(WebSettings settings) {
        settings.setAllowContentAccess(false);
    }

    /** Prevent WebView from accessing the local filesystem via file:// URIs. */
    public static void disableFileAccess(WebSettings settings) {
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        // Universal access would let file: pages reach any origin, so it is turned off together
        // with the file-URL flag.
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    /** Remove the searchBoxJavaBridge_ and accessibility JavaScript interfaces. */
    public static void removeJavascriptBridges(WebView webView) {
        // Older Android versions register these three interfaces themselves; removing them keeps
        // them out of page JavaScript.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    /** No-op. */
    public static void applyPlaceholderSettings(WebSettings settings) {
    }

    /** Disable geolocation API. */
    public static void disableGeolocation(WebSettings settings) {
        settings.setGeolocationEnabled(false);
    }

    /** Block HTTP sub-resources on HTTPS pages. */
    public static void restrictMixedContent(WebSettings settings) {
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    /** Apply all hardening to the WebView: disable file access, remove bridges,
     *  geolocation, mixed content blocking, content access. */
    public static void hardenWebView(WebView webView) {
        // Call before the first page loads so that page already runs under these settings.
        WebSettings settings = webView.getSettings();

        disableFileAccess(settings);
        removeJavascriptBridges(webView);
        applyPlaceholderSettings(settings);
        disableGeolocation(settings);
        restrictMixedContent(settings);
        disableContentAccess(settings);
    }
}
