/*
 * Shows the pictures of Global.aMonthPicResId as pages of six thumbnails, with paging by buttons
 * or horizontal swipes, category switching, and opening PicMsgEntryView for a tapped picture. The
 * current page is held in curPageNum, and maxPageNum comes from the array length. Each filled
 * slot's tag carries its absolute picture index, which getPic copies into Global.picSelected. The
 * category handlers replace the shared array, reset the selection and call reInit. reInit also
 * runs on start, restart and resume, so the page follows the shared selection when the user
 * returns. An interstitial ad is loaded at creation and shown on back press if ready.
 */
package com.velmerix.goodnight2014;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.InputStream;

public class PictureSelector extends Activity  implements OnTouchListener  {
	private static final String TAG = "PictureSelector";

	int  m_scrnWidth = 0;
	int m_scrnHeight = 0;
	ImageView [] imgPic;
	/**
	 * Must match the six ImageView ids bound in getView.
	 */
	private static final int picPerPage = 6;
	int maxPageNum;
	int curPageNum = 0;

	InterstitialAd mInterstitialAd;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Resets the shared selection, so the first launch opens on page 0.
		Global.picSelected = 0;
		
		// get device screen height
		Display display = getWindowManager().getDefaultDisplay();
		m_scrnHeight = display.getHeight();
		m_scrnWidth = display.getWidth();

		setContentView(R.layout.picture_selector);
		getView();
		// Index of the last page. 13 pictures give 12/6 = 2, so pages 0 to 2; an empty array gives
		// -1/6 = 0 under Java's truncating division.
		maxPageNum = (Global.aMonthPicResId.length - 1) / picPerPage;
		initDisplay();
		touchScroll();
		
