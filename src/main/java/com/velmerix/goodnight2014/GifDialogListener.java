/*
 * Opens the address in Global.link through a view intent when the dialog's positive button is
 * pressed; presses on any other button are ignored.
 */
package com.velmerix.goodnight2014;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

public class GifDialogListener implements DialogInterface.OnClickListener {
	
	private static final String TAG = "GifDialogListener";
	private View promptView;
	private Context context;
	int defaultLang;

	public GifDialogListener( View view, Context ctx, int lang) {
		
		promptView = view;
		context = ctx;
		defaultLang = lang;
	}

	@Override
	public void onClick(DialogInterface dialog , int id) {
		if( id== DialogInterface.BUTTON_POSITIVE){
			
			Log.v(TAG, "download app");
			// ACTION_VIEW with the parsed URI lets the system pick which installed app opens the
			// link.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(Global.link));
			context.startActivity(intent);
		}
		
	}
}
