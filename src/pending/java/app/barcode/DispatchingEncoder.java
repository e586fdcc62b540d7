package app.barcode;

import matrix.BitMatrix;

import linear.Ean8Encoder;
import linear.UpcEEncoder;
import linear.Ean13Encoder;
import linear.UpcAEncoder;
import linear.Code39Encoder;
import linear.Code93Encoder;
import linear.Code128Encoder;
import linear.ItfEncoder;
import linear.CodabarEncoder;
import qrcode.QrCodeEncoder;
import pdf417.Pdf417Encoder;
import datamatrix.DataMatrixEncoder;
import aztec.AztecEncoder;

import java.util.Map;

/**
 * Chooses an encoder by barcode format and forwards every argument to it unchanged.
 */
public final class DispatchingEncoder implements Encoder {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) {

        // A new encoder is created on every call, so no state carries over between calls.
        Encoder encoder;
        switch (format) {
            case EAN_8:
                encoder = new Ean8Encoder();
                break;
            case UPC_E:
                encoder = new UpcEEncoder();
                break;
            case EAN_13:
                encoder = new Ean13Encoder();
                break;
            case UPC_A:
                encoder = new UpcAEncoder();
                break;
            case CODE_39:
                encoder = new Code39Encoder();
                break;
            case ITF:
                encoder = new ItfEncoder();
                break;
            case CODE_128:
                encoder = new Code128Encoder();
                break;
            case PDF_417:
                encoder = new Pdf417Encoder();
                break;
            case QR_CODE:
                encoder = new QrCodeEncoder();
                break;
            case CODE_93:
                encoder = new Code93Encoder();
                break;
            case CODABAR:
                encoder = new CodabarEncoder();
                break;
            case DATA_MATRIX:
                encoder = new DataMatrixEncoder();
                break;
            case AZTEC:
                encoder =new AztecEncoder();
                break;
            // Any format without a case here throws IllegalArgumentException before encoding
            // begins.
            default:
                throw new IllegalArgumentException("No encoder available for format " + format);
        }

        // Width, height and hints are not checked here; the chosen encoder gets them exactly as
        // passed.
        return encoder.encode(contents, format, width, height, hints);
    }
}
