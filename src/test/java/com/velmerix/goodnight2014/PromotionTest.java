package com.velmerix.goodnight2014;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

// Launch-count promotions (J2) and the hot apps screen (J9)
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * commit() writes the count before the activity reads it; the package names go into
	 * Robolectric's package manager, where an installed app suppresses its own promotion.
	 */
	private ModeSelector launch(int count, String... installed) {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("myPrefs", 0).edit().putInt("gn_new_3", count).commit();
		for (String app : installed) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			shadowOf(context.getPackageManager()).installPackage(info);
		}
		return Robolectric.buildActivity(ModeSelector.class).setup().get();
	}

	private void assertMarket(ModeSelector home, String app) {
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + app, intent.getDataString());
	}

	@Test
	public void oddLaunchShowsGifDialogUnlessInstalled() {
		ModeSelector home = launch(11);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Try our AR (Augmented Reality) Photo Sticker", shadowOf(dialog).getTitle().toString());
		Jobs.press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertMarket(home, "com.velmerix.arphotosticker");

		// Clearing the recorded dialogs makes the null check below mean the second launch, with
		// the app installed, showed no dialog.
		ShadowAlertDialog.reset();
		launch(11, "com.velmerix.arphotosticker");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void fifthLaunchShowsHalloweenDialog() {
		ModeSelector home = launch(20);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Try our Thank You Card", shadowOf(dialog).getTitle().toString());
		dialog.findViewById(R.id.imgPicture).performClick();
		assertMarket(home, "com.velmerix.thankyou2016");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void evenLaunchDownloadsTheAdListAndShowsAnAppNotInstalled() throws Exception {
		File dir = new File(folder.getRoot(), "ad/goodnight2014");
		dir.mkdirs();
		// Two ads, the first naming an installed package, so the dialog must offer the second;
		// both images are served, so both must land in the app's files.
		Files.write(new File(dir, "adlist.txt").toPath(), ("1;app=com.example.one;image=one.png;title=Try One\n"
				+ "2;app=com.example.two;image=two.png;title=Try Two\n").getBytes());
		Files.write(new File(dir, "one.png").toPath(), new byte[] { 1, 1 });
		Files.write(new File(dir, "two.png").toPath(), new byte[] { 2, 2, 2 });
		StubServer hosts = Jobs.startHosts(folder.getRoot());
		try {
			ModeSelector home = launch(6, "com.example.one");
			Jobs.runService(home, AdDialogDownload.class);
			// The download completes asynchronously, so the test polls until a dialog appears
			// before checking files.
			Jobs.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

			File images = new File(home.getFilesDir(), "goodnight2014");
			assertArrayEquals(new byte[] { 1, 1 }, Files.readAllBytes(new File(images, "one.png").toPath()));
			assertArrayEquals(new byte[] { 2, 2, 2 }, Files.readAllBytes(new File(images, "two.png").toPath()));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Try Two", shadowOf(dialog).getTitle().toString());
			Jobs.press(dialog, AlertDialog.BUTTON_NEGATIVE);
			assertFalse(dialog.isShowing());
		} finally {
			Jobs.stopHosts(hosts);
		}
	}

	@Test
	public void imageCutOffMidDownloadIsNotKept() throws Exception {
		File dir = new File(folder.getRoot(), "ad/goodnight2014");
		dir.mkdirs();
		String ad = "1;app=com.example.one;image=one.png;title=Try One\n";
		// The same ad twice behind a host that drops the connection mid-file: a dialog still
		// appears, but no partial one.png may remain.
		Files.write(new File(dir, "adlist.txt").toPath(), (ad + ad).getBytes());
		Files.write(new File(dir, "one.png").toPath(), new byte[] { 1, 1, 1, 1 });
		ServerSocket hosts = Jobs.startDroppingHosts(folder.getRoot());
		try {
			ModeSelector home = launch(6);
			Jobs.runService(home, AdDialogDownload.class);
			Jobs.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertFalse(new File(home.getFilesDir(), "goodnight2014/one.png").exists());
		} finally {
			Jobs.stopHosts(hosts);
		}
	}

	@Test
	public void hotAppsOpenTheirMarketLinks() throws Exception {
		ModeSelector home = Robolectric.buildActivity(ModeSelector.class).setup().get();
		Jobs.tap(home, "Hot Apps");
		HotActivity hot = Jobs.open(home, HotActivity.class);

		WebView photoframe = hot.findViewById(R.id.webview1);
		assertEquals("file:///android_asset/photoframe.html", shadowOf(photoframe).getLastLoadedUrl());
		// Opening the asset proves photoframe.html is really packaged, not just named in the
		// loaded URL.
		hot.getAssets().open("photoframe.html").close();
		// Clears intents from earlier steps, so the read after the touch and the null after it
		// show one touch starts exactly one market activity.
		shadowOf(hot).clearNextStartedActivities();
		Jobs.touch(photoframe, 10, 10);
		Intent intent = shadowOf(hot).getNextStartedActivity();
		assertEquals("market://details?id=com.velmerix.photoframe", intent.getDataString());
		assertNull(shadowOf(hot).getNextStartedActivity());
	}
}
