/*
 * Loads the native library wordtree_secure when the class initializes and exposes a single native
 * static method, nativePart, alongside one shared instance.
 */
package com.ou.android.security.bridge;

/**
 * Bridge to the native library wordtree_secure.
 */
public final class NativeSecretBridge {
    static {
        System.loadLibrary("wordtree_secure");
    }

    public static final NativeSecretBridge INSTANCE = new NativeSecretBridge();

    private NativeSecretBridge() {
    }

    public static final native String nativePart(String appIdentity);
}
