/*
 * Scales a bitmap so its longer side matches the given bound and the shorter side keeps the aspect
 * ratio; square bitmaps take both bounds directly.
 */
package app.ext

import android.graphics.Bitmap

fun Bitmap.scaleBitmap(maxWidth: Int, maxHeight: Int): Bitmap {
    if(width > height){
        val newWidth = maxWidth
        // Integer math truncates, so 400x300 with maxWidth 100 gives 100x75.
        val newHeight = height * newWidth / width
        return Bitmap.createScaledBitmap(this, newWidth, newHeight, true);
    }else if(width < height){
        val newHeight = maxHeight
        val newWidth = width * newHeight / height
        return Bitmap.createScaledBitmap(this, newWidth, newHeight, true);
    }else{
        return Bitmap.createScaledBitmap(this, maxWidth, maxHeight, true);
    }
}
