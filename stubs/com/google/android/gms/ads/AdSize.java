// Stand-in for Google Mobile Ads (play-services-ads, AdMob), which is not served here: only the
// members the app calls. It loads nothing from outside.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    /** Full width, height chosen by the screen (-1 / -2 as in the SDK). */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** An anchored banner of the given width in dp: 50 dp high, 90 dp on tablets (width >= 728). */
    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, width >= 728 ? 90 : 50);
    }

    public int getWidthInPixels(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return width < 0 ? context.getResources().getDisplayMetrics().widthPixels : Math.round(width * density);
    }

    public int getHeightInPixels(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((height < 0 ? 50 : height) * density);
    }
}
