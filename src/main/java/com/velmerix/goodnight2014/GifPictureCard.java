/*
 * Runs a card editor screen: a background picture chosen from Global.aMonthPicResId, with text,
 * sticker and animated GIF objects layered on top from the shared list Global.vImageObj that
 * CanvasView draws live. Text comes from a popup whose every edit rebuilds one preview object at
 * the end of the list, and GIFs come from a popup grid that decodes the chosen resource into
 * frames. Sharing first sizes the output canvas, then works out a GIF frame count and delay, then
 * either composites a single JPEG or one composite per frame and encodes them into a GIF file
 * under external storage. The file is then sent by intent or renamed for the gallery. Most state
 * lives in static Global fields, which onDestroy resets so the next instance starts empty.
 */
package com.velmerix.goodnight2014;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velmerix.colordialog.AmbilWarnaDialog;
import com.velmerix.colordialog.AmbilWarnaDialog.OnAmbilWarnaListener;
import com.velmerix.gifimageview.GifImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Vector;

import org.jiggawatt.giffle.Giffle;

public class GifPictureCard extends Activity {

	/**
	 * Created and loaded once in onCreate; it is only shown from onBackPressed.
	 */
	InterstitialAd mInterstitialAd;
	/**
	 * Set by popupGif or popupSmiley before popupGifCommon runs; the index stored in each
	 * thumbnail's tag points into this array.
	 */
	int[] subFrameResource;
	/**
	 * Shown when Global.vImageObj already holds MAX_NUM_OF_OBJECTS entries.
	 */
	final String MAX_OBJ_MSG = "Cannot add more than 10 objects.";
	float initialX = 0.0f;

	private void requestNewInterstitial() {
		// The request marks the emulator as a test device.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		mInterstitialAd.loadAd(adRequest);
	}

