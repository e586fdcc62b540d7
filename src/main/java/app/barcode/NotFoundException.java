/*
 * Not-found signal that reuses one cached instance with an empty stack trace, except in test runs,
 * where each call gets a fresh instance.
 */
package app.barcode;

public final class NotFoundException extends ReusableException {
    private static final NotFoundException CACHED_INSTANCE = new NotFoundException();

    static {
        CACHED_INSTANCE.setStackTrace(EMPTY_STACK_TRACE);
    }

    private NotFoundException() {
    }

    public static NotFoundException getInstance() {
        return IN_TEST_MODE ? new NotFoundException() : CACHED_INSTANCE;
    }
}
