/*
 * Empty prepare hook that LocaleContextWrapper calls before building its locale list.
 */
package com.ou.wordtree.common;

public abstract class SdkHooks {

    public static void prepare() {}
}
