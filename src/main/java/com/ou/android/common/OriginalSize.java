package com.ou.android.common;

/**
 * The sizes a child of a ZoomLayout had before any zoom: layout size, margins, padding and, for a
 * TextView, its text size in pixels. ZoomLayout scales from these on every pass.
 */
public class OriginalSize {
	public int height;
	public int width;
	public int leftMargin;
	public int topMargin;
	public int rightMargin;
	public int bottomMargin;
	public int paddingLeft;
	public int paddingTop;
	public int paddingRight;
	public int paddingBottom;
	public float textSize;
}
