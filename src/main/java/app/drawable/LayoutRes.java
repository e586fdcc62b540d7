/*
 * Exposes one int constant, assigned once when the class initializes.
 */
package app.drawable;

public abstract class LayoutRes {
    public static final int layoutId;

    static {
        layoutId = 2131230834;
    }
}
