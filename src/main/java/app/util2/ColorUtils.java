/*
 * Resolves a color resource to its packed ARGB int through ContextCompat.
 */
package app.util2;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ColorUtils {
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
