/*
 * Plain data holder for one image: position, source and working bitmaps, size, scale, rotation,
 * alpha and animated-frame lists, all as public fields with defaults and no methods.
 */
package com.velmerix.goodnight2014;

import android.graphics.Bitmap;

import java.util.Vector;

public class ImageObj {

	public int x = 0, y = 0, xOffset = 0, yOffset = 0;
	public Bitmap bmImage = null;
	public Bitmap bmImageWrk = null;
	public int imgWidth = 0, imgHeight = 0;
	public float scaleOrg = 1, scaleNew = 1;
	public int alpha = 255;
	public float rotateOrg = 0, rotateNew = 0;
	public boolean bFrozen = false;
	public int type = 0;
	public boolean bGif = false;
	public Vector<Bitmap> vGifBm = new Vector<Bitmap>();
	public Vector<Integer> vGifDelay = new Vector<Integer>();

	public Vector<Bitmap> vGifBmWrk = new Vector<Bitmap>();

	public int frameCount = 0;
	/**
	 * Starts at -1, which is below any valid index into the frame vectors.
	 */
	public int curGifFrame = -1;

	public long time = 0;
}
