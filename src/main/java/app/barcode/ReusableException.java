/*
 * Base for exceptions that skip stack capture, because fillInStackTrace does nothing and returns
 * null. IN_TEST_MODE is true when the surefire test class-path system property is set.
 */
package app.barcode;

public abstract class ReusableException extends Exception {
    protected static boolean IN_TEST_MODE;
    protected static final StackTraceElement[] EMPTY_STACK_TRACE;

    static {
        IN_TEST_MODE = System.getProperty("surefire.test.class.path") != null;
        EMPTY_STACK_TRACE = new StackTraceElement[0];
    }

    ReusableException() {
    }

    @Override
    public final synchronized Throwable fillInStackTrace() {
        return null;
    }
}