		// Prep for Interstitial Ad
	    mInterstitialAd = new InterstitialAd(this);
		// The listener's onAdClosed does nothing, so no new ad is requested after one is shown.
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		mInterstitialAd.setAdListener(new AdListener() {
			public void onAdClosed() {
			}
		});
		requestNewInterstitial();

	}

	
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.build();
		mInterstitialAd.loadAd(adRequest);
	}

	private void showInterstitial() {
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
		        mInterstitialAd.show();
		    }
	}


	public void getView(){
		imgPic = new ImageView[picPerPage];
		imgPic[0] = (ImageView)findViewById( R.id.imgPic1 );
		imgPic[1] = (ImageView)findViewById( R.id.imgPic2 );
		imgPic[2] = (ImageView)findViewById( R.id.imgPic3 );
		imgPic[3] = (ImageView)findViewById( R.id.imgPic4 );
		imgPic[4] = (ImageView)findViewById( R.id.imgPic5 );
		imgPic[5] = (ImageView)findViewById( R.id.imgPic6 );
	}

	public void getNextPage(View view){
		gotoNextPage();
	}

	public void gotoNextPage(){
		if ( curPageNum < maxPageNum ) {
			curPageNum ++;
			setDisplay();
		}
	}
	

	public void getPrevPage(View view){
		gotoPrevPage();
	}
	
	public void gotoPrevPage(){
		if ( curPageNum > 0 ) {
			curPageNum --;
			setDisplay();
		}
	}

	public void initDisplay(){
		// initialize page
		ViewGroup.LayoutParams parm = imgPic[0].getLayoutParams();
		// One LayoutParams object is shared by all six slots, each about 1/3.5 of the screen
		// height; for example, 1920 gives 548.
		int imgHeight = (int)(m_scrnHeight/3.5);
		parm.height = imgHeight;
		for ( int i = 0; i < picPerPage; i++ ){
			imgPic[i].setLayoutParams(parm);
		}

		// assign starting page
		curPageNum = Global.picSelected / picPerPage;
		setDisplay();
	}
	

	public void reInit(){
		maxPageNum = (Global.aMonthPicResId.length - 1) / picPerPage;
		// Recomputed together with maxPageNum, because the array or the selection may have changed
		// since the last call.
		curPageNum = Global.picSelected / picPerPage;
		setDisplay();
	}
	
	public void setDisplay(){
		int startIndex = curPageNum * picPerPage;
		for ( int i = 0; i < picPerPage; i++ ){
			// Slots past the array end on the last page are blanked and disabled.
			if (startIndex + i < Global.aMonthPicResId.length ) {
				InputStream is = this.getResources().openRawResource( Global.aMonthPicResId[startIndex + i]);
				Bitmap m_bitmap = BitmapFactory.decodeStream(is);
				Util.close(is);
				Log.v(TAG, "setDisplay " + m_bitmap.getWidth() + " " + m_bitmap.getHeight() );
				int width = m_bitmap.getWidth();
				int height = m_bitmap.getHeight();
				// The full-size decode is scaled down so the longer side is at most 200; for
				// example, 800 by 600 becomes 200 by 150. Smaller pictures keep their size, and
				// the log below shows 0 0.
				int scaledWidth = 0, scaledHeight = 0, maxSize = 200;
				if ( width > height ) { // landscape
					if ( width > maxSize ) {
						scaledWidth = maxSize;
						scaledHeight = (int)(height * 1.0f * scaledWidth / width);
						m_bitmap = Bitmap.createScaledBitmap( m_bitmap, scaledWidth, scaledHeight, true );
					}
				} else { // portrait
					if ( height > maxSize ) {
						scaledHeight = maxSize;
						scaledWidth = (int)(width * 1.0f * scaledHeight / height);
						m_bitmap = Bitmap.createScaledBitmap( m_bitmap, scaledWidth, scaledHeight, true );						
					}
				}
				Log.v(TAG, "setDisplay " + scaledWidth + " " + scaledHeight );
				imgPic[i].setImageBitmap(m_bitmap);
				// The absolute index, which getPic reads back.
				imgPic[i].setTag(startIndex + i); 
				imgPic[i].setEnabled(true);
			} else {
				imgPic[i].setImageResource(android.R.color.transparent);
				imgPic[i].setEnabled(false);
			}
		}
	}

	public void getPic(View view){
		// The Integer cast relies on the tag set in setDisplay.
		Global.picSelected = (Integer) view.getTag();	
	   Intent intent = new Intent(this, PicMsgEntryView.class);
	   startActivity(intent);
	}


	public void cat1(View view){
		Global.category = 1;
		changeCat(Global.cat1Res);
	}

	public void cat3(View view){
		Global.category = 3;
		changeCat(Global.cat3Res);
	}

	public void cat5(View view){
		Global.category = 5;
		changeCat(Global.cat5Res);
	}

	public void cat7(View view){
		Global.category = 7;
		changeCat(Global.cat7Res);
	}

	public void cat8(View view){
		Global.category = 8;
		changeCat(Global.cat8Res);
	}	
		
	private void changeCat(int[] res){
		System.gc();
		Global.picSelected = 0;
		// Swaps the array that both activities read; reInit must follow so the page bounds match
		// the new length.
		Global.aMonthPicResId = res;
		reInit();
	}

	@Override
    protected void onResume() {
		Log.v(TAG, "on Resume");
		super.onResume();
        // reInit also runs in onStart, so a fresh launch recomputes the pages in both callbacks.
        reInit();
    }
 
    @Override
    protected void onStart(){
		Log.v(TAG, "on Start");
		super.onStart();
		reInit();
    }

	@Override
    protected void onRestart(){
		Log.v(TAG, "on Restart");
		super.onRestart();
		reInit();
	}

    @Override
    protected void onPause() {
        Log.v(TAG, "Pausing...");
        super.onPause();
    }

    @Override
    protected void onStop(){
        Log.v(TAG, "Stopping...");
        System.gc();
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
		Log.v(TAG, "Destroying..." );
		super.onDestroy();
	}

    public void touchScroll(){
		for ( int i = 0; i < picPerPage; i++ ){
			// Swipes are detected on the thumbnails themselves, since each slot gets this
			// listener.
			imgPic[i].setOnTouchListener(this);
		}
    }

    /* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	float initialX = 0.0f;
	/**
	 * A horizontal drag of more than 40 pixels turns the page: rightward goes back, leftward goes
	 * forward. Shorter moves return false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean retVal = false;
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Kept in a field because down and up arrive in separate calls.
				initialX = event.getX();			
			break;
	
			case MotionEvent.ACTION_UP:
				float newX = event.getX();
				if ( newX > initialX + 40 ) {
					gotoPrevPage();
					retVal = true;
				} else if ( newX < initialX -40) {
					gotoNextPage();
					retVal = true;
				}
			break;

			default:
		}
		return retVal;
	}	

	private void showLongToastMsg( String msg ){
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		
		// Shown before the activity finishes; if the ad is not loaded, nothing appears.
		showInterstitial();
		super.onBackPressed();
		this.finish();
		
	}

	
}
