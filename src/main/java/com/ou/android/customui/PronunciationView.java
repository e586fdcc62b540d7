/*
 * Displays a string in a web view, wrapped in a page whose body font is the bundled GentiumPlus
 * italic font from the app assets. Scroll bars are turned off and touches are not handled here, so
 * the view acts as a static text label.
 */
package com.ou.android.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class PronunciationView extends WebView {

    private Context context;

    public PronunciationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        hideScrollBars(context);
    }

    public PronunciationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        hideScrollBars(context);
    }

    private String buildHtml(Context context, String text) {
        String html = "";
        // The text is inserted as raw HTML without escaping, so any markup in it is interpreted,
        // and a null text becomes the string null.
        return html.concat("<html><head>").
                concat("<meta http-equiv=\"content-type\" content=\"text/html;charset=UTF-8\">").
                concat("<style>").
                concat("@font-face {").
                concat("font-family: 'myFont';").
                concat(" src: url('file:///android_asset/fonts/GentiumPlus-I.ttf');").
                concat("}").
                concat("body {").
                concat("font-family: 'myFont';").
                concat("}").
                concat("</style>").
                concat("</head><body>").
                concat(String.valueOf(text)).
                concat("</body></html>");
    }

    private void hideScrollBars(Context context) {
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves every touch unhandled, so the page neither scrolls nor reacts and
        // the event passes to the parent.
        return false;
    }

    public void setText(String text) {
        // The utf-8 encoding matches the charset declared in the page's meta tag. The asset base URL
        // lets the page load the bundled font.
        loadDataWithBaseURL("file:///android_asset/", buildHtml(context, text), "text/html", "utf-8", null);
    }
}
