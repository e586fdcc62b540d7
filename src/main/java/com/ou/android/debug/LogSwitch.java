package com.ou.android.debug;

/**
 * Logging switch for debugging
 * 
 */
public abstract class LogSwitch {

    /**
     * Called first when the application starts its modules. The switch is fixed (see
     * isLogEnabled), so there is no stored state to read here.
     */
    public static void init() {
    }

    /**
     * Always false, so DebugLog drops debug and info output.
     */
    public static boolean isLogEnabled() {
        return false;
    }
}
