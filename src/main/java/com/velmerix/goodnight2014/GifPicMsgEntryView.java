/*
 * Displays one GIF from the app assets, picked by Global.picSelected out of Global.gifName, and
 * shares it. The user steps through the GIFs with buttons or horizontal swipes. Sharing writes a
 * tracking string to Global.tracking, starts the HTMLreader service, and copies the asset to a
 * fixed file on external storage. It then sends an image/gif ACTION_SEND to WhatsApp, Facebook or
 * a chooser, according to iSendMethod. A banner ad and an interstitial are requested in onCreate,
 * and the interstitial is shown on leaving if it has loaded.
 */
package com.velmerix.goodnight2014;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@SuppressWarnings("deprecation")
public class GifPicMsgEntryView extends Activity implements View.OnTouchListener {
	
	private static final String TAG = "GifPicMsgEntryView";
	private static final int SEND_WHATSAPP = 0;
	private static final int SEND_FACEBOOK = 1;
	private static final int SEND_OTHERS = 2;
	/**
	 * Static send mode; each share button sets it just before calling shareImageCommon, which
	 * branches on it.
	 */
	private static int iSendMethod = SEND_WHATSAPP;
	/**
	 * Joined with the external storage path and IMAGE_PATH into one fixed file, so each share
	 * overwrites the previous copy.
	 */
	private static final String GIF_FILENAME = "/picture.gif";
	private static final String	IMAGE_PATH	= "/goodnight2014";
	private static int m_scrnWidth, m_scrnHeight;
	WebView webview;
	InterstitialAd mInterstitialAd;
	/**
	 * X position recorded on ACTION_DOWN and compared on ACTION_UP to detect a swipe.
	 */
	float initialX = 0;
	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gif_picmsgentry);
		// Must run before showImage, which loads into the webview field set here.
		getView();
		
		Display display = getWindowManager().getDefaultDisplay();
		m_scrnHeight = display.getHeight();
		m_scrnWidth = display.getWidth();
				
		showImage();
		
		mAdView = (AdView) findViewById(R.id.ad_view);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();
		mAdView.loadAd(adRequest);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
			}
		});
		// Requested up front so an ad may be ready when the user leaves; showInterstitial skips it
		// otherwise.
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
	
	@Override
	public void onBackPressed() {
		showInterstitial();
		super.onBackPressed();
		finish();
	}

	private void getView(){
		webview = (WebView) findViewById(R.id.webview);
		WebSettings ws = webview.getSettings();
		ws.setAllowFileAccess(true);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setBuiltInZoomControls(false);
		ws.setSupportZoom(false);
		
		webview.setOnTouchListener(this);
	}

	private void showImage() {
		String sUrl = "file:///android_asset/" + Global.gifName[Global.picSelected] + ".gif";
		String html =
				"<html><body><object><embed src=\"" + sUrl + "\" width=\"100%\"/></object></body></html>";
		webview.loadDataWithBaseURL("file:///android_asset/", html, "text/html","UTF-8",null);
	}
	
	public void showToastMsg(String strEng, String strChn, String strSch) {
		String toastMsg;
		
		// The three language variants are passed to Util.selLang, whose result becomes the toast
		// text.
		toastMsg = Util.selLang( strEng, strChn, strSch);

		Toast toast = Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void getPrev(View target) {
		// Stops at the first GIF with no wrap-around, so a swipe there does nothing.
		if (Global.picSelected > 0) {
			Global.picSelected--;
			showImage();
		}
	}

	public void getNext(View target) {
		// Stops at the last index, gifName.length - 1, with no wrap-around.
		if (Global.picSelected < (Global.gifName.length - 1)) {
			Global.picSelected++;
			showImage();
		}
	}

	public void goBack(View target) {
		showInterstitial();
		finish();
	}

	public void shareImageByWhatsapp(View target) {
		iSendMethod = SEND_WHATSAPP;
		shareImageCommon();
	}

	public void shareImage(View target) {
		iSendMethod = SEND_OTHERS;
		shareImageCommon();
	}

	public void shareImageByFacebook(View target) {
		iSendMethod = SEND_FACEBOOK;
		shareImageCommon();
	}
	
	public void shareImageCommon() {
		String whatsappYN = "N";
		if (iSendMethod == SEND_WHATSAPP) {
			whatsappYN = "Y";
		}
		// Example: sharing index 4 by Facebook gives
		// "...&whatsapp=N&category=<NIL_SELECTED>&picture=<NIL_SELECTED>&gifonly=4"; only the
		// WhatsApp mode sets Y.
		Global.tracking = Global.trackingCommon + "&whatsapp="+whatsappYN+"&category="+Global.NIL_SELECTED+"&picture="+Global.NIL_SELECTED+"&gifonly="+Global.picSelected;
		Log.v(TAG, Global.tracking);

		Intent intent = new Intent(this, HTMLreader.class);
		// The service starts with Global.tracking already set, before the copy, so it runs even
		// when the copy fails.
		startService(intent);

		String sGifFileNameFinal;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() + IMAGE_PATH;
			File dir = new File(strDir);
			// The mkdirs result is not checked; if the folder can't be made, opening the output
			// stream throws and the catch below shows the toast.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			sGifFileNameFinal = strDir + GIF_FILENAME;
			
			in = getAssets().open(Global.gifName[Global.picSelected] + ".gif");
		                                     
	        out = new FileOutputStream(sGifFileNameFinal);
	                                      
		    // transfer bytes from in to out
	        byte[] buff = new byte[1024];
	        int len;
	        // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
	        while ((len = in.read(buff)) > 0){
	        	out.write(buff, 0, len);
	        }
		    out.flush();
	        in.close();
	        out.close();
	        Log.v(TAG, "shareVideo file closed");
		} catch (Exception e) {
			// Any failure here returns before the send intent is built, so nothing is shared; the
			// finally still passes both streams to Util.close.
			showToastMsg("Function not supported!", "不支援功能", "不支援功能");
			return;
		} finally {
			Util.close(in, out);
		}
		
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("image/gif");
		if (Util.apiAbove21()) {
			File newFile = new File(sGifFileNameFinal);
			Uri uri = FileProvider.getUriForFile(this, "com.velmerix.goodnight2014.fileprovider", newFile);
			sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
		} else {
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + sGifFileNameFinal));
		}	
		// With the package fixed to WhatsApp, startActivity throws if no matching activity exists,
		// and the catch turns that into a toast.
		if (iSendMethod == SEND_WHATSAPP) {
			sendIntent.setPackage("com.whatsapp");
			try {
				startActivity(sendIntent);
			} catch (Exception e) {
				showToastMsg("Cannot send by Whatsapp", "Cannot send by Whatsapp", "Cannot send by Whatsapp");
			}
		} else if (iSendMethod == SEND_FACEBOOK) {
			sendIntent.setPackage("com.facebook.katana");
			try {
				startActivity(sendIntent);
			} catch (Exception e) {
				showToastMsg("Function not supported", "Function not supported", "Function not supported");
			}
		} else {
			Intent i = Intent.createChooser(sendIntent, Util.selLang("Send Picture Message", "發送圖片訊息", "发送图片信息"));
			// The chooser is started with FLAG_ACTIVITY_NEW_TASK; this is the only branch with no
			// try/catch.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Example: down at x=100 and up at x=150 passes 140 and goes back one GIF; up at x=120 is
		// neither swipe and is not consumed.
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
		            // swipe right: previous picture
		            getPrev(null);
		        } else if (newX < (initialX - offsetX)) {
		        	bReturn = true;
		            // swipe left: next picture
		        	getNext(null);
		        }
		        break;
        }
		// True only for a detected swipe, so presses and taps still reach the WebView.
		return bReturn;
	}
}
