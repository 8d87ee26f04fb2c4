/*
 * Shows a two-row grid of four web views, each loading a local asset page named by
 * `Global.hotItem`, with sizes worked out from the screen dimensions. `onCreate` reads the screen
 * size, inflates the layout, fills the view array, sizes and sets up each view, and then loads the
 * pages, in that order. Lifting a finger on any view opens the store page for the package tied to
 * that view's id.
 */
package com.velmerix.goodnight2014;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class HotActivity extends Activity {
	private static final String TAG = "HotActivity";

	/**
	 * `getView` fills this in order webview1 to webview4; index i also picks `Global.hotItem[i]`
	 * in `loadUrl`, so that array needs at least four entries.
	 */
	WebView webview[] = new WebView[4];

	/**
	 * Static and written in `onCreate` before `initDisplay` reads them.
	 */
	private static int m_scrnHeight, m_scrnWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Display display = getWindowManager().getDefaultDisplay();
		m_scrnHeight = display.getHeight();
		m_scrnWidth = display.getWidth();
		setContentView(R.layout.hotlist_main);

		// `initDisplay` and `loadUrl` both index `webview`, so the array must be filled first or
		// they would hit null entries.
		getView();

		initDisplay();

		loadUrl();
	}

	private void getView() {

		webview[0] = (WebView) findViewById(R.id.webview1);
		webview[1] = (WebView) findViewById(R.id.webview2);
		webview[2] = (WebView) findViewById(R.id.webview3);
		webview[3] = (WebView) findViewById(R.id.webview4);

	}

	private void initDisplay() {

		LinearLayout layout1 = (LinearLayout) findViewById(R.id.layout1);
		LinearLayout layout2 = (LinearLayout) findViewById(R.id.layout2);

		ViewGroup.LayoutParams parm1 = layout1.getLayoutParams();
		ViewGroup.LayoutParams parm2 = layout2.getLayoutParams();

		// Each row is the screen height divided by 2.4; for example, a screen 1920 px high gives
		// rows 800 px high.
		parm1.height = (int) (m_scrnHeight / 2.4);
		parm2.height = parm1.height;

		layout1.setLayoutParams(parm1);
		layout2.setLayoutParams(parm2);

		for (int i = 0; i < webview.length; i++) {

			WebSettings ws = webview[i].getSettings();

			ws.setJavaScriptEnabled(true);
			ws.setAllowFileAccess(true); 

			ws.setPluginState(WebSettings.PluginState.ON);

			ViewGroup.LayoutParams parm = webview[i]
					.getLayoutParams();

			// Width is the screen width divided by 2.5 and height is 1.67 times that width; for
			// example, a screen 1080 px wide gives views 432 by 721 px.
			int imgWidth = (int) (m_scrnWidth / 2.5);
			int imgHeight = (int) (imgWidth * 1.67);

			parm.width = imgWidth;
			parm.height = imgHeight;

			webview[i].setLayoutParams(parm);

			webview[i].setOnTouchListener(webviewTouchListener);
		}

	}

	View.OnTouchListener webviewTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// one store screen a tap: only the finger lifting opens it
			if (event.getAction() != MotionEvent.ACTION_UP)
				return false;

			int viewID = v.getId();

			// A view id that matches none of the four cases opens nothing.
			switch (viewID) {
			case R.id.webview1:

				showActivity("com.velmerix.photoframe");

				break;

			case R.id.webview2:

				showActivity("com.velmerix.goodnight2014");

				break;

			case R.id.webview3:

				showActivity("com.velmerix.photoword");

				break;

			case R.id.webview4:

				showActivity("com.velmerix.happybirthday2");

				break;

			}

			// Returning false leaves the event unconsumed, so the web view still handles its own
			// touches.
			return false;
		}

	};

	private void showActivity(String activityID) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package name becomes the `id` query of a market URI; if no installed app handles
		// that scheme, `startActivity` throws `ActivityNotFoundException`.
		intent.setData(Uri.parse("market://details?id=" + activityID));
		startActivity(intent);

	}

	private void loadUrl() {

		for (int i = 0; i < webview.length; i++) {

			// Builds a path into the app's assets from the item name plus `.html`.
			String sUrl = "file:///android_asset/" + Global.hotItem[i]
					+ ".html";

			webview[i].loadUrl(sUrl);

		}
	}

}