	private void showInterstitial() {
		// If the ad has not finished loading, a back press just skips it.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	@Override
	protected void onResume() {
		Log.v(TAG, "on Resume");
		super.onResume();
		bBackPressed = false;
		// Each lifecycle entry point makes sure the shared list exists, because popups and sharing
		// call size() on it without a null check.
		if (Global.vImageObj == null) {
			Global.vImageObj = new Vector<ImageObj>();
		}
	}

	@Override
	protected void onStart() {
		Log.v(TAG, "on Start");
		super.onStart();
		bBackPressed = false;
		if (Global.vImageObj == null) {
			Global.vImageObj = new Vector<ImageObj>();
		}
	}

	@Override
	protected void onRestart() {
		Log.v(TAG, "on Restart");
		super.onRestart();
		bBackPressed = false;
		if (Global.vImageObj == null) {
			Global.vImageObj = new Vector<ImageObj>();
		}
	}

	/**
	 * The drawing surface from the layout; after every change to Global.vImageObj it is
	 * invalidated so it redraws.
	 */
	private CanvasView customCanvas;
	private static final String TAG = "GifPictureCard";
	/**
	 * Output files go to this folder under external storage as "/picture" + current millis +
	 * extension; saveImageToGallery swaps the "/picture" part for "/saved".
	 */
	private static final String IMAGE_PATH = "/goodnight2014";
	private static final String IMAGE_FILENAME_PREFIX = "/picture";
	private static final String SAVED_IMAGE_FILENAME_PREFIX = "/saved";
	private static final String IMAGE_FILENAME_EXT = ".jpg";
	private static final String GIF_FILENAME_EXT = ".gif";

	/**
	 * Codes stored in ImageObj.type; drawOnCanvas treats SEL_STICKER and SEL_GIF objects as the
	 * point where the frame is layered.
	 */
	static final int SEL_FRAME = 1;
	static final int SEL_STICKER = 2;
	static final int SEL_GIF = 3;
	static final int SEL_DRAW = 4;

	static int lastSelectFrame = 0;
	static int lastSelectSticker = 0;
	static int lastSelectGif = 0;
	static int lastSelectGifPen = 0;
	/**
	 * Chooses the branch in subFrameClickListener; popupGifCommon always sets it to SEL_GIF.
	 */
	static int frameStickerSelection = 0;
	static int frameStickerPosition = 0;

	/**
	 * Static flags read later by the share and save helpers; sImgFileName always holds the path of
	 * the most recently written output file.
	 */
	private static boolean bSendWhatsapp = false;
	private static boolean bSaveImage = false;
	private static String sImgFileName = "";
	static final int MAX_NUM_OF_OBJECTS = 10;

	PopupWindow mPopupWindow;
	ImageView appicon;
	View popupView;
	LinearLayout topLayout;
	ImageView[] fontImageView;
	ImageView[] bubbletalkImageView;
	ViewGroup.LayoutParams baseLayoutParams;

	/**
	 * Captured in onCreate; the width sizes the GIF thumbnails in the picker.
	 */
	private static int m_scrnHeight;
	private static int m_scrnWidth;

	/**
	 * Text size range in pixels. The seek bar's 0 to 100 progress maps linearly onto it: 50 +
	 * progress * 150 / 100.
	 */
	static final int MIN_TEXT_SIZE = 50;
	static final int MAX_TEXT_SIZE = 200;
	static final int INITIAL_SEEKBAR_VALUE = 10;
	static int defaultTextSize = MIN_TEXT_SIZE;
	EditText etInputText;
	PopupWindow mTextPopupWindow;
	View textPopupView;
	static boolean bBackPressed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (Global.vImageObj == null) {
			Global.vImageObj = new Vector<ImageObj>();
		}
		bBackPressed = false;

		// The background for the current picture index is decoded into the shared field before the
		// layout is inflated.
		Global.bmBackgroundOrg = BitmapFactory.decodeResource(getResources(),
				Global.aMonthPicResId[Global.picSelected]);
		setContentView(R.layout.gifpicturecard);
		getView();

		Display display = getWindowManager().getDefaultDisplay();
		m_scrnHeight = display.getHeight();
		m_scrnWidth = display.getWidth();

		// The ad listener's close callback does nothing, so requestNewInterstitial runs only once
		// per activity instance.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			} 
		});
		requestNewInterstitial();
	}
	
	private void getView() {
		customCanvas = (CanvasView) findViewById(R.id.canvas);
		// The anchor view is where both popup windows drop down from.
		appicon = (ImageView) findViewById(R.id.anchor);
	}

	private void showImage() {
		// Reloads the background for the new index and asks the canvas to rebuild its scaled copy;
		// getPrev and getNext call it after changing Global.picSelected.
		Global.bmBackgroundOrg = BitmapFactory.decodeResource(getResources(),
				Global.aMonthPicResId[Global.picSelected]);
		customCanvas.createScaledBackground();
	}

	public void showToastMsg(String strEng, String strChn, String strSch) {
		// Util.selLang picks one of the three strings by language.
		String toastMsg = Util.selLang(strEng, strChn, strSch);
		Toast toast = Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	private void showLongToastMsg(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	public void getPrev(View target)
	{
		// The canvas selection is cleared even when the index is already at 0 and no change
		// follows.
		customCanvas.unselect();
		if (Global.picSelected > 0) {
			Global.picSelected--;
			showImage();
		}
	}

	public void getNext(View target)
	{
		customCanvas.unselect();
		// The index stops at the last resource, so repeated presses at the end do nothing.
		if (Global.picSelected < Global.aMonthPicResId.length - 1) {
			Global.picSelected++;
			showImage();
		}
	}

	public void goBack(View target) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent outputIntent) {
		Log.v(TAG, "ActivityResult");
		super.onActivityResult(requestCode, resultCode, outputIntent);
		// Only the message request is handled, and its result is only logged.
		if (requestCode == Global.BDAY_MSG_REQUEST) {
			if (resultCode == RESULT_OK && outputIntent != null) {
				String msg = outputIntent.getStringExtra("message");
				Log.v(TAG, "ActivityResult = " + msg);

			}
		}
	}

	@SuppressLint("SdCardPath")
	@Override
	protected void onDestroy() {
		Log.v(TAG, "Destroying...");

		// Clears the shared editor state so a later instance starts with no objects, no selection
		// and no frame.
		Global.selImageObj = -1;
		Global.vImageObj = new Vector<ImageObj>();
		Global.bmFrame = null;
		Global.bmFrameWidth = 0;
		Global.bmFrameHeight = 0;
		System.gc();
		cleanupFile();
		super.onDestroy();
	}

	// Deletes temporary picture files last modified before today.
	public void cleanupFile() {
		try {
			String strDir = android.os.Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ IMAGE_PATH;
			File dir = new File(strDir);
			File[] listOfFiles = dir.listFiles();

			for (int i = 0; i < listOfFiles.length; i++) {
				if (listOfFiles[i].isFile()) {
					String filename = listOfFiles[i].getName();
					// substring(1) drops the leading slash, so any file whose name contains
					// "picture" matches; files renamed to "saved…" by saveImageToGallery are not
					// matched and are kept.
					String filename_tmp = IMAGE_FILENAME_PREFIX.substring(1);
					Log.v(TAG, "File " + filename);
					if (filename.contains(filename_tmp)) {
						Date lastModDate = new Date(listOfFiles[i]
								.lastModified());
						int today = Util.getTodayYYYYMMDD();
						int yyyy = lastModDate.getYear() + 1900;
						int mm = lastModDate.getMonth() + 1;
						int dd = lastModDate.getDate();
						// Packs the date as year*10000 + month*100 + day, so integer comparison
						// follows calendar order: the day is at most 31 and the month at most 12,
						// so a later month or year always gives a larger number.
						int modDate = yyyy * 10000 + mm * 100 + dd;
						Log.v(TAG, "File.lastModified : " + modDate);
						Log.v(TAG, "File last modified @ : "
								+ lastModDate.toString());
						// Files modified today survive, which keeps an output that is still being
						// shared.
						if(modDate < today) {
							listOfFiles[i].delete();
							Log.v(TAG, "File deleted: " + filename);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		showInterstitial();
		super.onBackPressed();
		finish();
	}

	/**
	 * Sets the static flags read by the share helpers and then runs the common share path.
	 */
	public void shareImageByWhatsapp(View target) {
		customCanvas.unselect();
		bSendWhatsapp = true;
		bSaveImage = false;
		shareImageCommon();
	}

	public void shareImage(View target) {
		customCanvas.unselect();
		bSendWhatsapp = false;
		bSaveImage = false;
		shareImageCommon();
	}

	public void shareImageCommon() {
		// Both steps must come first: the send size feeds every composite, and maxFrameCount is
		// greater than 0 only when at least one GIF object exists, which selects the GIF path.
		calcSendImageSize();
		getMaxFrameCountDelay();
		if (maxFrameCount > 0) {
			shareGif();
		} else {
			shareNonGif();
		}
	}

	private void shareImageByIntent() {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("image/*");
		if (Util.apiAbove21()) {
			File newFile = new File(sImgFileName);
			Uri uri = FileProvider.getUriForFile(
					GifPictureCard.this, "com.velmerix.goodnight2014.fileprovider",
					newFile);
			sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
		} else {
			sendIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.parse("file://" + sImgFileName));
		}
		sendIntent.putExtra(Intent.EXTRA_TEXT, Global.sExtraMsg);
		// A targeted send goes straight to one fixed package and shows a toast if no activity
		// accepts it; otherwise a chooser is opened in a new task.
		if (bSendWhatsapp) {
			sendIntent.setPackage("com.whatsapp");
			try {
				startActivity(sendIntent);
			} catch (Exception e) {
				showToastMsg("Cannot send by Whatsapp",
						"Cannot send by Whatsapp", "Cannot send by Whatsapp");
			}
		} else {
			Intent i = Intent.createChooser(sendIntent,
					Util.selLang("Send Picture Message",
							"發送圖片訊息", "发送图片信息"));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}

	private void shareImageByMemory(Bitmap bm) {
		// Used when the file route throws. The bitmap is inserted into MediaStore, which gives
		// back a URI string, and a null or empty result ends in a toast.
		String path = MediaStore.Images.Media.insertImage(
				GifPictureCard.this.getContentResolver(), bm, "untitled", null);
		if(path != null && path.length() != 0) {
        	Uri bmUri = Uri.parse(path);
    		Intent sendIntent = new Intent(Intent.ACTION_SEND);
    		sendIntent.setType("image/jpg");
    		sendIntent.putExtra(Intent.EXTRA_STREAM, bmUri);
    		sendIntent.putExtra(Intent.EXTRA_TEXT, Global.sExtraMsg);
    		if (bSendWhatsapp) {
    			sendIntent.setPackage("com.whatsapp");
    			try {
    				startActivity(sendIntent);
    			} catch (Exception e) {
    				showToastMsg("Cannot send by Whatsapp",
    						"Cannot send by Whatsapp", "Cannot send by Whatsapp");
    			}
    		} else {
    			Intent i = Intent.createChooser(sendIntent,
    					Util.selLang("Send Picture Message",
    							"發送圖片訊息", "发送图片信息"));
    			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			startActivity(i);
    		} 
		} else {
			showToastMsg("Function not supported!",
					"不支援功能", "不支援功能");
		}
	}

	int jpgSendWidth;
	int jpgSendHeight;
	float jpgSendScale;

	int JPG_SEND_SIZE = Global.IMAGE_SEND_SIZE_MAX;

	private void shareNonGif() {
		// The width is fixed at JPG_SEND_SIZE and the height keeps the aspect ratio. For example,
		// a 1080x1440 canvas with a send size of 720 gives a scale of 0.667 and a 720x960 output.
		// A canvas narrower than the send size is scaled up.
		jpgSendScale = JPG_SEND_SIZE * 1.0f / sendCanvasWidth;
		jpgSendWidth = JPG_SEND_SIZE;
		jpgSendHeight = (int) (sendCanvasHeight * jpgSendScale);

		Bitmap bmCanvas = Bitmap.createBitmap(sendCanvasWidth, sendCanvasHeight,
				Bitmap.Config.ARGB_8888);
		// The white fill replaces transparency, which JPEG cannot store.
		bmCanvas.eraseColor(Color.WHITE);

		Canvas canvas = new Canvas(bmCanvas);
		// Frame 0 is passed, since this path runs only when no GIF objects exist.
		drawOnCanvas(canvas, 0);

		Bitmap bmScaled = Bitmap.createScaledBitmap(bmCanvas, jpgSendWidth,
				jpgSendHeight, true);
		try {
			String strDir = android.os.Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ IMAGE_PATH;
			File dir = new File(strDir);
			if (!dir.exists())
				dir.mkdirs();
			sImgFileName = strDir + IMAGE_FILENAME_PREFIX
					+ System.currentTimeMillis() + IMAGE_FILENAME_EXT;
			FileOutputStream fos = new FileOutputStream(sImgFileName);
			bmScaled.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			// Exceptions thrown inside shareImageByIntent also land in the catch below, so a
			// failed URI lookup falls back to the MediaStore route.
			if(bSaveImage) {
				saveImageToGallery();
			} else {
				shareImageByIntent();
			}
		} catch (Exception e) {
			if(bSaveImage) {
				saveImageToGallery();
			} else {
				shareImageByMemory(bmScaled);
			}
		}
	}

	private void saveImageToGallery() {
		showLongToastMsg("Your picture is being saved in Gallery");
		try {
			String strDir = android.os.Environment
					.getExternalStorageDirectory().getAbsolutePath()
							+ IMAGE_PATH;
			// The saved name comes from the last written path. For example,
			// ".../goodnight2014/picture123.jpg" gives oldFileName "picture123.jpg" and
			// newFileName "saved123.jpg"; substring(pos + 1) drops the slash so both names resolve
			// in strDir.
			int pos = sImgFileName.indexOf(IMAGE_FILENAME_PREFIX);
			String oldFileName = sImgFileName.substring(pos + 1);
			sImgFileName = sImgFileName.replace(IMAGE_FILENAME_PREFIX,
					SAVED_IMAGE_FILENAME_PREFIX);
			pos = sImgFileName.indexOf(SAVED_IMAGE_FILENAME_PREFIX);
			String newFileName = sImgFileName.substring(pos + 1);
			Log.v(TAG, "saveImageToGallery " + strDir + " " + oldFileName + " "
					+ newFileName);
			File from = new File(strDir, oldFileName);
			File to = new File(strDir, newFileName);
			from.renameTo(to);

			// The scan broadcast makes the renamed file show up in the gallery.
			Uri uri = Uri.fromFile(to);
			Intent scanFileIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
			sendBroadcast(scanFileIntent);
		} catch (Exception e) {
			// On failure bSaveImage stays set and no confirmation toast is shown.
			return;
		}
		bSaveImage = false;
		showLongToastMsg("Image saved to \n" + sImgFileName);
	}

	private void shareGif() {
		showToastMsg("Your GIF Photo is being sent via WhatApps",
				"WhatsApp在發送您的GIF中", "WhatsApp在发送您的GIF中");
		try {
			String strDir = android.os.Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ IMAGE_PATH;
			File dir = new File(strDir);
			if (!dir.exists())
				dir.mkdirs();
			// The file name is chosen before encoding, because encode writes directly to
			// sImgFileName.
			sImgFileName = strDir + IMAGE_FILENAME_PREFIX
					+ System.currentTimeMillis() + GIF_FILENAME_EXT;
		} catch (Exception e) {
			showToastMsg("Function not supported!",
					"不支援功能", "不支援功能");
			return;
		}
		encode();
		if(bSaveImage) {
			saveImageToGallery();
		} else {
			shareImageByIntent();
		}
	}

	private void encode() {
		// modifyFrame must run first: it fills vBmModified and sets gifSendWidth and
		// gifSendHeight, which are all passed to the encoder together with commonFrameDelay.
		modifyFrame();
		Giffle encoder = new Giffle();

		encoder.encode(GifPictureCard.this, sImgFileName, gifSendWidth,
				gifSendHeight, vBmModified, commonFrameDelay);

		File file = new File(sImgFileName);
		Log.v(TAG, "file size = " + file.length());

	}

	Vector<Bitmap> vBmModified;
	int gifSendWidth;
	int gifSendHeight;
	float gifSendScale;

	int GIF_SEND_SIZE = Global.IMAGE_SEND_SIZE_MAX;

	private void modifyFrame() {
		// Builds one full composite for each index below maxFrameCount, each scaled to
		// GIF_SEND_SIZE wide with the same aspect-ratio rule as the JPEG path. With 12 frames this
		// holds 12 scaled bitmaps in memory at once.
		vBmModified = new Vector<Bitmap>();
		gifSendScale = GIF_SEND_SIZE * 1.0f / sendCanvasWidth;
		gifSendWidth = GIF_SEND_SIZE;
		gifSendHeight = (int) (sendCanvasHeight * gifSendScale);

		for (int i = 0; i < maxFrameCount; ++i) {
			Bitmap bmCanvas = Bitmap.createBitmap(sendCanvasWidth,
					sendCanvasHeight, Bitmap.Config.ARGB_8888);
			bmCanvas.eraseColor(Color.WHITE);
			Canvas canvas = new Canvas(bmCanvas);
			drawOnCanvas(canvas, i);
			Bitmap bmScaled = Bitmap.createScaledBitmap(bmCanvas, gifSendWidth,
					gifSendHeight, true);
			vBmModified.add(bmScaled);
		}
	}

	// The frame is drawn beneath the first sticker or GIF, otherwise on top of everything.
	private void drawOnCanvas(Canvas canvas, int gifFrame) {
		boolean bStickerHit = false;
		// Objects are drawn in list order, so later entries cover earlier ones.
		if (Global.bmBackground != null) {
			canvas.drawBitmap(Global.bmBackground, 0, 0, null);
		}
		for (int i = 0; i < Global.vImageObj.size(); ++i) {
			ImageObj imageObj = Global.vImageObj.get(i);
			if ((imageObj.type == SEL_STICKER || imageObj.type == SEL_GIF)
					&& !bStickerHit) {
				bStickerHit = true;
				if (Global.bmFrame != null) {
					canvas.drawBitmap(Global.bmFrame, 0, 0, null);
				}
			}
			if (!imageObj.bGif) {
				// Non-GIF objects draw their working bitmap at the object's position with the
				// object's alpha.
				if (imageObj.bmImageWrk != null) {
					Paint paint = new Paint();
					paint.setAlpha(imageObj.alpha);
					canvas.drawBitmap(imageObj.bmImageWrk, imageObj.x,
							imageObj.y, paint);
				}
			} else {
				// Shorter animations loop inside the longer output. A 4-frame GIF in a 12-frame
				// output shows frames 0,1,2,3,0,1,…; at gifFrame 9 it draws frame 1.
				int drawFrame = gifFrame % imageObj.frameCount;
				Paint paint = new Paint();
				paint.setAlpha(imageObj.alpha);
				canvas.drawBitmap(imageObj.vGifBmWrk.get(drawFrame), imageObj.x,
						imageObj.y, paint);
			}
		}
		// With no sticker or GIF in the list, the frame goes on top of everything, text included.
		if (!bStickerHit) {
			if (Global.bmFrame != null) {
				canvas.drawBitmap(Global.bmFrame, 0, 0, null);
			}
		}
	}

	/**
	 * The largest kept frame count among GIF objects; 0 means the composition is static.
	 * commonFrameDelay is the single delay passed to the encoder.
	 */
	int maxFrameCount = 0;
	int commonFrameDelay = 0;

	// Picks a single frame delay for the combined GIF from the average delays of all GIF objects.
	private void getMaxFrameCountDelay() {
		maxFrameCount = 0;
		commonFrameDelay = 0;
		Vector<Integer> vAvgDelay = new Vector<Integer>();
		int i;

		for (i = 0; i < Global.vImageObj.size(); ++i) {
			ImageObj imageObj = Global.vImageObj.get(i);
			if (imageObj.bGif) {
				Log.v(TAG, "frame count " + i + " = " + imageObj.frameCount);
				if (imageObj.frameCount > maxFrameCount) {
					maxFrameCount = imageObj.frameCount;
				}
				int totalDelay = 0;
				for(int n = 0; n < imageObj.vGifDelay.size(); ++n) {
					Log.v(TAG, "delay " + n + " = " + String.valueOf(imageObj.vGifDelay.get(n)));
					totalDelay += imageObj.vGifDelay.get(n);
				}
				// Integer division truncates each GIF's average, for example delays 100,100,150
				// average to 116.
				vAvgDelay.add(totalDelay/imageObj.vGifDelay.size());
			}
		}
		int numOfGif = vAvgDelay.size();

		if (numOfGif == 1) {
			commonFrameDelay = vAvgDelay.get(0);
		} else if (numOfGif == 2) {
			int delay1 = vAvgDelay.get(0);
			int delay2 = vAvgDelay.get(1);
			// For two GIFs: averages 100 and 400 differ by 300, so the delay is 250; averages 100
			// and 250 differ by only 150, so the faster one, 100, wins.
			if (Math.abs(delay1 - delay2) > 200) {
				commonFrameDelay = (delay1 + delay2) / 2;
			} else {
				commonFrameDelay = Math.min(delay1, delay2);
			}
		} else if (numOfGif > 2) {
			int totalDelay = 0;
			// 9999 is a starting value above any expected average, so the first entry replaces it.
			int minDelay = 9999;
			for (i = 0; i < numOfGif; ++i) {
				totalDelay += vAvgDelay.get(i);
				if (vAvgDelay.get(i) < minDelay) {
					minDelay = vAvgDelay.get(i);
				}
			}
			int avgDelay = totalDelay / numOfGif;

			// For three or more GIFs the delay stays close to the fastest one. For averages 100,
			// 200 and 900, the mean is 400 and the gap is 300, so the delay is 100 + 100 = 200.
			if (avgDelay - minDelay > 400) {
				commonFrameDelay = minDelay + 200;
			} else if (avgDelay - minDelay > 200) {
				commonFrameDelay = minDelay + 100;
			} else {
				commonFrameDelay = minDelay;
			}
		}
	}

	int sendCanvasHeight;
	int sendCanvasWidth;

	private void calcSendImageSize() {
		// With a frame, the output matches the frame bitmap. Without one, it is the bounding box
		// of the objects and the background, clamped to the on-screen canvas. For example, an
		// 800x600 background plus a 200x200 object at (700,500) gives 900x700. Objects at negative
		// positions never shrink the box, because the maximum starts at 0.
		if (Global.bmFrame == null) {
			int maxWidth = 0;
			int maxHeight = 0;
			for (int i = 0; i < Global.vImageObj.size(); ++i) {
				ImageObj imageObj = Global.vImageObj.get(i);
				int width = imageObj.bmImageWrk.getWidth() + imageObj.x;
				int height = imageObj.bmImageWrk.getHeight() + imageObj.y;
				maxWidth = Math.max(width, maxWidth);
				maxHeight = Math.max(height, maxHeight);
			}
			maxWidth = Math.max(maxWidth, Global.bmBackgroundWidth);
			maxHeight = Math.max(maxHeight, Global.bmBackgroundHeight);
			sendCanvasWidth = Math.min(maxWidth, Global.canvasWidth);
			sendCanvasHeight = Math.min(maxHeight, Global.canvasHeight);
		} else {
			sendCanvasWidth = Global.bmFrameWidth;
			sendCanvasHeight = Global.bmFrameHeight;
		}
	}

	public void popupText(View target) {
		// Checked before opening, so the preview object added while typing can take the count to
		// the limit.
		if(Global.vImageObj.size() >= MAX_NUM_OF_OBJECTS) {
			showLongToastMsg(MAX_OBJ_MSG);
			return;
		}
		
		unselectCanvas();
		popupText();
	}

	private void unselectCanvas() {
		customCanvas.unselect();
	}

	private void popupText() {
		textPopupView = getLayoutInflater().inflate(R.layout.textpopupwindow,null);
		
		etInputText = (EditText) textPopupView.findViewById(R.id.etInputText);
		// The watcher is attached before setText, so restoring the previous text fires it at once
		// and builds a preview using whatever textSize was set before the next assignment.
		etInputText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				realTimeText();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etInputText.setText(Global.gTextObj.text);
		Global.gTextObj.textSize = defaultTextSize;
        etInputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.gTextObj.textSize);
        
		getFontView();
		getBubbleTalkView();
		
		
		setFontSize();
		
		
		// The true argument makes the popup focusable so the EditText can take keyboard input.
		mTextPopupWindow = new PopupWindow(textPopupView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mTextPopupWindow.setTouchable(true);
		mTextPopupWindow.setOutsideTouchable(true);
		mTextPopupWindow.showAsDropDown(appicon);
	}
	
	public void closeTextPopup(View target) {
		try {
			InputMethodManager inputManager = (InputMethodManager)
			GifPictureCard.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			// A failure to hide the keyboard is only printed, so the popup still closes.
			inputManager.hideSoftInputFromWindow(etInputText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		// Drop the live preview text object, if still present
		int size = Global.vImageObj.size();
		if (size > 0) {
			// Only the last entry is checked, because createTextImage always keeps the preview
			// object last.
			ImageObj im = Global.vImageObj.get(size - 1);
			if (im.type == Global.TYPE_TEMP) {
				Global.vImageObj.remove(size - 1);
			}
		}
		
		customCanvas.invalidate();
		mTextPopupWindow.dismiss();
		mTextPopupWindow = null;
		textPopupView = null;
		System.gc();
	}

	public void yesTextPopup(View target) {
		
		// Replaces the preview in place with a sticker-typed object, so the temp removal in
		// closeTextPopup then finds nothing to drop and the text stays.
		createTextImage(Global.TYPE_STICKER);
		closeTextPopup(null);
	}
	
	public void realTimeText() {
		
		createTextImage(Global.TYPE_TEMP);
	}

	// The TYPE_TEMP object is the live preview, which is replaced in place on every change.
	private void createTextImage(int type) {
		// The text is trimmed; if it is empty, the else branch removes any preview instead of
		// adding an empty image.
		Global.gTextObj.text = etInputText.getText().toString().trim();
		if (Global.gTextObj.text.length() > 0) {
			ImageObj imageObj = new ImageObj();
	
			imageObj.bmImage = textAsBitmap(Global.gTextObj.text,
					Global.gTextObj.textSize, Global.gTextObj.color, Global.gTextObj.typeface, Global.gTextObj.bubbletalkresource);
			imageObj.imgWidth = imageObj.bmImage.getWidth();
			imageObj.imgHeight = imageObj.bmImage.getHeight();
			// New text objects start near the top-left corner at (5,5).
			imageObj.x = 5;
			imageObj.y = 5;
			imageObj.bmImageWrk = imageObj.bmImage;
			imageObj.type = type;
			
			int size = Global.vImageObj.size();
			// A preview at the end is overwritten, so typing never adds more than one object; any
			// other last object gets a new entry after it.
			if(size > 0) {
				ImageObj im = Global.vImageObj.get(size-1);
				if(im.type == Global.TYPE_TEMP) {
					Global.vImageObj.set(size-1,imageObj);
				} else {
					Global.vImageObj.add(imageObj);
				}
			} else {
				Global.vImageObj.add(imageObj);
			}
		} else {
			int size = Global.vImageObj.size();
			if(size > 0) {
				ImageObj im = Global.vImageObj.get(size-1);
				if(im.type == Global.TYPE_TEMP) {
					Global.vImageObj.remove(size-1);
				}
			}
		}
		
		customCanvas.invalidate();
	}

	public void setColor(View target) {
		// The dialog starts at the current text color; OK stores the new color and rebuilds the
		// preview, while cancel changes nothing.
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this,
				Global.gTextObj.color, false, new OnAmbilWarnaListener() {
					public void onOk(AmbilWarnaDialog dialog, int color) {
						Global.gTextObj.color = color;
						realTimeText();
						
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}
				});
		dialog.show();
	}
	
	
	private void getFontView() {
		final LinearLayout popupHeaderLayout = (LinearLayout) textPopupView.findViewById(R.id.linearLayoutFont);

		ImageView fontimgBase = (ImageView) textPopupView.findViewById(R.id.fontimgBase);
		// The template view only supplies layout params: each font thumbnail copies them, and the
		// template is removed from the layout afterwards.
		ViewGroup.LayoutParams baseLayoutParams = fontimgBase.getLayoutParams();

		fontImageView = new ImageView[Global.fontSelection.length];
		for (int i = 0; i < Global.fontSelection.length; i++) {
			final ImageView img = new ImageView(this);
			ViewGroup.LayoutParams parms = new LayoutParams(baseLayoutParams);
			img.setLayoutParams(parms);
			img.setPadding(5, 5, 5, 5);
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			img.setAdjustViewBounds(true);
			img.setImageResource(Global.fontSelection[i]);
			// The tag holds the array index, which the click listener turns back into a font
			// choice.
			img.setTag(i);
			img.setBackgroundColor(Color.CYAN);

			img.setOnClickListener(fontClickListener);
			popupHeaderLayout.addView(img);
			fontImageView[i] = img;
		}
		popupHeaderLayout.removeView(fontimgBase);
	}
	
	View.OnClickListener fontClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Integer i = (Integer) v.getTag();
			setFontImageViewBackgroundColor(i);
			
			// Global.fonts must line up index for index with Global.fontSelection, since the
			// thumbnail index picks the asset path.
			Typeface customfont=Typeface.createFromAsset(getAssets(), Global.fonts[i]);
            Global.gTextObj.typeface = customfont;
            realTimeText();
		}
	};
	
	private void setFontImageViewBackgroundColor(int pos) {
		int j;
		for (j = 0; j < fontImageView.length; ++j) {
			// The chosen thumbnail turns white and all others go back to cyan.
			if (j == pos)
				fontImageView[j].setBackgroundColor(Color.WHITE);
			else
				fontImageView[j].setBackgroundColor(Color.CYAN);
		}
	}
	
	private void getBubbleTalkView() {
		final LinearLayout btpopupHeaderLayout = (LinearLayout) textPopupView.findViewById(R.id.btlinearLayoutFont);

		ImageView bubbletalkimgBase = (ImageView) textPopupView.findViewById(R.id.bubbletalkimgBase);
		ViewGroup.LayoutParams baseLayoutParams = bubbletalkimgBase.getLayoutParams();

		bubbletalkImageView = new ImageView[Global.speechImageResource.length];
		for (int i = 0; i < Global.speechImageResource.length; i++) {
			final ImageView img = new ImageView(this);
			ViewGroup.LayoutParams parms = new LayoutParams(baseLayoutParams);
			img.setLayoutParams(parms);
			img.setPadding(5, 5, 5, 5);
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			img.setAdjustViewBounds(true);
			img.setImageResource(Global.speechImageResource[i]);
			img.setTag(i);
			img.setBackgroundColor(Color.CYAN);

			img.setOnClickListener(bubbletalkClickListener);
			btpopupHeaderLayout.addView(img);
			bubbletalkImageView[i] = img;
		}
		btpopupHeaderLayout.removeView(bubbletalkimgBase);
	}
	
	View.OnClickListener bubbletalkClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Integer i = (Integer) v.getTag();
			setBubbleImageViewBackgroundColor(i);
			
			Log.v(TAG, "bubblePosition" + i);
			
			// Index 0 stands for no bubble; a resource of 0 makes textAsBitmap skip the bubble.
			if (i == 0) {
				Global.gTextObj.bubbletalkresource = 0;
			} else {
				Global.gTextObj.bubbletalkresource = Global.speechImageResource[i];
			}
			
            realTimeText();
		}
	};
	
	private void setBubbleImageViewBackgroundColor(int pos) {
		int j;
		for (j = 0; j < bubbletalkImageView.length; ++j) {
			if (j == pos)
				bubbletalkImageView[j].setBackgroundColor(Color.WHITE);
			else
				bubbletalkImageView[j].setBackgroundColor(Color.CYAN);
		}
	}
	
	private void setFontSize() {
		SeekBar seekBarFontSize=(SeekBar)textPopupView.findViewById(R.id.seekBarSize);
		// Progress is set before the listener is attached, so it fires no callback, and the size
		// stays at defaultTextSize until the bar is moved.
		seekBarFontSize.setProgress(INITIAL_SEEKBAR_VALUE);
		seekBarFontSize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// For example, progress 40 gives 50 + 40 * 150 / 100 = 110 pixels.
				Global.gTextObj.textSize = (int) (MIN_TEXT_SIZE + (progress * 1.0f * (MAX_TEXT_SIZE - MIN_TEXT_SIZE)/100));
				
				realTimeText();
			}
		});
	}

    // Renders each line centred, optionally inside an enlarged speech bubble image.
    public Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface typeface, int bubbletalkimg) {
    	// A limit of -1 keeps trailing empty strings, and empty lines become null entries that
    	// still take up a row.
    	String str[] = text.split("\\r?\\n", -1);
    	Log.v(TAG, "textAsBitmap " + text + str.length);
    	
    	Bitmap bm[] = new Bitmap[str.length];
    	
    	int maxWidth = 0;
    	int maxHeight = 0;
    	float baseline;
    	int width;
    	int height;
    	Canvas canvas;
    	
    	Paint paint;
    	
    	for(int i = 0; i < str.length; ++i) {
    		if(str[i].length() == 0) {
    			bm[i] = null;
    		} else {
	    		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	            paint.setTextSize(textSize);
	            paint.setColor(textColor);
	            paint.setTypeface(typeface);
	            paint.setTextAlign(Align.LEFT);
	            // The baseline sits at the negative ascent, and the height is descent plus ascent,
	            // both rounded by adding 0.5 before the int cast.
	            baseline = -paint.ascent();
	            
	            width = (int) (paint.measureText(str[i]) + 0.5f);
	            height = (int) (paint.descent() + baseline + 0.5f);
	            
	            Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	            canvas = new Canvas(image);
	            canvas.drawText(str[i], 0, baseline, paint);
	            
	            bm[i] = image;
	            maxWidth = Math.max(maxWidth, width);
	            maxHeight = Math.max(maxHeight, height);
    		}
    	}
    	
    	int finalWidth = Math.max(maxWidth, 120);
    	int finalHeight = maxHeight * bm.length;
    	finalHeight = Math.max(finalHeight, 120);

    	Bitmap imageText = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(imageText);
        
        for(int i = 0; i < bm.length; ++i) {
        	if(bm[i] != null) {
        		// Each line is centred horizontally inside the widest line's width.
        		canvas.drawBitmap(bm[i], (finalWidth-bm[i].getWidth())/2, maxHeight*i, null);
        	}
        }
        
        if (bubbletalkimg != 0) {
        	Bitmap bmBubbletalk = BitmapFactory.decodeResource(getResources(), bubbletalkimg);
        
        	// The bubble is stretched to 1.7 times the text image, and the text is centred on it.
        	// For example, 200x120 text gives a 340x204 bubble with the text drawn at (70,42).
        	int newWidth = (int) (imageText.getWidth() * 1.7);
        	int newHeight = (int) (imageText.getHeight() * 1.7);
            Bitmap imageFinal = Bitmap.createScaledBitmap(bmBubbletalk, newWidth, newHeight, false);
            Canvas canvasBT = new Canvas(imageFinal);
            
            canvasBT.drawBitmap(imageText, (newWidth-imageText.getWidth())/2, (newHeight-imageText.getHeight())/2, null);
            return imageFinal;
        }
        
        return imageText;
    }

	public void popupGif(View target) {
		if(Global.vImageObj.size() >= MAX_NUM_OF_OBJECTS) {
			showLongToastMsg(MAX_OBJ_MSG);
			return;
		}
		
		// Both pickers share popupGifCommon, which sets SEL_GIF, so smiley resources are also
		// decoded as animated GIFs.
		subFrameResource = Global.gifResource;
		popupGifCommon();
	}
	
	public void popupSmiley(View target) {
		if(Global.vImageObj.size() >= MAX_NUM_OF_OBJECTS) {
			showLongToastMsg(MAX_OBJ_MSG);
			return;
		}
		
		subFrameResource = Global.smileyResource;
		popupGifCommon();
	}

	private void popupGifCommon() {
		unselectCanvas();
		frameStickerSelection = SEL_GIF;
		frameStickerPosition = 0;

		popupView = getLayoutInflater().inflate(R.layout.popupwindow, null);
		LinearLayout popupHeaderLayout = (LinearLayout) popupView
				.findViewById(R.id.popupHeaderLayout);
		
		ImageView popupHeaderBase = (ImageView) popupView.findViewById(R.id.popupHeaderBase);
		// The template's layout params are kept in baseLayoutParams for createGifPopupDetails,
		// then the template is removed.
		baseLayoutParams = popupHeaderBase.getLayoutParams();
		popupHeaderLayout.removeView(popupHeaderBase);

		createGifPopupDetails();

		mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAsDropDown(appicon);
	}

	private void createGifPopupDetails() {
		FlowLayout popupLayout = (FlowLayout) popupView
				.findViewById(R.id.flow_layout);
		popupLayout.removeAllViews();
		
		for (int i = 0; i < subFrameResource.length; i++) {
			try {
				InputStream is = getResources().openRawResource(
						subFrameResource[i]);
				// The raw resource is read into a buffer sized by available() and handed to the
				// animated thumbnail view.
				byte[] bytes = new byte[is.available()];
				is.read(bytes);
				is.close();
				GifImageView img = new GifImageView(this);
				img.setBytes(bytes);
				img.startAnimation();

				ViewGroup.LayoutParams parms = new LayoutParams(
						baseLayoutParams);
				// Thumbnails are square at screen width / 6.5, for example 166 px on a 1080 px
				// wide screen.
				parms.width = (int) (m_scrnWidth * 1.0f / 6.5);
				parms.height = parms.width;
				img.setLayoutParams(parms);
				img.setPadding(0, 0, 10, 0);
				img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				img.setAdjustViewBounds(true);
				img.setTag(i);
				img.setOnClickListener(subFrameClickListener);

				popupLayout.addView(img);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void closePopup(View target) {
		mPopupWindow.dismiss();
		mPopupWindow = null;
		popupView = null;
		// Clearing these references and calling gc lets the popup's animated views and bitmaps be
		// collected.
		vGifBmSelection = null;
		System.gc();
	}

	View.OnClickListener subFrameClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Integer i = (Integer) v.getTag();
			// The sticker branch places the bitmap's top-left corner at the canvas centre; the GIF
			// branch decodes the resource and appends it to the list.
			if (frameStickerSelection == SEL_STICKER) {
				Bitmap bmSubFrame = BitmapFactory.decodeResource(
						getResources(), subFrameResource[i]);
				ImageObj imageObj = new ImageObj();
				imageObj.bmImage = bmSubFrame;
				imageObj.imgWidth = imageObj.bmImage.getWidth();
				imageObj.imgHeight = imageObj.bmImage.getHeight();
				imageObj.x = Global.canvasWidth / 2;
				imageObj.y = Global.canvasHeight / 2;
				Log.v(TAG, "the size of sub image " + imageObj.imgWidth + " "
						+ imageObj.imgHeight);
				imageObj.bmImageWrk = imageObj.bmImage;
				imageObj.type = SEL_STICKER;
				Global.vImageObj.add(imageObj);
			} else if (frameStickerSelection == SEL_GIF) {
				decode(subFrameResource[i]);
			}
			closePopup(null);

			customCanvas.invalidate();
		}
	};

	Vector<Bitmap> vGifBmSelection;

	private void decode(int resourceId) {
		ImageObj imageObj = new ImageObj();
		imageObj.bGif = true;

		InputStream is = getResources().openRawResource(resourceId);

		GifDecoder decoder = new GifDecoder();
		decoder.read(is);

		int frameCount = decoder.getFrameCount();
		Log.v(TAG, "frameCount = " + frameCount);

		// Long animations are thinned out; the first and last frames are always kept
		int skip = frameCount / 10;
		int totalDelay = 0;
		for (int i = 0; i < frameCount; i++) {
			boolean bSkip;
			if (frameCount < 15) {
				bSkip = false;
			} else if (frameCount < 20) {
				if (i % 2 == 0) {
					bSkip = false;
				} else {
					bSkip = true;
				}
			} else {
				if ((i % skip) == 0) {
					bSkip = false;
				} else {
					bSkip = true;
				}
			}
			if (i == 0 || !bSkip || i == frameCount - 1) {
				Bitmap bm = decoder.getFrame(i);
				imageObj.vGifBm.add(bm);
				// Each kept frame is stored twice: the decoded original, and a mutable copy in the
				// working list that drawOnCanvas draws.
				imageObj.vGifBmWrk.add(bm.copy(bm.getConfig(), true));

				imageObj.vGifDelay.add(decoder.getDelay(i));
				totalDelay += decoder.getDelay(i);
				Log.v(TAG, "delay " + i + " = " + decoder.getDelay(i));
				imageObj.frameCount++;
			}
		}

		// If the kept frames average under 150 per frame, every delay is replaced with 150. For
		// example, 10 frames averaging 100 become 10 entries of 150.
		if (imageObj.frameCount > 0
				&& totalDelay / imageObj.frameCount < 150) {
			imageObj.vGifDelay.removeAllElements();
			for (int i = 0; i < imageObj.frameCount; ++i) {
				imageObj.vGifDelay.add(150);
			}
		}

		// Needs at least one decoded frame, because the first frame becomes the object's still
		// image and sets its size.
		imageObj.bmImage = imageObj.vGifBm.get(0);
		imageObj.bmImageWrk = imageObj.vGifBmWrk.get(0);

		imageObj.imgWidth = imageObj.bmImage.getWidth();
		imageObj.imgHeight = imageObj.bmImage.getHeight();
		// Like stickers, a new GIF has its top-left corner placed at the canvas centre.
		imageObj.x = Global.canvasWidth / 2;
		imageObj.y = Global.canvasHeight / 2;
		imageObj.type = SEL_GIF;

		Global.vImageObj.add(imageObj);
	}
}
