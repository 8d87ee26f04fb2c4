/*
 * Shows Global.gifName as pages of six animated GIF thumbnails in six WebViews, paged by buttons
 * or swipes. Tapping a thumbnail stores its index in Global.picSelected and opens
 * GifPicMsgEntryView. onCreate loads the language preference, resets the selection to 0, sizes the
 * grid from the screen and fills the first page. The static bDirty is set on pause, stop and
 * destroy and cleared by reInit, so returning to this screen recomputes the page from
 * Global.picSelected. That way the grid follows a GIF the entry view reached by swiping.
 */
package com.velmerix.goodnight2014;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GifPictureSelector extends Activity implements View.OnTouchListener {

	private static final String TAG = "GifPictureSelector";
	int m_scrnWidth = 0;
	int m_scrnHeight = 0;
	/**
	 * Last valid page index; example: 13 GIFs give (13-1)/6 = 2, so pages 0 to 2.
	 */
	int maxPageNum;
	int curPageNum = 0;
	private static final int picPerPage = 6;
	WebView[] webview;
	float initialX = 0;
	InterstitialAd mInterstitialAd;

	/**
	 * Static, so it is shared across instances; true at class load, which makes the first onStart
	 * call reInit.
	 */
	private static boolean bDirty = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Runs first so Global.language is set before anything on this screen uses it.
		getPref();
		Display display = getWindowManager().getDefaultDisplay();
		m_scrnHeight = display.getHeight();
		m_scrnWidth = display.getWidth();

		// Each fresh launch starts on page 0.
		Global.picSelected = 0;
		
		setContentView(R.layout.gif_picture_selector);
		// Must precede initDisplay, which loops over the array filled here.
		getView();
		maxPageNum = (Global.gifName.length-1)/picPerPage;
		initDisplay();
		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
			}
		});
		requestNewInterstitial();
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();
		mInterstitialAd.loadAd(adRequest);
	}

	private void showInterstitial() {
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}
	
	public void getView(){
		// Slot i shows index curPageNum*6+i, so the six IDs must stay in grid order.
		webview = new WebView[picPerPage];
		webview[0] = (WebView) findViewById(R.id.webview1);
		webview[1] = (WebView) findViewById(R.id.webview2);
		webview[2] = (WebView) findViewById(R.id.webview3);
		webview[3] = (WebView) findViewById(R.id.webview4);
		webview[4] = (WebView) findViewById(R.id.webview5);
		webview[5] = (WebView) findViewById(R.id.webview6);
	}
	
	private void initDisplay() {
		LinearLayout layout1 = (LinearLayout) findViewById(R.id.layout1);
		LinearLayout layout2 = (LinearLayout) findViewById(R.id.layout2);
		LinearLayout layout3 = (LinearLayout) findViewById(R.id.layout3);
		ViewGroup.LayoutParams parm1 = layout1.getLayoutParams();
		ViewGroup.LayoutParams parm2 = layout2.getLayoutParams();
		ViewGroup.LayoutParams parm3 = layout3.getLayoutParams();
		// Each of the three rows gets screen height / 3.6; example: 1920 gives 533 pixels per row.
		parm1.height = (int) (m_scrnHeight / 3.6);
		parm2.height = parm1.height;
		parm3.height = parm1.height;
		layout1.setLayoutParams(parm1);
		layout2.setLayoutParams(parm2);
		layout3.setLayoutParams(parm3);

		for (int i = 0; i < webview.length; i++) {
			ViewGroup.LayoutParams parm = webview[i].getLayoutParams();
			// Example: a 1080x1920 screen gives each thumbnail 432 by 480 pixels.
			int imgWidth = (int) (m_scrnWidth / 2.5);
			int imgHeight = m_scrnHeight / 4;
			parm.width = imgWidth;
			parm.height = imgHeight;
			webview[i].setLayoutParams(parm);
			WebSettings ws = webview[i].getSettings();
			ws.setAllowFileAccess(true);
			ws.setBuiltInZoomControls(false);
			ws.setSupportZoom(false);
			webview[i].setOnTouchListener(this);
		}
		
		curPageNum = Global.picSelected / picPerPage;
		setDisplay();
	}
	
	public void getPic(View v) {
		int viewID = v.getId();
		switch (viewID) {
		case R.id.webview1:
		case R.id.webview2:
		case R.id.webview3:
		case R.id.webview4:
		case R.id.webview5:
		case R.id.webview6:
			// The tag is the absolute GIF index written by setDisplay. Disabled blank slots don't
			// pass touches to the listener, so only GIF slots get here.
			Global.picSelected = (Integer) v.getTag();
			Intent intent = new Intent(this, GifPicMsgEntryView.class);
			startActivity(intent);
			break;
		}
	}
	
	public void getNextPage(View target) {
		gotoNextPage();
	}
	
	public void gotoNextPage() {
		// Bounded by maxPageNum, so a swipe on the last page does nothing.
		if (curPageNum < maxPageNum) {
			curPageNum++;
			setDisplay();
		}
	}

	public void getPrevPage(View target) {
		gotoPrevPage();
	}
	
	public void gotoPrevPage() {
		if (curPageNum > 0) {
			curPageNum--;
			setDisplay();
		}
	}

	public void reInit() {
		// Jumps to the page holding the current selection; example: picSelected 8 gives page 1.
		curPageNum = Global.picSelected / picPerPage;
		setDisplay();
		// Cleared so the next lifecycle callback in the same return skips a second redraw.
		bDirty = false;
	}
	
	public void setDisplay() {
		int i;
		// Example: page 2 of 13 GIFs starts at 12, so slot 0 shows index 12 and slots 1 to 5 get
		// the blank placeholder.
		int startIndex = curPageNum * picPerPage;
		for (i=0;i<picPerPage; i++) {
			if ((startIndex + i) < Global.gifName.length) {
				String sUrl = "file:///android_asset/" + Global.gifName[startIndex + i] + ".gif";
				String html =
						"<html><body><object><embed src=\"" + sUrl + "\" width=\"100%\"/></object></body></html>";
				webview[i].loadDataWithBaseURL("file:///android_asset/", html, "text/html","UTF-8",null);
				webview[i].setTag(startIndex + i);
				webview[i].setEnabled(true);
			} else {
				String sUrl = "file:///android_asset/blank.jpg";
				String html =
						"<html><body><object><embed src=\"" + sUrl + "\" width=\"100%\"/></object></body></html>";
				webview[i].loadDataWithBaseURL("file:///android_asset/", html, "text/html","UTF-8",null);
				// Disabled so a tap on the placeholder is not handled as a selection.
				webview[i].setEnabled(false);
			}
		}
	}
	
	@Override
	protected void onResume() {
		Log.v(TAG, "on Resume");
		super.onResume();
		// onRestart, onStart and onResume run in that order on return; the first to see bDirty
		// true redraws and clears it.
		if (bDirty) {
			reInit();
		}
	}

	@Override
	protected void onStart() {
		Log.v(TAG, "on Start");
		super.onStart();
		if (bDirty) {
			reInit();
		}
	}

	@Override
	protected void onRestart() {
		Log.v(TAG, "on Restart");
		super.onRestart();
		if (bDirty) {
			reInit();
		}
	}
	@Override
	protected void onPause() {
		Log.v(TAG, "Pausing...");
		super.onPause();
		// Marks the grid for a redraw on return, since the entry view may change
		// Global.picSelected.
		bDirty = true;
	}

	@Override 
	protected void onStop(){
		Log.v(TAG, "Stopping...");
		super.onStop();
		bDirty = true;
	}

	@Override 
	protected void onDestroy(){ 
		Log.v(TAG, "Destroying...");
		super.onDestroy();
		bDirty = true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Movement within 40 pixels either way counts as a tap and selects that thumbnail through
		// getPic.
		int offsetX = 40;
		boolean bReturn = false;
		float newX;
		int action = event.getAction();
	    switch(action) {
	        case MotionEvent.ACTION_DOWN : 
	        	initialX = event.getX();
	            break;
	        case MotionEvent.ACTION_UP : 
	        	newX = event.getX();
		        if (newX > (initialX + offsetX)) {
		        	bReturn = true;
		            // swipe right: previous page
		            gotoPrevPage();
		        } else if (newX < (initialX - offsetX)) {
		        	bReturn = true;
		            // swipe left: next page
		        	gotoNextPage();
		        } else {
		        	// plain tap selects the picture
		        	getPic(v);
		        }
		        break;
        }
		// Only swipes are consumed; ACTION_DOWN and taps return false.
		return bReturn;
	}
	
	public void getPref() {
		SharedPreferences settings = getSharedPreferences("myPrefs", MODE_PRIVATE);
		// Falls back to Global.ENG when no language has been stored.
		Global.language = settings.getInt(Global.LANGUAGE, Global.ENG);
	}

	public void gotoHome(View target) {
		showInterstitial();
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// The interstitial is shown only if loaded, and before super closes the screen.
		showInterstitial();
		super.onBackPressed();
	}
}
