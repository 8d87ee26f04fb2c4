package com.velmerix.goodnight2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// The GIF card editor (J8) and the rules it rests on
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifCardTest {

	@Before
	public void freshCard() {
		Global.aMonthPicResId = Global.cat1Res;
		Global.picSelected = 2;
		Global.vImageObj.clear();
		Global.selImageObj = -1;
		Global.gTextObj = new TextObj();
	}

	private GifPictureCard openCard() {
		PicMsgEntryView entry = Robolectric.buildActivity(PicMsgEntryView.class).setup().get();
		Jobs.tap(entry, "GIF Card");
		return Jobs.open(entry, GifPictureCard.class);
	}

	private byte[] shared(GifPictureCard card) throws Exception {
		Jobs.tap(card, "Share");
		Uri uri = Jobs.sent(card).getParcelableExtra(Intent.EXTRA_STREAM);
		return Jobs.read(card.getContentResolver().openInputStream(uri));
	}

	@Test
	public void textAndGifStickerAreSharedAsAnAnimatedGif() throws Exception {
		GifPictureCard card = openCard();
		Jobs.tap(card, ">");
		assertEquals(3, Global.picSelected);

		Jobs.tap(card, "Text");
		card.etInputText.setText("Sweet dreams");
		assertEquals(Global.TYPE_TEMP, Global.vImageObj.lastElement().type);
		card.fontImageView[3].performClick();
		assertNotNull(Global.gTextObj.typeface);
		Jobs.withText(card.textPopupView, "Colour").performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		List<SeekBar> bars = Jobs.views(picker.getWindow().getDecorView(), SeekBar.class);
		bars.get(0).setProgress(240);
		bars.get(1).setProgress(255);
		bars.get(2).setProgress(255);
		Jobs.press(picker, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Color.BLUE, Global.gTextObj.color);
		Jobs.withText(card.textPopupView, "OK").performClick();
		assertEquals(1, Global.vImageObj.size());
		assertEquals(Global.TYPE_STICKER, Global.vImageObj.get(0).type);

		byte[] jpeg = shared(card);
		assertEquals(480, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

		Jobs.tap(card, "Text");
		card.etInputText.setText("dropped");
		Jobs.withText(card.textPopupView, "Close").performClick();
		assertEquals(1, Global.vImageObj.size());

		Jobs.tap(card, "GIF");
		FlowLayout stickers = card.popupView.findViewById(R.id.flow_layout);
		assertEquals(Global.gifResource.length, stickers.getChildCount());
		stickers.getChildAt(0).performClick();
		assertTrue(Global.vImageObj.lastElement().bGif);

		GifDecoder sent = new GifDecoder();
		assertEquals(GifDecoder.STATUS_OK, sent.read(new ByteArrayInputStream(shared(card))));
		assertEquals(3, sent.getFrameCount());
		assertEquals(200, sent.getDelay(0));
		assertEquals(480, sent.getFrame(0).getWidth());
	}

	private static void finger(CanvasView canvas, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static ImageObj sticker(int x, int y) {
		ImageObj obj = new ImageObj();
		obj.bmImage = obj.bmImageWrk = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		obj.bmImage.eraseColor(Color.RED);
		obj.imgWidth = obj.imgHeight = 120;
		obj.x = x;
		obj.y = y;
		Global.vImageObj.add(obj);
		return obj;
	}

	@Test
	public void canvasSelectsMovesResizesLocksAndDeletes() {
		GifPictureCard card = openCard();
		CanvasView canvas = card.findViewById(R.id.canvas);
		ImageObj obj = sticker(100, 100);

		finger(canvas, MotionEvent.ACTION_DOWN, 150, 150);
		assertEquals(0, Global.selImageObj);
		finger(canvas, MotionEvent.ACTION_MOVE, 200, 180);
		finger(canvas, MotionEvent.ACTION_UP, 200, 180);
		assertEquals(150, obj.x);
		assertEquals(130, obj.y);

		finger(canvas, MotionEvent.ACTION_DOWN, 270, 250);
		finger(canvas, MotionEvent.ACTION_MOVE, 390, 370);
		finger(canvas, MotionEvent.ACTION_UP, 390, 370);
		assertEquals(2f, obj.scaleOrg, 0.01f);
		assertEquals(240, obj.bmImageWrk.getWidth());
		assertEquals(Color.RED, obj.bmImageWrk.getPixel(200, 200));

		finger(canvas, MotionEvent.ACTION_DOWN, 390, 130);
		assertTrue(Global.vImageObj.isEmpty());

		ImageObj locked = sticker(100, 100);
		finger(canvas, MotionEvent.ACTION_DOWN, 160, 160);
		finger(canvas, MotionEvent.ACTION_UP, 160, 160);
		finger(canvas, MotionEvent.ACTION_DOWN, 100, 100);
		assertTrue(locked.bFrozen);
		finger(canvas, MotionEvent.ACTION_DOWN, 160, 160);
		finger(canvas, MotionEvent.ACTION_MOVE, 260, 260);
		assertEquals(100, locked.x);
	}

	@Test
	public void eleventhObjectIsRefused() {
		GifPictureCard card = openCard();
		for (int i = 0; i < GifPictureCard.MAX_NUM_OF_OBJECTS; i++)
			sticker(i, i);
		for (String button : new String[] { "Text", "GIF", "Smiley" }) {
			ShadowToast.reset();
			Jobs.tap(card, button);
			assertEquals("Cannot add more than 10 objects.", ShadowToast.getTextOfLatestToast());
		}
		assertNull(card.textPopupView);
		assertNull(card.popupView);
	}

	private static ImageObj animation(int... delays) {
		ImageObj obj = new ImageObj();
		obj.bGif = true;
		for (int delay : delays)
			obj.vGifDelay.add(delay);
		obj.frameCount = delays.length;
		Global.vImageObj.add(obj);
		return obj;
	}

	private static int commonDelay(int[]... gifs) throws Exception {
		Global.vImageObj.clear();
		for (int[] delays : gifs)
			animation(delays);
		GifPictureCard card = new GifPictureCard();
		Method pick = GifPictureCard.class.getDeclaredMethod("getMaxFrameCountDelay");
		pick.setAccessible(true);
		pick.invoke(card);
		return card.commonFrameDelay;
	}

	@Test
	public void oneFrameDelayIsPickedForAllAnimations() throws Exception {
		assertEquals(300, commonDelay(new int[] { 200, 400 }));
		assertEquals(250, commonDelay(new int[] { 100 }, new int[] { 400 }));
		assertEquals(100, commonDelay(new int[] { 100 }, new int[] { 250 }));
		assertEquals(300, commonDelay(new int[] { 100 }, new int[] { 100 }, new int[] { 1400 }));
		assertEquals(200, commonDelay(new int[] { 100 }, new int[] { 100 }, new int[] { 800 }));
		assertEquals(100, commonDelay(new int[] { 100 }, new int[] { 150 }, new int[] { 200 }));
		assertEquals(0, commonDelay());
	}
}
