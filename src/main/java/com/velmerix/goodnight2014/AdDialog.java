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

public class AdDialog 
{   
	private static final String TAG = "AdDialog";


	public static void show(Context ctx, String app, String title, String imageFile)
    {
		m_ctx = ctx;
		
    	String OKbuttonText = "OK";
    	String CancelbuttonText = "Cancel";

    	// set web view
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = inflater.inflate(R.layout.addialog, null);
		
		WebView webview = (WebView) view.findViewById(R.id.webview);
		WebSettings ws = webview.getSettings();
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setBuiltInZoomControls(false);
		ws.setSupportZoom(false);
		
		Global.link = "market://details?id=" + app;
		
		// load image from the local download folder
    	String strDir = m_ctx.getFilesDir().getAbsolutePath() + "/goodnight2014";     		
    	// This is the same folder AdDialogDownload writes to, so imageFile must be a bare file
    	// name that was already fetched there.
    	String sUrl = "file://" + strDir + "/" + imageFile;
	 
    	String html = "<html><body><object><embed src=\"" + sUrl + "\" width=\"100%\"/></object></body></html>";
    	webview.loadDataWithBaseURL("", html, "text/html", "UTF-8", null);
    	webview.clearCache(true);
    	
    	webview.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Every event is consumed, so the WebView never scrolls or zooms, and only the
				// finger lift acts, so one tap opens the store once.
				if (event.getAction() != MotionEvent.ACTION_UP)
					return true;
				Log.v(TAG, "download app");
				
			    Intent intent = new Intent(Intent.ACTION_VIEW);
			    intent.setData(Uri.parse(Global.link));
			    m_ctx.startActivity(intent);			
			    // ad is the static assigned at the end of show, so this dismisses the most
			    // recently built dialog.
			    ad.dismiss();
			    
				return true;
			} 			  
		      
		});
    	
    	// setup button action
    	AlertDialog.Builder builder = new AlertDialog.Builder(ctx);        
        builder.setTitle(title);
        builder.setView(view);
                
        // Both buttons share one listener, which is handed the inflated view.
        GifDialogListener listener = new GifDialogListener(view, ctx, Global.ENG);  
        builder.setPositiveButton(OKbuttonText, listener);
        builder.setNegativeButton(CancelbuttonText, listener);        
        
        ad = builder.create(); 
        ad.show();
    }
    
    private static boolean bAppExist(String uri)
    {
    	boolean app_installed = false;
    	PackageManager pm = m_ctx.getPackageManager();
    	try {
    	       pm.getPackageInfo(uri,PackageManager.GET_ACTIVITIES);
    	       app_installed = true;
    	}
    	catch (Exception e) {
    	       app_installed = false;
    	}
    	return app_installed;
    }    
    
    public static AlertDialog ad;
	public static Context m_ctx;   
}
