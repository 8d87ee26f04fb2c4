/*
 * Builds an AlertDialog whose vertical layout holds a colour swatch above three SeekBars for hue,
 * saturation and value, plus a fourth for alpha when requested. The constructor turns the starting
 * colour into bar positions, and every later bar change rebuilds the colour from all bars through
 * getColor and repaints the swatch. OK passes the current colour to the listener, while both
 * Cancel and dismissing the dialog call onCancel. Nothing appears until show is called.
 */
package com.velmerix.colordialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

// Colour picker: hue, saturation, value (and alpha) bars over a swatch of the colour being picked
public class AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onCancel(AmbilWarnaDialog dialog);

		void onOk(AmbilWarnaDialog dialog, int color);
	}

	/**
	 * Bar ranges in bar order: hue in degrees, then saturation, value and alpha; index i here
	 * matches bars[i] and start[i].
	 */
	private static final int BAR_MAX[] = { 360, 255, 255, 255 };

	final AlertDialog dialog;
	final View viewNewColor;
	final SeekBar bars[];

	public AmbilWarnaDialog(Context context, int color, boolean supportsAlpha, final OnAmbilWarnaListener listener) {
		float hsv[] = new float[3];
		Color.colorToHSV(color, hsv);
		// Saturation and value run from 0 to 1, so they are scaled to 0–255 for the bars; e.g. hsv
		// {200, 0.5, 1} with alpha 255 gives {200, 128, 255, 255}.
		int start[] = { Math.round(hsv[0]), Math.round(hsv[1] * 255), Math.round(hsv[2] * 255), Color.alpha(color) };

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		viewNewColor = new View(context);
		layout.addView(viewNewColor, LinearLayout.LayoutParams.MATCH_PARENT, 120);

		SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				viewNewColor.setBackgroundColor(getColor());
			}

			public void onStartTrackingTouch(SeekBar bar) {
			}

			public void onStopTrackingTouch(SeekBar bar) {
			}
		};
		bars = new SeekBar[supportsAlpha ? 4 : 3];
		for (int i = 0; i < bars.length; i++) {
			bars[i] = new SeekBar(context);
			bars[i].setMax(BAR_MAX[i]);
			bars[i].setProgress(start[i]);
			// The progress is set before the listener is attached, so getColor is not called while
			// later bars are still null.
			bars[i].setOnSeekBarChangeListener(barListener);
			layout.addView(bars[i]);
		}
		// The listeners were not attached during setup, so the swatch has to be painted once here.
		viewNewColor.setBackgroundColor(getColor());

		dialog = new AlertDialog.Builder(context)
				.setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						listener.onOk(AmbilWarnaDialog.this, getColor());
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface d) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.create();
	}

	private int getColor() {
		// A hue bar at 360 wraps to 0, which is the same hue; e.g. progress {360, 255, 128} gives
		// hsv {0, 1, 0.502}.
		float hsv[] = { bars[0].getProgress() % 360, bars[1].getProgress() / 255f, bars[2].getProgress() / 255f };
		// With only three bars the colour is fully opaque.
		int alpha = bars.length > 3 ? bars[3].getProgress() : 255;
		return Color.HSVToColor(alpha, hsv);
	}

	public void show() {
		dialog.show();
	}
}
