package com.ou.android.debug;

/**
 * Fixed build flags: the store channel is not read from the manifest.
 */
public abstract class BuildFlags {
    public static final boolean isChannelEnabled() {
        return false;
    }
}
