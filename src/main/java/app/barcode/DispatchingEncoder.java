/*
 * Encodes text into a BitMatrix by choosing the ZXing writer for the requested format and passing
 * every argument on to it. Raw hint keys are first converted by constant name to ZXing's
 * EncodeHintType. A new writer is created on each call.
 */
package app.barcode;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.UPCEWriter;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.aztec.AztecWriter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import java.util.EnumMap;
import java.util.Map;

/**
 * Chooses an encoder by barcode format and forwards every argument to it.
 */
public final class DispatchingEncoder implements Encoder {

    /**
     * WriterException here is ZXing's, imported by name, which takes precedence over the class of
     * the same name in this package.
     */
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException {

        Writer encoder;
        switch (format) {
            case EAN_8:
                encoder = new EAN8Writer();
                break;
            case UPC_E:
                encoder = new UPCEWriter();
                break;
            case EAN_13:
                encoder = new EAN13Writer();
                break;
            case UPC_A:
                encoder = new UPCAWriter();
                break;
            case CODE_39:
                encoder = new Code39Writer();
                break;
            case ITF:
                encoder = new ITFWriter();
                break;
            case CODE_128:
                encoder = new Code128Writer();
                break;
            case PDF_417:
                encoder = new PDF417Writer();
                break;
            case QR_CODE:
                encoder = new QRCodeWriter();
                break;
            case CODE_93:
                encoder = new Code93Writer();
                break;
            case CODABAR:
                encoder = new CodaBarWriter();
                break;
            case DATA_MATRIX:
                encoder = new DataMatrixWriter();
                break;
            case AZTEC:
                encoder =new AztecWriter();
                break;
            default:
                // Any BarcodeFormat constant not listed above ends here, with no encoding
                // attempted.
                throw new IllegalArgumentException("No encoder available for format " + format);
        }

        // Width and height are not checked here. The hints' EncodeHintKey keys are handed on as
        // the encoders' EncodeHintType keys of the same name, with their values unchanged.
        Map<EncodeHintType, Object> typedHints = null;
        // A null hints map is passed on as null rather than as an empty map.
        if (hints != null) {
            typedHints = new EnumMap<>(EncodeHintType.class);
            for (Object key : hints.keySet()) {
                // Each key's toString must equal an EncodeHintType name, or valueOf throws
                // IllegalArgumentException. A null key throws NullPointerException, and of two
                // keys with the same text only the value put last is kept.
                typedHints.put(EncodeHintType.valueOf(key.toString()), hints.get(key));
            }
        }
        return encoder.encode(contents, format, width, height, typedHints);
    }
}
