/*
 * Reads the screen density from the context's resources; density is a second name for getDensity.
 */
package app.util2;

import android.content.Context;

public class DisplayUtils {
    /** Pixels per dp. */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float density(Context context) {
        return getDensity(context);
    }
}
