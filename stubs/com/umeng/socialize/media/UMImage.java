/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): a plain share
 * board (a list dialog of the platforms) and a share that hands the text to the platform's app when
 * it is installed, otherwise reports an error. Only the members the app calls.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
