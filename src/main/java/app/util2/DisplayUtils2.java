package app.util2;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class DisplayUtils2 {

    /**
     * Find the shortest side of the screen of the device and construct the conversion from
     * the device's default density
     *
     * @param context   Context object for the application
     * @param divisions Number of divisions across the screen
     * @return Dimension of the given section of the screen in dp
     */
    public static float getDisplayDimensionDp(final Context context, final int divisions) {
        final WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null == manager) {
            return 1; // For some reason no window manager is set.
        }

        final Display display = manager.getDefaultDisplay();

        if (divisions <= 0)
            throw new IllegalArgumentException();

        Point bounds = new Point();

        getRealSize(display, bounds);
        int w = bounds.x;
        int h = bounds.y;

        // Integer pixels; the division below is done in float because density is float.
        int smallerDimension = w < h ? w : h;

        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        final float displayDimension = smallerDimension / metrics.density / divisions;
        return displayDimension;
    }

    /**
     * Every reflection failure is rethrown unchecked with the cause attached.
     */
    public static void getRealSize(Display display, Point size) {
        try {
            // If the lookup in initReflection failed, getSizeMethod is null and this throws
            // NullPointerException, which is not caught here.
            getSizeMethod.invoke(display, size);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new RuntimeException("Reflected method failed!", e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException("Reflected method failed!", e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new RuntimeException("Reflected method failed!", e);
        }
    }

    private static Object[] EMPTY_ARGS = new Object[]{};
    private static Method getRotationMethod;
    private static Method getSizeMethod;

    static {
        initReflection();
    }

    /**
     * Runs once at class load; a missing method silently leaves its field null.
     */
    private static void initReflection() {
        try {
            getRotationMethod = Display.class.getMethod("getRotation", new Class[]{});
            //noinspection JavaReflectionMemberAccess
            getSizeMethod = Display.class.getMethod("getSize", Point.class);
        } catch (NoSuchMethodException e) {
            // pass
        }
    }

}
