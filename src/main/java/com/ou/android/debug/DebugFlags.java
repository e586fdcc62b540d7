/*
 * Returns fixed flags: debug build always true, tracing and profiling always false, with no setup
 * needed.
 */
package com.ou.android.debug;

public abstract class DebugFlags {

    public static final boolean isDebugBuild() {
        return true;
    }
    
    public static final boolean isTracing() {
        return false;
    }

    public static final boolean isProfiling() {
        return false;
    }
}
