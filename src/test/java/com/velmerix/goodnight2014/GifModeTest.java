package com.velmerix.goodnight2014;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GifModeTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void pageTapAndShareTheChosenGif() throws Exception {
		ModeSelector home = Robolectric.buildActivity(ModeSelector.class).setup().get();
		Jobs.tap(home, "GIF");
		GifPictureSelector selector = Jobs.open(home, GifPictureSelector.class);
		Jobs.touch(selector.findViewById(R.id.webview1), 200, 100);
		Jobs.touch(selector.findViewById(R.id.webview3), 50, 50);

		GifPicMsgEntryView entry = Jobs.open(selector, GifPicMsgEntryView.class);
		assertEquals(8, Global.picSelected);
		WebView gif = entry.findViewById(R.id.webview);
		Jobs.touch(gif, 100, 200);
		assertEquals(7, Global.picSelected);
		assertTrue(shadowOf(gif).getLastLoadDataWithBaseURL().data.contains("file:///android_asset/gngif201.gif"));

		StubServer hosts = Jobs.startHosts(folder.getRoot());
		try {
			Jobs.tap(entry, "Share");
			Intent send = Jobs.sent(entry);
			Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
			assertEquals(new File(Environment.getExternalStorageDirectory(), "goodnight2014/picture.gif"), new File(uri.getPath()));
			assertArrayEquals(Jobs.read(entry.getAssets().open("gngif201.gif")),
					Jobs.read(entry.getContentResolver().openInputStream(uri)));

			String request = Jobs.tracked(entry, hosts);
			assertTrue(request, request.endsWith("&whatsapp=N&category=999&picture=999&gifonly=7"));
		} finally {
			Jobs.stopHosts(hosts);
		}
	}
}
