/*
 * Handles the promotional dialog's buttons: the positive button opens the store link in
 * `Global.link`, which `HalloweenDialog.show` sets before it builds the dialog, and any other
 * button does nothing here.
 */
package com.velmerix.goodnight2014;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

public class HalloweenDialogListener implements DialogInterface.OnClickListener {

	private static final String TAG = "HalloweenDialogListener";
	private View promptView;
	private Context context;

	int defaultLang;

	public HalloweenDialogListener(View view, Context ctx, int defaultLang) {

		promptView = view;
		context = ctx;
		this.defaultLang = defaultLang;

	}

	@Override
	public void onClick(DialogInterface dialog, int buttonId) {

		if (buttonId == DialogInterface.BUTTON_POSITIVE) {

			Log.v(TAG, "download app");

			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Reads the link when the button is pressed, not when the listener is built, so the
			// latest value stored by `show` is used.
			intent.setData(Uri.parse(Global.link));
			context.startActivity(intent);

		}

	}

}
