/*
 * Runs the launch screen, whose three buttons set `Global.mode` and open the card, GIF or video
 * selector. On create it reads and rewrites shared preferences: the stored version, a per-install
 * UID, the language and a launch counter that decides which promotion, if any, appears. `onStart`,
 * `onRestart` and `onResume` each rebuild `Global.trackingCommon` from the UID, the current date
 * and time, and the country. The static `MyHandler` reacts to `MSG_ADDIALOG_DONE` by stopping the
 * download service and showing an ad for an app not yet installed. It also asks for storage
 * permission and closes if that is refused.
 */
package com.velmerix.goodnight2014;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class ModeSelector extends Activity {

	private static final String TAG = "ModeSelector";

	InterstitialAd mInterstitialAd;

	int m_scrnWidth = 0, m_scrnHeight = 0;

	/**
	 * `VERSION` and `UID` are preference keys, and `UID` also prefixes newly made install ids.
	 */
	private final static String VERSION = "version", UID = "UID",
			sAlertMessageTitle_Eng = "Upgrade Notice",
			sAlertMessage_Eng = "Add new Video. Thank you!",
			sAlertMessageTitle_Chn = "\u5347\u7d1a\u63d0\u793a",
			sAlertMessage_Chn = "\u52a0\u5165\u5f71\u7247\u3002\u8b1d\u8b1d!",
			sAlertMessageTitle_Sch = "\u5347\u7ea7\u63d0\u793a",
			sAlertMessage_Sch = "\u52A0\u5165\u89C6\u9891\u3002\u8C22\u8C22!";

	/**
	 * `getAndStorePref` stores this value and puts the previous run's value in `mStoredVer`, which
	 * is 0 on a first launch.
	 */
	private static int mThisVer = 21;
	private static int mStoredVer = 0;

	/**
	 * Static so it can be reached from outside this activity; replaced on every `onCreate`.
	 */
	public static MyHandler myHandler = null;

	private static final int PERMISSION_REQUEST_STORAGE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before `getAndStorePref`, which may start the download service that this handler
		// later stops.
		myHandler = new MyHandler();

		getAndStorePref();

		if (mThisVer > mStoredVer) {

		}

		Display display = getWindowManager().getDefaultDisplay();
		m_scrnHeight = display.getHeight();
		m_scrnWidth = display.getWidth();

		setContentView(R.layout.mode_selector);

		final Animation animScale = AnimationUtils.loadAnimation(this,
				R.anim.anim_scale);

		Typeface face = Typeface.createFromAsset(getAssets(),
				"Love Letters.ttf");

		Button btnCard = (Button) findViewById(R.id.card);
		btnCard.setTypeface(face);

		Button btnGIF = (Button) findViewById(R.id.gif);
		btnGIF.setTypeface(face);
		
		Button btnVideo = (Button) findViewById(R.id.video);
		btnVideo.setTypeface(face);
		

		btnCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);

				// `card`, `gif` and `video` ignore their `View` argument, so null is passed.
				ModeSelector.this.card(null);
			}
		});

		btnGIF.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);

				ModeSelector.this.gif(null);
			}
		});
		
		
		btnVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);

				ModeSelector.this.video(null);
			}
		});

		// Marshmallow
		isStoragePermissionGranted();

		// Prepare the Interstitial Ad
		mInterstitialAd = new InterstitialAd(this);
		// Insert the Ad Unit ID
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}
		});

	}

	// loadAd
	private void requestNewInterstitial() {

		// Marks only the emulator as a test device.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				AdRequest.DEVICE_ID_EMULATOR).build();
		mInterstitialAd.loadAd(adRequest);
	}

	private void showInterstitial() {
		// The `isLoaded` check keeps it from showing before a load has finished.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	@Override
	protected void onStart() {
		Log.v(TAG, "on Start");
		super.onStart();
		// Rebuilt on each start, restart and resume so the event date and time stay current; a
		// return from the background runs it three times in a row.
		createTrackingCommon();
	}

	@Override
	protected void onRestart() {
		Log.v(TAG, "on Restart");
		super.onRestart();

		createTrackingCommon();
	}

	@Override
	protected void onResume() {
		Log.v(TAG, "on Resume");
		super.onResume();

		createTrackingCommon();
	}

	private void createTrackingCommon() {
		String country = Locale.getDefault().getCountry();
		
		// Builds the shape
		// UID='<uid>'&testing=N&appname='GN2014'&eventdate=<date>&eventtime=<time>&country='<code>',
		// with quotes only where shown.
		Global.trackingCommon = "UID='" + Global.UID + "'" +
			"&testing=" + "N" +
			"&appname='" + "GN2014" + "'" +
			"&eventdate=" + Util.getTodayYYYYMMDD() +
			"&eventtime=" + Util.getCurTimeHHMM() +
			"&country='" + country + "'";

	}

	public void card(View target) {

		// `Global.mode` is written before the activity starts and stays set after it returns, so
		// it keeps the last mode picked.
		Global.mode = Global.MODE_CARD;
		Intent intent = new Intent(ModeSelector.this, PictureSelector.class);
		startActivity(intent);
	}

	public void gif(View target) {

		Global.mode = Global.MODE_GIF;
		Intent intent = new Intent(ModeSelector.this, GifPictureSelector.class);
		startActivity(intent);
	}
	
	public void video(View target) {

		Global.mode = Global.MODE_VIDEO;
		Intent intent = new Intent(ModeSelector.this, VideoSelector.class);
		startActivity(intent);
	}

	public void hot(View target) {

		Intent intent = new Intent(ModeSelector.this, HotActivity.class);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuHandler.createMenu(menu, this);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuHandler.processXmlMenu(item.getItemId(), this);
		return true;
	}


	public void getAndStorePref() {

		// Restore preferences
		SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",
				MODE_PRIVATE);

		SharedPreferences.Editor myPrefsEditor = myPrefs.edit();

		// 0 when no version has been stored yet.
		mStoredVer = myPrefs.getInt(VERSION, 0); // stored version

		myPrefsEditor.putInt(VERSION, mThisVer); // update to current version

		// unique #
		Global.UID = myPrefs.getString(UID, "");

		if (Global.UID.length() == 0) {

			// The key name plus the current time in milliseconds, such as UID1400000000000, is
			// saved so later launches reuse it.
			Global.UID = UID + System.currentTimeMillis();

			myPrefsEditor.putString(UID, Global.UID);

		}

		// Any stored language is replaced with `ENG` on every launch.
		Global.language = Global.ENG; // always english

		myPrefsEditor.putInt(Global.LANGUAGE, Global.language);

		// halloween dialog
		int halloween_count = myPrefs.getInt(Global.HALLOWEEN, 0);

		// The counter is tested before it is increased, so the first launch sees 0. Branches are
		// tried in order, so every odd count from 11 to 99 lands here, odd multiples of 5
		// included. For example, count 13 picks `GIF_AD[(13/2) % length]`, that is index 6 %
		// length.
		if (halloween_count > 10 && halloween_count <= 100
				&& halloween_count % 2 == 1) {

			int item = (halloween_count / 2) % Global.GIF_AD.length;

			GifDialog.show(this, Global.GIF_AD[item]);

		} else if (halloween_count >= 20 && halloween_count <= 100
				&& halloween_count % 5 == 0) {

			// Only even multiples of 5 reach this, that is 20, 30 and so on up to 100; for
			// example, 30 picks `AD_1xx[(30/5) % length]`, that is index 6 % length.
			int item = (halloween_count / 5) % Global.AD_1xx.length;

			HalloweenDialog.show(this, Global.AD_1xx[item]);

		} else if (halloween_count > 5 && halloween_count % 2 == 0) {

			// Other even counts above 5, such as 6, 8, 12 or any even count past 100, start the
			// download service. Counts up to 5 and odd counts outside 11 to 99 show nothing.
			Intent intent = new Intent(this, AdDialogDownload.class);
			startService(intent);

		}

		// Stores one more than the tested value, so the next launch sees the next count; it keeps
		// rising past 100.
		halloween_count++;
		myPrefsEditor.putInt(Global.HALLOWEEN, halloween_count);

		// Commit the edits!
		myPrefsEditor.commit();

	}

	/**
	 * Starts at a random index and walks the whole list once, wrapping round, and shows the first
	 * entry whose app is not installed. For example, max 4 and rnd 2 visit 2, 3, 0, 1. Nothing
	 * shows if the list is empty or every app is installed.
	 */
	private void showAdDialog() {

		int max = Global.vAdDialogData.size();

		if (max != 0) {

			int rnd = ((int) (Math.random() * max)) % max;

			for (int i = 0; i < Global.vAdDialogData.size(); i++) {
				int idx = rnd + i;
				if (idx >= max) {
					idx = idx - max;
				}
				Log.v(TAG, "showAdDialog " + max + "," + rnd + "," + idx);

				AdDialogData addata = Global.vAdDialogData.get(idx);

				if (bAppExist(addata.app) == false) {
					AdDialog.show(this, addata.app, addata.title,
							addata.imagefile);
					return;
				}
			}
		}

	}

	/**
	 * Catches any exception, not just not-found, so any failed lookup also counts as not
	 * installed.
	 */
	private boolean bAppExist(String uri) {
		boolean app_installed = true;
		PackageManager packageManager = getPackageManager();
		try {
			packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			app_installed = false;
		}
		return app_installed;
	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Log.v(TAG, "rec msg " + msg.what);

			switch (msg.what) {

			case Global.MSG_ADDIALOG_DONE:

				// Stops the download service before picking an ad from `Global.vAdDialogData`.
				stopService(new Intent(ModeSelector.this,
						AdDialogDownload.class));
				showAdDialog();
				break;

			}
			super.handleMessage(msg);
		}

	}

	private void showLongToastMsg(String msg) {
		Toast toast = Toast.makeText(this,
				msg, Toast.LENGTH_LONG);
		toast.show();

	}
	
	// Marshmallow
	public boolean isStoragePermissionGranted() {
	    if (Build.VERSION.SDK_INT >= 23) {
	        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
	                == PackageManager.PERMISSION_GRANTED) {
	            Log.v(TAG,"Permission is granted");
	            return true;
	        } else {

	            Log.v(TAG,"Permission is revoked");
	            // The request is asynchronous; `PERMISSION_REQUEST_STORAGE` matches the answer in
	            // `onRequestPermissionsResult`.
	            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_STORAGE);
	            return false;
	        }
	    }
	    else { //permission is automatically granted on sdk<23 upon installation
	        Log.v(TAG,"Permission is granted");
	        return true;
	    }
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    if(requestCode == PERMISSION_REQUEST_STORAGE){
	        // An empty result array, which is given when the request is interrupted, counts as a
	        // refusal and closes the activity.
	        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
	            // permission granted
	        } else {

	        	showLongToastMsg("Cannot proceed if permission is not granted to write to storage.");
	        	
	        	finish();
	        }
	    }
	}
	
	

}
