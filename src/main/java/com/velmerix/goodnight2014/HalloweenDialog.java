/*
 * Shows a promotional dialog for one of three ad types, and only when the promoted app is not yet
 * installed. The branch for the type sets the title, the picture and the shared `Global.link`,
 * which both the picture tap handler and `HalloweenDialogListener` open as a store page. The
 * static `m_ctx` is set at the start of `show` and read later by `bAppExist` and the tap handler,
 * so `show` must run first. The static `ad` holds the last dialog built so the tap handler can
 * dismiss it.
 */
package com.velmerix.goodnight2014;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

public class HalloweenDialog {

	private static final String TAG = "HalloweenDialog";

	/**
	 * Overwritten on each call that builds a dialog; the tap handler dismisses whatever this holds
	 * when the tap arrives.
	 */
	static public AlertDialog ad;

	public static Context m_ctx;

	public static void show(Context ctx, int type) {

		// Must come before any `bAppExist` call, which gets the package manager from `m_ctx`.
		m_ctx = ctx;

		int defaultLang = Global.ENG;
		String title = "";

		LayoutInflater li = LayoutInflater.from(ctx);
		String OKbuttonText = "OK";
		String CancelbuttonText = "Cancel";
		View view = li.inflate(R.layout.halloween, null);
		// setup dialog
		ImageView imgPicture = (ImageView) view.findViewById(R.id.imgPicture);
		
		if (type == Global.AD_1 || type == Global.AD_2 || type == Global.AD_3 || type == Global.AD_4 || type == Global.AD_5) {

			return;
		} else if (type == Global.AD_101) {

			// If the promoted package is installed, `title` stays empty and the length check below
			// skips the dialog, so `Global.link` is written only when a dialog follows.
			if (!bAppExist("com.velmerix.getwell")) {

				title = "Try our Get Well Card, GIF and Video";
				imgPicture.setImageResource(R.drawable.getwell_ad);
				Global.link = "market://details?id=com.velmerix.getwell";
			}
		} else if (type == Global.AD_102) {

			if (!bAppExist("com.velmerix.thankyou2016")) {

				title = "Try our Thank You Card";
				imgPicture.setImageResource(R.drawable.thankyou_ad);
				Global.link = "market://details?id=com.velmerix.thankyou2016";
			}
		} else if (type == Global.AD_103) {

			if (!bAppExist("com.velmerix.sorry")) {

				title = "Try our Sorry Card";
				imgPicture.setImageResource(R.drawable.sorry_ad);
				Global.link = "market://details?id=com.velmerix.sorry";
			}
		} else if (type == Global.AD_104) {

			return; // not valid
		

		} else if (type == Global.AD_105) {

			return; // not valid
			
		} else {
			return; // not valid

		}

		// An empty title means the promoted app was already installed; every other type has
		// returned above.
		if (title.length() != 0) {

			imgPicture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Log.v(TAG, "download app");
					// Opens the same store link as the positive button, then closes the dialog by
					// hand, since a tap on the picture does not close it on its own.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(Global.link));
					m_ctx.startActivity(intent);

					ad.dismiss();
				}
			});

			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle(title);

			builder.setView(view);

			// One listener serves both buttons; it acts only on the positive one, so Cancel only
			// closes the dialog.
			HalloweenDialogListener pl = new HalloweenDialogListener(view, ctx,
					defaultLang);

			builder.setPositiveButton(OKbuttonText, pl);
			builder.setNegativeButton(CancelbuttonText, pl);

			ad = builder.create();

			ad.show();

		}

	}

	/**
	 * Asks the package manager for the package's info; only the not-found exception marks it
	 * absent. For example, an uninstalled package makes `getPackageInfo` throw, and the method
	 * returns false.
	 */
	private static boolean bAppExist(String uri) {
		boolean app_installed = true;
		PackageManager pm = m_ctx.getPackageManager();
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
}
