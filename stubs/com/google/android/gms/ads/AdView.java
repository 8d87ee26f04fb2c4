// Stand-in for Google Mobile Ads' AdView (ad service, not rebuilt): a plain View that shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The library's AdView is a ViewGroup.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// No ad service here: the request is dropped and the view stays empty.
	public void loadAd(AdRequest request) {
	}

	// Like a banner with no ad loaded, it takes no room unless its size is set
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
	}
}
