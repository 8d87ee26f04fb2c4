/*
 * Shows one picture from Global.aMonthPicResId, chosen by Global.picSelected, and lets the user
 * step through the pictures with buttons or horizontal swipes. It also shares the picture together
 * with a typed message. To share, it draws the picture offscreen at a fixed width, saves it as a
 * JPEG under a folder on external storage, and sends it with an ACTION_SEND intent. The intent
 * goes to a fixed app package or to a chooser; if writing the file fails, the bitmap goes through
 * the media store instead. The share buttons store the chosen channel in the static iSendMethod
 * before shareImageCommon runs, and sendCommon reads it later. When the activity is destroyed,
 * saved pictures from earlier days are deleted.
 */
package com.velmerix.goodnight2014;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class PicMsgEntryView extends Activity  implements OnTouchListener {

	private static final String TAG = "PicMsgEntryView";
	/**
	 * Folder under the external storage root where shared JPEGs are written and later removed by
	 * cleanupFile.
	 */
	private static final String IMAGE_PATH = "/goodnight2014";
	/**
	 * The leading slash joins the prefix to the folder path; cleanupFile strips it with
	 * substring(1) to match file names.
	 */
	private static final String IMAGE_FILENAME_PREFIX = "/picture";
	private static final String IMAGE_FILENAME_EXT = ".jpg";
	/**
	 * Values of iSendMethod; sendCommon picks the share target from them.
	 */
	private static final int SEND_WHATSAPP = 0;
	private static final int SEND_FACEBOOK = 1;
	private static final int SEND_OTHERS = 2;

	EditText etEventMessage;
	ImageView imgPic;
	String sMsg = "";
	// screen parameters 
	private static int m_scrnHeight = 0; // phone screen height
	private static int m_scrnWidth = 0;
	/**
	 * Path of the JPEG written last; shareImageCommon sets it just before shareImageByIntent reads
	 * it.
	 */
	private static String sImgFileName = "";
	private static int iSendMethod = SEND_WHATSAPP;

	private AdView mAdView;
	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picmsgentry);
		// Must run before showImage, which writes into the imgPic view bound here.
		getView();

		// get device screen height
		Display display = getWindowManager().getDefaultDisplay();
		m_scrnHeight = display.getHeight();
		m_scrnWidth = display.getWidth();

		showImage();

		// Google MobileAds
		mAdView = (AdView) findViewById(R.id.ad_view);
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();
		mAdView.loadAd(adRequest);

		
		// Interstitial Ad
	    mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		mInterstitialAd.setAdListener(new AdListener() {
			public void onAdClosed() {
			}
		});
		// Loads the interstitial now, so showInterstitial can find it ready when back is pressed.
		requestNewInterstitial();

	}


	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.build();
		mInterstitialAd.loadAd(adRequest);
	}

	private void showInterstitial() {
		// Shows the ad only once loading has finished; otherwise back navigation goes on with no
		// ad.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
		        mInterstitialAd.show();
		    }
	}

	
	private void getView(){
		etEventMessage = (EditText) findViewById(R.id.etEventMessage);
		imgPic = (ImageView) findViewById(R.id.imgPic);
		imgPic.setOnTouchListener(this);
		imgPic.setClickable(true);
	}

	private void showImage(){		
		// PictureSelector.getPic sets the index before starting this activity.
		imgPic.setImageResource(Global.aMonthPicResId[Global.picSelected]);
	}

	public void showToastMsg( String strEng, String strChn, String strSch){
		String toastMsg = Util.selLang( strEng,strChn, strSch);
		Toast toast = Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void getPrev(View view){
		// Stops at the first picture; the early return skips a needless redraw.
		if ( Global.picSelected > 0 ) Global.picSelected --; 
		else return;
		showImage();
	}

	public void getNext(View view){
		// The upper bound is the last array index, so swiping past the end does nothing.
		if ( Global.picSelected < Global.aMonthPicResId.length -1) Global.picSelected ++;
		else return;
		showImage();
	}

	public void goBack(View view){		
		finish();
	}

	/* WhatsApp */
	public void shareImageByWhatsapp(View view){
		iSendMethod = SEND_WHATSAPP;
		shareImageCommon();
	}

	/* Others */	
	public void shareImage(View view){
		iSendMethod = SEND_OTHERS;
		shareImageCommon();
	}

	/* Facebook */	
	public void shareImageByFacebook(View view){
		iSendMethod = SEND_FACEBOOK;
		shareImageCommon();
	}


	
	/* 
	 * Common codes..............
	 * 
	 */
	public void shareImageCommon(){
		String whatsappYN = "N";
		if ( iSendMethod == SEND_WHATSAPP ) whatsappYN = "Y";
		// Builds the tracking query from shared globals: channel flag, category, picture index and
		// Global.NIL_SELECTED for gifonly. An HTMLreader service is then started with no extras.
		Global.tracking = Global.trackingCommon + "&whatsapp=" + whatsappYN + "&category=" + 
				Global.category + "&picture=" + Global.picSelected + "&gifonly=" + Global.NIL_SELECTED;
		Log.v(TAG, Global.tracking);

		Intent svc = new Intent(this, HTMLreader.class);
		startService(svc);

		// Read before drawing, so both share paths can attach it as EXTRA_TEXT.
		sMsg = etEventMessage.getText().toString().trim();
		BitmapDrawable bd=(BitmapDrawable) this.getResources().getDrawable(Global.aMonthPicResId[Global.picSelected]);
		int oHeight=bd.getBitmap().getHeight();
		int oWidth=bd.getBitmap().getWidth();
		int imgWidth = Global.IMAGE_SEND_SIZE_MAX;
		// Keeps the aspect ratio at a fixed width. For example, a source 1200 wide and 800 high
		// with a width of 600 gives a height of 800*600/1200 = 400.
		int imgHeight = (int)(oHeight * imgWidth * 1.0f/oWidth);

		LayoutInflater li = LayoutInflater.from(this);
		// Inflated with no parent and never attached, so its size comes from the explicit layout
		// calls below rather than from a measure pass.
		View view = li.inflate(R.layout.picmsgfile, null);

		RelativeLayout topView = (RelativeLayout) view.findViewById(R.id.topView);
		topView.setDrawingCacheEnabled(true);
		// The container and the picture are both laid out at the computed size, so the drawing
		// cache captures the picture at that size.
		topView.layout(0, 0, imgWidth , imgHeight );
		ImageView imgPicture = (ImageView) view.findViewById(R.id.imgPicture);
		imgPicture.setDrawingCacheEnabled(true);
		imgPicture.layout(0, 0, imgWidth, imgHeight );
		imgPicture.setImageResource(Global.aMonthPicResId[Global.picSelected]);
		topView.buildDrawingCache(true);	
		Bitmap bm = Bitmap.createBitmap(topView.getDrawingCache());	

		// A null bitmap means drawing failed; the user sees a toast and nothing is shared.
		if(bm == null){
			Log.v(TAG, "shareImage bm is null");
			showToastMsg( "Function not supported!", "不支援功能", "不支援功能");
		} else {			
			try {
		        String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() 
																+ IMAGE_PATH;
		        File dir = new File(strDir);
		        if (!dir.exists())
		            dir.mkdirs();
		        // The millisecond timestamp gives each saved file its own name across shares.
		        sImgFileName = strDir + IMAGE_FILENAME_PREFIX + 
		        		 System.currentTimeMillis() + IMAGE_FILENAME_EXT;
		        FileOutputStream fos = new FileOutputStream(sImgFileName);	
		        // Full JPEG quality; the stream is closed before sharing, so the file is complete
		        // when another app reads it.
		        bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		        fos.close();
		        shareImageByIntent();
			} catch (Exception e) { // unforeseen error
				// Any exception in the block, including one thrown by shareImageByIntent, falls
				// back to sharing through the media store.
				shareImageByMemory(bm);
			}
		}
		
		
	}

	private void shareImageByIntent(){
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("image/jpg");
		// When Util.apiAbove21 is true, the file is exposed as a content URI through the
		// FileProvider authority; otherwise a raw file URI is used.
		if ( Util.apiAbove21()) {
			File newFile = new File(sImgFileName);
			Uri contentUri = FileProvider.getUriForFile(this, 
					"com.velmerix.goodnight2014.fileprovider", newFile);
			sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
		} else
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+ sImgFileName ));
		sendIntent.putExtra(Intent.EXTRA_TEXT, sMsg );
		sendCommon( sendIntent);
	}
	
	private void shareImageByMemory(Bitmap bm) {
		// insertImage returns the new entry's URI as a string; a null or empty result leads to the
		// toast below.
		String path = MediaStore.Images.Media.insertImage(getContentResolver(), 
				 bm,"untitled", null);
		if ( path != null && path.length() != 0 ) {
			Uri bmUri = Uri.parse(path);
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/jpg");
			sendIntent.putExtra(Intent.EXTRA_STREAM, bmUri );
			sendIntent.putExtra(Intent.EXTRA_TEXT, sMsg );
			sendCommon(sendIntent);
		}else {
			showToastMsg( "Function not supported!", "不支援功能", "不支援功能");
		}
	}
	
	private void sendCommon(Intent sendIntent ) {
			 
		// Setting a fixed package targets one app. If that app is missing, startActivity throws
		// and a toast is shown instead.
		if ( iSendMethod == SEND_WHATSAPP ) {
			sendIntent.setPackage("com.whatsapp");
			try{
				startActivity(sendIntent);
			}catch(Exception e){
				showToastMsg( "Cannot send by Whatsapp", "Cannot send by Whatsapp", "Cannot send by Whatsapp");
			}
		} else if ( iSendMethod == SEND_FACEBOOK ) {
			sendIntent.setPackage("com.facebook.katana");
			try{
				startActivity(sendIntent);
			}catch(Exception e){
				showToastMsg( "Function not supported", "Function not supported", "Function not supported");
			}
		} else {
			// Any other method opens a chooser titled in the selected language, started as a new
			// task.
			Intent i = Intent.createChooser(sendIntent, Util.selLang( "Send Picture Message","發送圖片訊息", "发送图片信息")); 
		    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);

		}
		 
	}
	
	
	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	float initialX = 0.0f;
	/**
	 * Treats a horizontal drag of more than 40 pixels as a swipe: rightward shows the previous
	 * picture, leftward the next. Shorter moves return false.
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
					// getPrev and getNext ignore their view argument, so null is enough.
					getPrev(null);
					retVal = true;
				} else if ( newX < initialX -40) {
					getNext(null);
					retVal = true;
				}
			break;

			default:
		}
		return retVal;
	}	

	public void gotoBdayMsg(View view){		
		Intent intent = new Intent( this, ListCheckboxActivity.class );
		int requestCode = Global.BDAY_MSG_REQUEST;
		// The result comes back in onActivityResult under this same request code.
		startActivityForResult( intent, requestCode );
	
	}	

	public void gotoGifCard(View view){		
		Intent intent = new Intent( this, GifPictureCard.class );
		startActivity( intent );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent outputIntent) {
		Log.v(TAG, "ActivityResult" );  
		super.onActivityResult(requestCode, resultCode, outputIntent);
		// Only a successful return with data fills the message box, using the "message" extra.
		if(requestCode == Global.BDAY_MSG_REQUEST && resultCode == Activity.RESULT_OK) {
			if(outputIntent != null) {
	            String msg= outputIntent.getStringExtra( "message");
				Log.v(TAG, "ActivityResult = " + msg );  
				etEventMessage.setText(msg);				
			}
		}
	}
	
	@Override
    protected void onDestroy() {
		Log.v(TAG, "Destroying..." );
		// Cleanup runs before super.onDestroy; cleanupFile catches its own failures.
		cleanupFile();
		super.onDestroy();
	}

	public void cleanupFile(){
		try {
	        String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() 
																	+ IMAGE_PATH;
	        File dir = new File(strDir);
			// listFiles returns null when the folder is missing; the exception that follows is
			// caught below.
			File[] listOfFiles = dir.listFiles(); 
			  
			for (int i = 0; i < listOfFiles.length; i++){
			if (listOfFiles[i].isFile()){
			    String filename = listOfFiles[i].getName();			
        		// Drops the leading slash, so names are matched against the bare prefix.
        		String filename_tmp = IMAGE_FILENAME_PREFIX.substring(1);
				Log.v(TAG, "File " + filename);
		     	if ( filename.contains(filename_tmp)  ){
		     		Date lastModDate= new Date(listOfFiles[i].lastModified());
		     		int today = Util.getTodayYYYYMMDD();
					int yyyy = lastModDate.getYear() + 1900;
					int mm = lastModDate.getMonth() + 1;
					int dd = lastModDate.getDate();
		     		// Packs the date as yyyymmdd. For example, month 3 day 7 adds 307 to the year
		     		// times 10000, so integer order follows date order.
		     		int modDate = yyyy * 10000 + mm * 100 + dd;
		     		Log.v(TAG, "File.lastModified : " + modDate );
		     		Log.v(TAG, "File last modified @ : "+lastModDate.toString());

			     	// Files modified before today's packed value are deleted; files written today
			     	// are kept.
			     	if ( modDate < today ){
			     		listOfFiles[i].delete();
			     	    Log.v(TAG, "File deleted: " + filename);
			     	}
			    }
			}
			}
		}catch (Exception e) { // unforeseen error
			e.printStackTrace();
		}	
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
