/*
 * Plain mutable holder of public fields with defaults: text, position, color, size, typeface, an
 * optional bitmap with its dimensions, and bubbletalkresource.
 */
package com.velmerix.goodnight2014;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

public class TextObj {
	public String text = "";
	public int x = 0;
	public int y = 0;
	public int color = Color.BLACK;
	public int textSize = 0;
	public Typeface typeface = null;
	/**
	 * Null until assigned; imgWidth and imgHeight start at 0 and nothing here keeps them in step
	 * with it.
	 */
	public Bitmap textimg = null;
	public int imgWidth = 0;
	public int imgHeight = 0;
	public int bubbletalkresource = 0;
}
