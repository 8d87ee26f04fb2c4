/*
 * Builds the options menu from one of three resources, chosen by `Global.language`, and acts on
 * the item picked. One item opens the card picker. The other shares a plain text line with a store
 * link through a system chooser, which works from any `Context`.
 */
package com.velmerix.goodnight2014;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;

public class MenuHandler {

	public final static int MENU_SELECTCARD = 0;
	public final static int MENU_SHAREAPP = 1;


	public static Menu createMenu(Menu menu, Activity activity) {
		MenuInflater inflater = activity.getMenuInflater();

		// Any language value other than `ENG` or `CHN` gets the third menu resource.
		if (Global.language == Global.ENG) {

			inflater.inflate(R.menu.my_menu_eng, menu);

		} else if (Global.language == Global.CHN) {

			inflater.inflate(R.menu.my_menu_chn, menu);

		} else {

			inflater.inflate(R.menu.my_menu_sch, menu);

		}

		return menu;
	}

	/**
	 * Ids that match neither item are ignored.
	 */
	public static void processXmlMenu(int menuItemId, Context 	context) {
		if (menuItemId == R.id.menu_selectcard) {
			Intent intent = new Intent(context, PictureSelector.class);
			context.startActivity(intent);

		
		} else if (menuItemId == R.id.menu_shareapp) {

			shareApp(context);

		}

	}

	public static void shareApp(Context context) {

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"Nice App Good Night 2014" + " - https://play.google.com/store/apps/details?id=com.velmerix.goodnight2014");
		Intent i = Intent.createChooser(
				sendIntent,
				Util.selLang("Share App", "\u5206\u4eab App",
						"\u5206\u4eab\u5e94\u7528"));
		// `NEW_TASK` lets this start from a `Context` that is not an `Activity`, since callers may
		// pass a plain `Context`.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}


}
