/*
 * Empty abstract class with no members.
 */
package com.ou.wordtree.common;

public abstract class CommonBase {}
