/*
 * A checked exception carrying an optional message and no other state.
 */
package app.barcode;

public final class WriterException extends Exception {
    public WriterException() {
    }

    public WriterException(String message) {
        super(message);
    }
}
