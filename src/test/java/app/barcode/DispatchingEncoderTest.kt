package app.barcode

import com.google.zxing.BarcodeFormat
import org.junit.Assert.assertEquals
import org.junit.Test

class DispatchingEncoderTest {
    @Test
    fun aMarginGivenUnderTheAppsHintKeyReachesTheQrEncoder() {
        val matrix = DispatchingEncoder().encode("wordtree", BarcodeFormat.QR_CODE, 0, 0, mapOf(EncodeHintKey.MARGIN to 0))
        // a version 1 code is 21 modules wide, with no quiet zone around it
        assertEquals(21, matrix.width)
    }
}
