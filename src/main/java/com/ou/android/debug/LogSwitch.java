package com.ou.android.debug;

/**
 * Logging switch for debugging
 * 
 */
public abstract class LogSwitch {

    /**
     * Always false, so DebugLog drops debug and info output.
     */
    public static boolean isLogEnabled() {
        return false;
    }
}
