/*
 * Singleton that reports the display's height-to-width ratio, taken from the stored Context's
 * display metrics, and that ratio divided by 1.5.
 */
package app.ui.util;

import android.content.Context;

public class DisplayHelper {
    private static DisplayHelper instance;

    static {
        instance = new DisplayHelper();
    }

    public static DisplayHelper getInstance() {
        return instance;
    }

    private Context context;


    /**
     * setContext must run first. For a 1920 by 1080 display this gives about 1.778, and
     * getScaledAspectRatio gives about 1.185.
     */
    public float getAspectRatio() {
        return (float) getContext().getResources().getDisplayMetrics().heightPixels / (float) getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public float getScaledAspectRatio(){
        return getAspectRatio()/1.5f;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
