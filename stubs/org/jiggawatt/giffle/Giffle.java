// Stand-in for the Giffle native GIF encoder (no served package): writes a real looping animated GIF,
// the encoding handed to com.squareup:gifencoder.
package org.jiggawatt.giffle;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

public class Giffle {
	private static final String TAG = "Giffle";

	public void encode(Context context, String file, int width, int height, Vector<Bitmap> frames, int delayMs) {
		int[] pixels = new int[width * height];
		try (OutputStream out = new FileOutputStream(file)) {
			GifEncoder encoder = new GifEncoder(out, width, height, 0);
			ImageOptions options = new ImageOptions().setDelay(delayMs, TimeUnit.MILLISECONDS);
			for (Bitmap frame : frames) {
				frame.getPixels(pixels, 0, width, 0, 0, width, height);
				encoder.addImage(pixels, width, options);
			}
			encoder.finishEncoding();
		} catch (IOException e) {
			Log.e(TAG, "encode " + file, e);
		}
	}
}
