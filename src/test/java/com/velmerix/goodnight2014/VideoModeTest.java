/*
 * Tests the video mode: a video past the bundled raw ones is fetched from the host server into
 * external storage before it plays, a download cut off midway leaves no file and no playback, and
 * a raw video is shared as an mp4 stream whose bytes match the resource. The chosen video passes
 * between screens through the static Global.picSelected, which two tests set directly to open
 * VideoMsgEntryView without the selector. Downloads run in the DownloadVideo service while a
 * progress dialog shows, and the tests wait for it to close.
 */
package com.velmerix.goodnight2014;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.VideoView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoModeTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void videoPastTheRawOnesIsDownloadedThenPlayed() throws Exception {
		byte[] served = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 7 };
		// The served file sits under goodnight2014/video, the URL path the download requests; the
		// stored copy is expected directly under goodnight2014 in external storage.
		File video = new File(folder.getRoot(), "goodnight2014/video/goodnight_catdog_mp4.mp4");
		video.getParentFile().mkdirs();
		Files.write(video.toPath(), served);
		StubServer hosts = Jobs.startHosts(folder.getRoot());
		try {
			ModeSelector home = Robolectric.buildActivity(ModeSelector.class).setup().get();
			Jobs.tap(home, "Video");
			VideoSelector selector = Jobs.open(home, VideoSelector.class);
			// After one page forward the second picture stands for video 7, as the picSelected
			// check confirms.
			Jobs.tap(selector, ">");
			selector.findViewById(R.id.imgPic2).performClick();
			assertEquals(7, Global.picSelected);

			VideoMsgEntryView entry = Jobs.open(selector, VideoMsgEntryView.class);
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			DownloadVideo service = Jobs.runService(entry, DownloadVideo.class);
			// The test waits for the progress dialog to close and then, separately, for the
			// service to have stopped itself.
			Jobs.await(() -> !progress.isShowing());
			Jobs.await(() -> shadowOf(service).isStoppedBySelf());

			File stored = new File(Environment.getExternalStorageDirectory(), "goodnight2014/goodnight_catdog_mp4.mp4");
			assertArrayEquals(served, Files.readAllBytes(stored.toPath()));
			VideoView view = entry.findViewById(R.id.videoview);
			// A non-zero height means the view was laid out and shown, not only given a URI.
			assertTrue(view.getHeight() > 0);
			ShadowVideoView player = shadowOf(view);
			assertEquals(stored.getPath(), player.getVideoURIString());
			assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		} finally {
			Jobs.stopHosts(hosts);
		}
	}

	@Test
	public void videoCutOffMidDownloadIsDroppedNotPlayed() throws Exception {
		File video = new File(folder.getRoot(), "goodnight2014/video/goodnight_missyoursmile_mp4.mp4");
		video.getParentFile().mkdirs();
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		ServerSocket hosts = Jobs.startDroppingHosts(folder.getRoot());
		try {
			Global.picSelected = 8;
			VideoMsgEntryView entry = Robolectric.buildActivity(VideoMsgEntryView.class).setup().get();
			Dialog progress = ShadowDialog.getLatestDialog();
			Jobs.runService(entry, DownloadVideo.class);
			Jobs.await(() -> !progress.isShowing());

			assertFalse(new File(Environment.getExternalStorageDirectory(), "goodnight2014/goodnight_missyoursmile_mp4.mp4").exists());
			assertEquals("Cannot download video", ShadowToast.getTextOfLatestToast());
			// A null URI shows the player was never pointed at the partial file.
			assertNull(shadowOf((VideoView) entry.findViewById(R.id.videoview)).getVideoURIString());
		} finally {
			Jobs.stopHosts(hosts);
		}
	}

	@Test
	public void rawVideoIsSharedWithItsBytes() throws Exception {
		Global.picSelected = 1;
		VideoMsgEntryView entry = Robolectric.buildActivity(VideoMsgEntryView.class).setup().get();
		// Raw videos such as picSelected 1 play straight from an android.resource URI, so no
		// progress dialog is created.
		assertEquals("android.resource://com.velmerix.goodnight2014/" + R.raw.goodnight_heart_mp4,
				shadowOf((VideoView) entry.findViewById(R.id.videoview)).getVideoURIString());
		assertNull(ShadowDialog.getLatestDialog());

		Jobs.tap(entry, "Share");
		Intent send = Jobs.sent(entry);
		assertEquals("video/mp4", send.getType());
		// The stream is shared under the name goodnight.mp4, and reading it back through the
		// content resolver must give exactly the resource's bytes.
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("goodnight.mp4", uri.getLastPathSegment());
		assertArrayEquals(Jobs.read(entry.getResources().openRawResource(R.raw.goodnight_heart_mp4)),
				Jobs.read(entry.getContentResolver().openInputStream(uri)));
	}
}
