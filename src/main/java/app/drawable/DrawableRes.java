/*
 * Exposes one int constant, assigned once when the class initializes.
 */
package app.drawable;

public abstract class DrawableRes {
    public static final int drawableId;

    static {
        drawableId = 2130837534;
    }
}
