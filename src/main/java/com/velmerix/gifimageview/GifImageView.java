/*
 * Plays an animated GIF in an ImageView by keeping a GifDecoder and a current frame index.
 * setBytes decodes new bytes and shows frame 0, and startAnimation posts nextFrame on a
 * main-thread Handler. Each run of nextFrame shows the next frame and reposts itself after that
 * frame's delay. The animating flag outlives setBytes, so a new GIF keeps playing, and detaching
 * from the window stops the loop. A GIF with fewer than two frames is never scheduled.
 */
package com.velmerix.gifimageview;

import java.io.ByteArrayInputStream;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velmerix.goodnight2014.GifDecoder;

// ImageView that plays an animated GIF given as bytes.
public class GifImageView extends ImageView {
	/**
	 * Milliseconds to wait when a frame reports a delay of zero or less.
	 */
	private static final int DEFAULT_DELAY = 100;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private GifDecoder decoder;
	private int frame;
	private boolean animating;

	// shows the next frame and schedules the one after
	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			if (!animating || decoder == null || decoder.getFrameCount() < 2) {
				return;
			}
			// The index wraps, so with 3 frames frame 2 is followed by frame 0.
			frame = (frame + 1) % decoder.getFrameCount();
			setImageBitmap(decoder.getFrame(frame));
			handler.postDelayed(this, frameDelay(frame));
		}
	};

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBytes(byte[] bytes) {
		// A pending run would read the new decoder with the old index, so it is removed before the
		// decoder is swapped.
		handler.removeCallbacks(nextFrame);
		decoder = new GifDecoder();
		decoder.read(new ByteArrayInputStream(bytes));
		frame = 0;
		setImageBitmap(decoder.getFrame(0));
		if (animating) {
			startAnimation();
		}
	}

	public void startAnimation() {
		animating = true;
		// Removing first keeps repeated calls from starting a second loop.
		handler.removeCallbacks(nextFrame);
		if (decoder != null && decoder.getFrameCount() > 1) {
			// The current frame stays up for its own delay before nextFrame advances.
			handler.postDelayed(nextFrame, frameDelay(frame));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		animating = false;
		handler.removeCallbacks(nextFrame);
	}

	private int frameDelay(int n) {
		int d = decoder.getDelay(n);
		return d > 0 ? d : DEFAULT_DELAY;
	}
}
