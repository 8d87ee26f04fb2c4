package com.velmerix.goodnight2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CardModeTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private PicMsgEntryView openPicture(int[] category, int picture) {
		Global.aMonthPicResId = category;
		Global.picSelected = picture;
		return Robolectric.buildActivity(PicMsgEntryView.class).setup().get();
	}

	@Test
	public void categoryPageAndTapOpenThatPicture() {
		ModeSelector home = Robolectric.buildActivity(ModeSelector.class).setup().get();
		Jobs.tap(home, "Card");
		PictureSelector selector = Jobs.open(home, PictureSelector.class);

		Jobs.tap(selector, "3");
		Jobs.touch(selector.findViewById(R.id.imgPic1), 200, 100);
		selector.findViewById(R.id.imgPic2).performClick();

		PicMsgEntryView entry = Jobs.open(selector, PicMsgEntryView.class);
		assertSame(Global.cat5Res, Global.aMonthPicResId);
		assertEquals(5, Global.category);
		assertEquals(7, Global.picSelected);

		Jobs.swipe(entry.findViewById(R.id.imgPic), 200, 100);
		assertEquals(8, Global.picSelected);
	}

	@Test
	public void menuOpensCardsAndSharesTheApp() {
		ModeSelector home = Robolectric.buildActivity(ModeSelector.class).setup().get();
		Menu menu = new PopupMenu(home, null).getMenu();
		assertTrue(home.onCreateOptionsMenu(menu));

		home.onOptionsItemSelected(menu.findItem(R.id.menu_selectcard));
		Jobs.nextStarted(home, PictureSelector.class);

		home.onOptionsItemSelected(menu.findItem(R.id.menu_shareapp));
		Intent send = Jobs.sent(home);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.velmerix.goodnight2014"));
	}

	@Test
	public void tickedMessagesComeBackAsLines() {
		PicMsgEntryView entry = openPicture(Global.cat1Res, 0);
		Jobs.tap(entry, "Messages");
		Intent request = Jobs.nextStarted(entry, ListCheckboxActivity.class);
		ListCheckboxActivity messages = Robolectric.buildActivity(ListCheckboxActivity.class, request).setup().get();

		ListView list = messages.findViewById(R.id.lv);
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.performItemClick(list.getChildAt(2), 2, 2);
		list.performItemClick(list.getChildAt(3), 3, 3);
		list.performItemClick(list.getChildAt(3), 3, 3);
		Jobs.tap(messages, "Copy");

		assertTrue(messages.isFinishing());
		shadowOf(entry).receiveResult(request, shadowOf(messages).getResultCode(), shadowOf(messages).getResultIntent());
		assertEquals(Global.mListString[0] + "\n" + Global.mListString[2] + "\n",
				((EditText) entry.findViewById(R.id.etEventMessage)).getText().toString());
	}

	@Test
	public void chooserShareSendsTheCardWithItsMessage() throws Exception {
		PicMsgEntryView entry = openPicture(Global.cat3Res, 4);
		((EditText) entry.findViewById(R.id.etEventMessage)).setText("Sleep well ");
		Jobs.tap(entry, "Share");

		Intent send = Jobs.sent(entry);
		assertEquals("Sleep well", send.getStringExtra(Intent.EXTRA_TEXT));
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.velmerix.goodnight2014.fileprovider", uri.getAuthority());
		File card = new File(uri.getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "goodnight2014"), card.getParentFile());
		assertTrue(card.getName().matches("picture\\d+\\.jpg"));

		byte[] jpeg = Jobs.read(entry.getContentResolver().openInputStream(uri));
		Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(480, sent.getWidth());
		assertEquals(360, sent.getHeight());
	}

	@Test
	public void whatsappMissingToastsAndTheShareIsTracked() throws Exception {
		StubServer hosts = Jobs.startHosts(folder.getRoot());
		try {
			Global.category = 3;
			PicMsgEntryView entry = openPicture(Global.cat3Res, 4);
			shadowOf(entry.getApplication()).checkActivities(true);
			Jobs.tap(entry, "WhatsApp");
			assertEquals("Cannot send by Whatsapp", ShadowToast.getTextOfLatestToast());

			String request = Jobs.tracked(entry, hosts);
			assertTrue(request, request.startsWith("www.greetings.example /goodnight2014/gn2014.asp UID="));
			assertTrue(request, request.endsWith("&whatsapp=Y&category=3&picture=4&gifonly=999"));
		} finally {
			Jobs.stopHosts(hosts);
		}
	}

	@Test
	public void leavingDeletesOlderPictures() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "goodnight2014");
		dir.mkdirs();
		File old = new File(dir, "picture1.jpg");
		File today = new File(dir, "picture2.jpg");
		old.createNewFile();
		today.createNewFile();
		old.setLastModified(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);

		Global.aMonthPicResId = Global.cat1Res;
		Global.picSelected = 0;
		Robolectric.buildActivity(PicMsgEntryView.class).setup().destroy();
		assertFalse(old.exists());
		assertTrue(today.exists());
	}
}
