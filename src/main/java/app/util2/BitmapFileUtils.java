package app.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.ou.android.debug.DebugLog;

/**
 * Bitmaps read from and written to files (PNG).
 */
public class BitmapFileUtils {
    /** Null when the file is missing or not an image. */
    public static Bitmap loadBitmap(String path) {
        if (path == null || !new File(path).exists()) return null;
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Loaded at a sample size that keeps the width at least maxWidth (0 for no limit), and no
     * more than maxHeight (0 for no limit).
     */
    public static Bitmap loadScaledBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while ((maxWidth > 0 && opts.outWidth / (sample * 2) >= maxWidth)
                || (maxHeight > 0 && opts.outHeight / sample > maxHeight)) {
            sample *= 2;
        }
        BitmapFactory.Options load = new BitmapFactory.Options();
        load.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, load);
    }

    public static Bitmap decodeBytes(byte[] bytes) {
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Writes the bitmap as PNG; false when it could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) return false;
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            DebugLog.logError("BitmapFileUtils saveBitmap failed: " + e);
            return false;
        }
    }
}
