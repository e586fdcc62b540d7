/*
 * Draws an activity's decor view into a new bitmap and hands saving to BitmapFileUtils, which
 * writes PNG.
 */
package app.util2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Screenshots of the current screen.
 */
public class ImageUtils {
    /** The activity's window content drawn into a bitmap. */
    public static Bitmap captureScreenshot(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Clamped to at least 1 pixel: createBitmap rejects a zero size, which a view not yet laid
        // out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return BitmapFileUtils.saveBitmap(bitmap, path);
    }
}
