/*
 * Checks the home activity under Robolectric: its three mode buttons, the launch bookkeeping it
 * keeps in the "myPrefs" preferences, and what it does when the storage permission it asks for at
 * start is refused. Each test builds the activity with setup(), which runs it up to a resumed,
 * visible state, so everything asserted has already happened during that start.
 */
package com.velmerix.goodnight2014;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModeSelectorTest {

	@Test
	public void startShowsButtonsAndCountsLaunches() {
		ModeSelector activity = Robolectric.buildActivity(ModeSelector.class).setup().get();
		assertEquals("Card", ((Button) activity.findViewById(R.id.card)).getText().toString());
		assertEquals("GIF", ((Button) activity.findViewById(R.id.gif)).getText().toString());
		assertEquals("Video", ((Button) activity.findViewById(R.id.video)).getText().toString());

		SharedPreferences prefs = activity.getSharedPreferences("myPrefs", 0);
		assertEquals(1, prefs.getInt("gn_new_3", 0));
		assertEquals(21, prefs.getInt("version", 0));
		String uid = prefs.getString("UID", "");
		assertTrue(uid.startsWith("UID"));

		// A second launch shares the same preferences file: gn_new_3 must move from 1 to 2, while
		// the UID read after the first launch must still match.
		Robolectric.buildActivity(ModeSelector.class).setup();
		assertEquals(2, prefs.getInt("gn_new_3", 0));
		assertEquals(uid, prefs.getString("UID", ""));
	}

	@Test
	public void refusedStoragePermissionEndsTheApp() {
		ModeSelector activity = Robolectric.buildActivity(ModeSelector.class).setup().get();
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);

		// Passing back the recorded request code with a denial plays the user's refusal; the
		// activity must then show the toast and begin finishing.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("Cannot proceed if permission is not granted to write to storage.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
