package image

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.ui.util.ContextHolder
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import request.ImageRequest

/**
 * Draws an ImageRequest at once, on the calling thread. A Url becomes its QR code (ZXing), the
 * form in which the pay page shows an order's pay link; null when it cannot be encoded.
 */
object ImageLoader {
    private const val SIZE = 600

    fun load(request: ImageRequest): Drawable? {
        return when (request) {
            is ImageRequest.Url -> qrCode(request.url)
        }
    }

    private fun qrCode(text: String): Drawable? {
        val matrix = try {
            QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE)
        } catch (e: WriterException) {
            return null
        } catch (e: IllegalArgumentException) {
            return null
        }
        val pixels = IntArray(SIZE * SIZE) { i -> if (matrix.get(i % SIZE, i / SIZE)) Color.BLACK else Color.WHITE }
        val bitmap = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888)
        return BitmapDrawable(ContextHolder.getInstance().context.resources, bitmap)
    }
}
