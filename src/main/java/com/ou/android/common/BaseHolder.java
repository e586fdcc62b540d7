/*
 * Empty abstract base type with no members of its own.
 */
package com.ou.android.common;

public abstract class BaseHolder {
}
