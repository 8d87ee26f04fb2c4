package com.velmerix.goodnight2014;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {

	private static final int K = 0xff000000, R = 0xffff0000, G = 0xff00ff00, B = 0xff0000ff, CLEAR = 0;

	private static void shorts(ByteArrayOutputStream out, int... values) {
		for (int v : values) {
			out.write(v & 0xff);
			out.write(v >> 8);
		}
	}

	// One image with its control block. Every pixel is a literal code; a clear code
	// every two pixels keeps the codes 3 bits wide.
	private static void image(ByteArrayOutputStream out, int x, int y, int w, int h, int delayCs,
			int transparent, int disposal, boolean interlaced, int[] pixels) {
		out.write(0x21);
		out.write(0xF9);
		out.write(4);
		out.write((disposal << 2) | (transparent >= 0 ? 1 : 0));
		shorts(out, delayCs);
		out.write(Math.max(transparent, 0));
		out.write(0);
		out.write(0x2C);
		shorts(out, x, y, w, h);
		out.write(interlaced ? 0x40 : 0);
		out.write(2);

		int[] rows = new int[h];
		int n = 0;
		int[][] passes = interlaced ? new int[][] { { 0, 8 }, { 4, 8 }, { 2, 4 }, { 1, 2 } } : new int[][] { { 0, 1 } };
		for (int[] pass : passes)
			for (int row = pass[0]; row < h; row += pass[1])
				rows[n++] = row;
		ByteArrayOutputStream codes = new ByteArrayOutputStream();
		int bits = 0, count = 0, i = 0;
		for (int row : rows) {
			for (int col = 0; col < w; col++, i++) {
				int[] emit = i % 2 == 0 ? new int[] { 4, pixels[row * w + col] } : new int[] { pixels[row * w + col] };
				for (int code : emit) {
					bits |= code << count;
					count += 3;
					for (; count >= 8; count -= 8, bits >>= 8)
						codes.write(bits & 0xff);
				}
			}
		}
		bits |= 5 << count;
		codes.write(bits & 0xff);
		if (count + 3 > 8)
			codes.write(bits >> 8);
		out.write(codes.size());
		out.write(codes.toByteArray(), 0, codes.size());
		out.write(0);
	}

	private static int[] pixels(Bitmap frame) {
		int[] colors = new int[frame.getWidth() * frame.getHeight()];
		frame.getPixels(colors, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
		return colors;
	}

	@Test
	public void framesAreComposedWithTransparencyInterlaceAndDisposal() {
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		gif.write('G');
		gif.write('I');
		gif.write('F');
		gif.write('8');
		gif.write('9');
		gif.write('a');
		shorts(gif, 4, 4);
		gif.write(0x81);
		shorts(gif, 0);
		for (int rgb : new int[] { K, R, G, B }) {
			gif.write(rgb >> 16);
			gif.write(rgb >> 8);
			gif.write(rgb);
		}
		image(gif, 0, 0, 4, 4, 10, -1, 1, false, new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 });
		image(gif, 1, 0, 2, 4, 25, 0, 2, true, new int[] { 0, 2, 3, 3, 2, 0, 3, 2 });
		image(gif, 0, 0, 1, 1, 0, -1, 0, false, new int[] { 3 });
		gif.write(0x3B);

		GifDecoder decoder = new GifDecoder();
		assertEquals(GifDecoder.STATUS_OK, decoder.read(new ByteArrayInputStream(gif.toByteArray())));
		assertEquals(3, decoder.getFrameCount());
		assertEquals(100, decoder.getDelay(0));
		assertEquals(250, decoder.getDelay(1));
		assertEquals(0, decoder.getDelay(2));
		assertArrayEquals(new int[] { R, R, R, R, R, R, R, R, R, R, R, R, R, R, R, R }, pixels(decoder.getFrame(0)));
		assertArrayEquals(new int[] { R, R, G, R, R, B, B, R, R, G, R, R, R, B, G, R }, pixels(decoder.getFrame(1)));
		assertArrayEquals(new int[] { B, CLEAR, CLEAR, R, R, CLEAR, CLEAR, R, R, CLEAR, CLEAR, R, R, CLEAR, CLEAR, R },
				pixels(decoder.getFrame(2)));
	}

	@Test
	public void notAGifIsAFormatError() {
		GifDecoder decoder = new GifDecoder();
		assertEquals(GifDecoder.STATUS_FORMAT_ERROR, decoder.read(new ByteArrayInputStream("PNG?".getBytes())));
		assertEquals(0, decoder.getFrameCount());
	}
}
