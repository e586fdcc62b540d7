/*
 * Contract for turning contents, a format, a size and raw-typed hints into a BitMatrix.
 */
package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

public interface Encoder {
    BitMatrix encode(String s, BarcodeFormat a, int i, int j, Map map) throws WriterException;
}
