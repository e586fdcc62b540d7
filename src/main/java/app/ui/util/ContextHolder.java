/*
 * Process-wide holder for one Context: the static block creates the single instance, setContext
 * stores a Context, and getContext returns null until it has been set.
 */
package app.ui.util;

import android.content.Context;

public class ContextHolder {
    static ContextHolder instance;

    static {
        instance = new ContextHolder();
    }

    private Context context;

    public static ContextHolder getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
