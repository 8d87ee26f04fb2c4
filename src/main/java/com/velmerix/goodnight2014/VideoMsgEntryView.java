/*
 * Plays the video chosen by Global.picSelected and lets the user share it. Indices below
 * Global.mp4RawResource.length are bundled raw resources. Higher indices name files under the
 * goodnight2014 folder of external storage, which onCreate plays if present or else asks the
 * DownloadVideo service to fetch behind a progress dialog. The public static imageHandler handles
 * Global.DOWNLOAD_VIDEO_COMPLETE: it dismisses the dialog, plays the file or shows an error, and
 * stops the service. Sharing sends an ACTION_SEND intent, to one fixed app or through a chooser. A
 * raw resource is first copied to a file.
 */
package com.velmerix.goodnight2014;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class VideoMsgEntryView extends Activity {
	private static final String TAG = "VideoMsgEntryView";
	private static final String IMAGE_PATH = "/goodnight2014";
	private static final String VIDEO_FILENAME = "/goodnight.mp4";
	
	VideoView videoview;
	/**
	 * Set by the two share entry points just before shareImageCommon, then read to choose between
	 * the single-app intent and the chooser.
	 */
	private static boolean bSendWhatsapp = false;
	private final static String IMAGE_FILENAME_PREFIX = "/picture";
	private final static String IMAGE_FILENAME_EXT  = ".jpg";
	private static String sImgFileName = ""; 
	private static int m_scrnHeight;
	private static int m_scrnWidth;
	/**
	 * Static so it can be reached from outside this activity; onCreate replaces it and onDestroy
	 * clears it.
	 */
	public static ImageHandler imageHandler = null;
	private ProgressDialog mProgressDialog;
	private AdView mAdView;
	 
	InterstitialAd mInterstitialAd;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	
		super.onCreate(savedInstanceState);
    	// requestWindowFeature has to come before setContentView, and getView before playVideo or
    	// downloadVideo, which rely on videoview.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.videoview);
		imageHandler = new ImageHandler();
		getView();		
        Display display = getWindowManager().getDefaultDisplay();
        m_scrnHeight = display.getHeight();
        m_scrnWidth = display.getWidth();

        // ad
        mAdView = (AdView) findViewById(R.id.ad_view);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		mAdView.loadAd(adRequest);
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}
		});
		requestNewInterstitial();

		// Raw-resource indices always count as present, so only stored videos lead to a download.
		if (bVideoFileExist())
			playVideo();
		else
			downloadVideo();
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		mInterstitialAd.loadAd(adRequest);
	}
	
	private void showInterstitial() {
	    // Show the ad if it's ready.
	    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
	      mInterstitialAd.show();
	    }
	  }
	  
	  @Override
	  protected void onDestroy() {
		  // a download that ends later finds no handler of this closed screen
		  imageHandler = null;
		  super.onDestroy();
	  }

	  @Override
	  public void onBackPressed() {
		  // Shows the interstitial, if one has loaded, on the way out.
		  showInterstitial();
		  super.onBackPressed();
		  finish();
	  }
	  
	private void getView() {
		videoview = (VideoView)findViewById(R.id.videoview);
		// The controller, anchored to the video view, supplies play, pause and seek controls.
		MediaController mc = new MediaController(this);
		mc.setAnchorView(videoview);
		videoview.setMediaController(mc);
    }



    private void playVideo() {
		String uriPath;
		if (Global.picSelected< Global.mp4RawResource.length)	// in raw resource
			uriPath = "android.resource://" + getPackageName() + "/" + Global.mp4RawResource[Global.picSelected];
		else {
			String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() + IMAGE_PATH;
			uriPath = strDir + "/" + Global.aVideoFileName[Global.picSelected];
		}
		Uri uri = Uri.parse(uriPath);
		videoview.setVideoURI(uri);
		videoview.requestFocus();
		videoview.start();
	}
    
	public void showToastMsg( String strEng, String strChi, String strSch) {
		String toastMsg = Util.selLang(strEng, strChi, strSch);
		Toast toast = Toast.makeText(this, toastMsg,
				Toast.LENGTH_SHORT);
		toast.show();
	}	
	
	/**
	 * Public with a View parameter, the signature a layout's onClick attribute needs; the same
	 * holds for shareImage.
	 */
	public void shareImageByWhatsapp(View target){
		bSendWhatsapp = true;
		shareImageCommon();
	}
	
	public void shareImage(View target){
		bSendWhatsapp = false;
		shareImageCommon();
	}
	
	public void shareImageCommon(){
		// Records the share as query-string fields in Global.tracking, with Global.NIL_SELECTED
		// for the picture and gifonly fields, then starts the HTMLreader service before sharing.
		Global.tracking = Global.trackingCommon + "&whatsapp=" + (bSendWhatsapp ? "Y" : "N")
			+ "&category=" + Global.picSelected 
			+ "&picture=" + Global.NIL_SELECTED
			+ "&gifonly=" + Global.NIL_SELECTED;
		Log.v(TAG, Global.tracking);
		Intent intent = new Intent(this, HTMLreader.class);			
		startService(intent);
		shareVideo();
	}

	private void shareVideo(){
			if (Global.picSelected<Global.mp4RawResource.length)
				shareRawVideo();
			else
				shareStoredVideo();
	}
	
    /**
     * A raw resource has no file path to attach, so the chosen one is copied in 1 KB chunks to
     * goodnight.mp4 in the app folder, overwriting any earlier copy. Any failure shows a toast and
     * sends nothing.
     */
    private void shareRawVideo(){
    	String sVideoFileNameFinal = "";

    	//save video to goodnight2014
    	InputStream in = null;
    	FileOutputStream out = null;
  	
    	try {
    		String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() + IMAGE_PATH;
    		File dir = new File(strDir);
    		if (!dir.exists()) {
    			dir.mkdirs();
    		}
    		sVideoFileNameFinal = strDir  + VIDEO_FILENAME;
    		in = getResources().openRawResource(Global.mp4RawResource[Global.picSelected]);
    		out = new FileOutputStream(sVideoFileNameFinal);
    		byte[] buff = new byte[1024];
    		int read = 0;

    		// read returns -1 at end of stream, which ends the loop.
    		while ((read = in.read(buff)) >0) {
    			out.write(buff, 0, read);
    		}
    		out.flush();
    		in.close();
    		out.close();
    		Log.v(TAG, "shareVideo file closed");
    	} catch(Exception e) {
    		showToastMsg("Function not supported!","不支援功能", "不支援功能");
    		return;
    	} finally {
    		// Runs on both paths, including the early return from the catch, so a stream left open
    		// by an exception still gets closed.
    		Util.close(in, out);
    	}

    	Intent sendIntent = new Intent(Intent.ACTION_SEND);
    	sendIntent.setType("video/mp4");
    	
    	if (Util.apiAbove21()){
    		File newFile = new File(sVideoFileNameFinal);
    		Uri uri = FileProvider.getUriForFile(this, "com.velmerix.goodnight2014.fileprovider", newFile);
    		sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
    	}
    	else
    		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + sVideoFileNameFinal));

    	// With a fixed package, startActivity throws when that app is not installed, and the catch
    	// turns this into a toast.
    	if (bSendWhatsapp) {
    		sendIntent.setPackage("com.whatsapp");
    		try {
    			startActivity(sendIntent);
    		} catch (Exception e) {
    			showToastMsg("Cannot send by Whatsapp","Cannot send by Whatsapp","Cannot send by Whatsapp");
    		}
    	}
    	else {
    		Intent i = Intent.createChooser(sendIntent, Util.selLang(
                    "Send Video","發送影片","发送影片"));
    		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		startActivity(i);
    	}
    }


  /**
   * Sends the stored file in place, with the same URI and target rules as shareRawVideo. It
   * expects the file named by Global.aVideoFileName to exist.
   */
  private void shareStoredVideo(){
        String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() + IMAGE_PATH;
    	String sVideoFileNameFinal = strDir + "/" + Global.aVideoFileName[Global.picSelected];

    	Intent sendIntent = new Intent(Intent.ACTION_SEND);
    	sendIntent.setType("video/mp4");
    	
    	if (Util.apiAbove21()){
    		File newFile = new File(sVideoFileNameFinal);
    		Uri uri = FileProvider.getUriForFile(this, "com.velmerix.goodnight2014.fileprovider", newFile);
    		sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
    	}
    	else
    		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + sVideoFileNameFinal));

    	if (bSendWhatsapp) {
    		sendIntent.setPackage("com.whatsapp");
    		try {
    			startActivity(sendIntent);
    		} catch (Exception e) {
    			showToastMsg("Cannot send by Whatsapp","Cannot send by Whatsapp","Cannot send by Whatsapp");
    		}
    	}
    	else {
    		Intent i = Intent.createChooser(sendIntent, Util.selLang(
                    "Send Video","發送影片","发送影片"));
    		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		startActivity(i);
    	}
    }

    private boolean bVideoFileExist() {
   	// Raw indices return true without touching storage; an index beyond Global.aVideoFileName
   	// throws, is caught and yields false.
   	if (Global.picSelected<Global.mp4RawResource.length)	return true;
  
    	try {
    		String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() + IMAGE_PATH; 
    		String fullpath = strDir + "/" + Global.aVideoFileName[Global.picSelected];
    		File file = new File(fullpath);
    		if (file.exists()) {
    			return true;
    		}else {
    			return false;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return false;
    }

    private void downloadVideo() {
    	// The dialog stays up until the handler receives Global.DOWNLOAD_VIDEO_COMPLETE and uses
    	// this field to dismiss it.
    	mProgressDialog = ProgressDialog.show(VideoMsgEntryView.this, "", "Downloading Video. Please Wait ...");
         startService(new Intent(this, DownloadVideo.class));
    }

    
   /**
    * An inner class, so it calls this activity's methods directly; the no-argument Handler
    * constructor binds it to the thread that runs onCreate, and its messages run there.
    */
   class ImageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Log.v(VideoMsgEntryView.TAG, "rec msg " + msg.what);
            switch (msg.what) {
                case Global.DOWNLOAD_VIDEO_COMPLETE:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    // Rechecks storage rather than trusting the message, so a failed download ends
                    // in a toast instead of playing a missing file.
                    if (bVideoFileExist())
                        playVideo();
                    else
                        showToastMsg("Cannot download video", "無法下載影片", "无法下载影片");
                    
                    // The service is stopped whether or not the file arrived.
                    stopService(new Intent(VideoMsgEntryView.this, DownloadVideo.class));
                    break;
                
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }
}
