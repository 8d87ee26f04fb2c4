/*
 * Shows a promotional dialog with an animated GIF for one app out of a fixed list, and only when
 * that app's package is not installed on the device. show() maps the type code to a package,
 * title, store link and asset, and returns without showing anything when no branch picks a GIF.
 * The GIF is drawn in a WebView through a small HTML embed, and tapping it opens Global.link and
 * dismisses the dialog. The static m_ctx and ad link show, bAppExist and the touch listener, so
 * show must store m_ctx before bAppExist runs, and ad must be assigned before any tap arrives.
 */
package com.velmerix.goodnight2014;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class GifDialog {

	private static final String TAG = "GifDialog";
	/**
	 * Set at the start of show; bAppExist and the tap handler both read it.
	 */
	public static Context m_ctx;
	/**
	 * Holds the dialog from the most recent show call; the tap handler dismisses it.
	 */
	public static AlertDialog ad;

	/**
	 * Example: GIF_AD_HB with the birthday package missing sets its title, link and
	 * "gifdialog_hb.gif". If that package is present, or the type matches no branch, gifFile stays
	 * empty and no dialog appears.
	 */
	public static void show(Context ctx, int type) {
		m_ctx = ctx;
		boolean bInstalled;
		int defaultLang = Global.ENG;
		String title="", OKbuttonText="OK", CancelbuttonText="Cancel";
		View view = LayoutInflater.from(ctx).inflate(R.layout.gifdialog, null);
		
		WebView webview = (WebView) view.findViewById(R.id.webview);
		WebSettings ws = webview.getSettings();
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setBuiltInZoomControls(false);
		ws.setSupportZoom(false);
		
		// Stays empty unless a branch below finds its package missing, so it doubles as the
		// show-or-skip flag.
		String gifFile = "";
		if (type == Global.GIF_AD_GM) {
			bInstalled = bAppExist("com.velmerix.goodmorning");
			if (!bInstalled) {
				title = "Try our Good Morning Card, GIF and Video";
				// Global.link is global and is read only when the GIF is tapped, so the link from
				// the latest shown dialog is the one opened.
				Global.link = "market://details?id=com.velmerix.goodmorning";
				gifFile = "gifdialog_gm.gif";
			}			
		} else if (type == Global.GIF_AD_GN) {
			bInstalled = bAppExist("com.velmerix.goodnight2014");
			if (!bInstalled) {
				title = "Try our Good Night Card, GIF and Video";
				Global.link = "market://details?id=com.velmerix.goodnight2014";
				gifFile = "gifdialog_gn.gif";
			}
		} else if (type == Global.GIF_AD_HB) {
			bInstalled = bAppExist("com.velmerix.happybirthday");
			if (!bInstalled) {
				title = "Try our Happy Birthday Card, GIF and Video";
				Global.link = "market://details?id=com.velmerix.happybirthday";
				gifFile = "gifdialog_hb.gif";
			}
		} else if (type == Global.GIF_AD_HB2) {
			bInstalled = bAppExist("com.velmerix.happybirthday2");
			if (!bInstalled) {
				title = "Try our Happy Birthday Card and Frame";
				Global.link = "market://details?id=com.velmerix.happybirthday2";
				gifFile = "gifdialog_hb2.gif";
			}			
		} else if (type == Global.GIF_AD_HBVIDEO) {
			bInstalled = bAppExist("com.velmerix.happybirthdayvideo");
			if (!bInstalled) {
				title = "Try our Happy Birthday Video";
				Global.link = "market://details?id=com.velmerix.happybirthdayvideo";
				gifFile = "gifdialog_hbvideo.gif";				
			}
		} else if (type == Global.GIF_AD_AR) {
			bInstalled = bAppExist("com.velmerix.arphotosticker");
			if (!bInstalled) {
				title = "Try our AR (Augmented Reality) Photo Sticker";
				Global.link = "market://details?id=com.velmerix.arphotosticker";
				gifFile = "gifdialog_arphotosticker.gif";				
			}		
		} else if (type == Global.GIF_AD_FPF) {
			bInstalled = bAppExist("com.velmerix.festivalphotoframe");
			if (!bInstalled) {
				title = "Try our GIF Photo Card";
				Global.link = "market://details?id=com.velmerix.festivalphotoframe";
				gifFile = "gifdialog_fpf.gif";				
			}	
		} else if (type == Global.GIF_AD_CONFETTI) {
			bInstalled = bAppExist("com.velmerix.confetti");
			if (!bInstalled) {
				title = "Try our Video Confetti";
				Global.link = "market://details?id=com.velmerix.confetti";
				gifFile = "gifdialog_confetti.gif";				
			}	
		} else if (type == Global.GIF_AD_CHRISTMASVIDEO) {
			bInstalled = bAppExist("com.velmerix.christmasvideo");
			if (!bInstalled) {
				title = "Try Christmas / New Year 2019 Video";
				Global.link = "market://details?id=com.velmerix.christmasvideo";
				gifFile = "gifdialog_christmasvideo.gif";				
			}				
		} 
		// An installed app or an unknown type ends here, before a dialog or listener is built.
		if (gifFile.length() == 0) {
			return;
		}
		
		String sUrl = "file:///android_asset/" + gifFile;
		 
		String html =
		"<html><body><object><embed src=\"" + sUrl + "\" width=\"100%\"/></object></body></html>";
		webview.loadDataWithBaseURL("file:///android_asset/", html, "text/html","UTF-8",null);
		
		webview.clearCache(true);
		
		webview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event is consumed, so the WebView never scrolls or zooms; only the finger
				// lift opens the store, giving one launch per tap.
				if (event.getAction() != MotionEvent.ACTION_UP)
					return true;
				Log.v(TAG, "download app");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(Global.link));
				m_ctx.startActivity(intent);				
				
				// ad is assigned at the end of show, before the dialog can be touched, so it is
				// set by the time this runs.
				ad.dismiss();
				return true;
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setView(view);
		// One listener instance takes both the OK and Cancel clicks; defaultLang is always
		// Global.ENG here.
		GifDialogListener pl = new GifDialogListener( view, ctx, defaultLang);
		builder.setPositiveButton(OKbuttonText, pl);
		builder.setNegativeButton(CancelbuttonText, pl);
		ad = builder.create();
		ad.show();
		
		return;
	}
	
	/**
	 * Returns true when PackageManager finds the package name, and false when
	 * NameNotFoundException is thrown; m_ctx must already be set by show.
	 */
	private static boolean bAppExist(String uri) {
		PackageManager pm = m_ctx.getPackageManager();
		boolean app_installed = false;
		try {
		       pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
		       app_installed = true;
		    }
		    catch (PackageManager.NameNotFoundException e) {
		        app_installed = false;
		    }
		return app_installed;
	}
}
