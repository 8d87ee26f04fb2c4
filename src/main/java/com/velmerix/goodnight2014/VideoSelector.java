/*
 * Shows the thumbnails in Global.aVideoImageResId six to a page. setDisplay fills the six
 * ImageViews for curPageNum, tags each one with its index in the whole array and disables the
 * empty slots. getNextPage and getPrevPage keep curPageNum between 0 and maxPageNum, and a
 * horizontal swipe on any thumbnail calls them. getPic stores the tapped thumbnail's index in
 * Global.picSelected and then starts VideoMsgEntryView.
 */
package com.velmerix.goodnight2014;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

public class VideoSelector extends Activity implements OnTouchListener {

	ImageView [] imgPic;
	private static final int picPerPage = 6;
	int maxPageNum;
	int curPageNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Global.picSelected = 0;

		setContentView(R.layout.video_selector);
		imgPic = new ImageView[picPerPage];
		imgPic[0] = (ImageView)findViewById( R.id.imgPic1 );
		imgPic[1] = (ImageView)findViewById( R.id.imgPic2 );
		imgPic[2] = (ImageView)findViewById( R.id.imgPic3 );
		imgPic[3] = (ImageView)findViewById( R.id.imgPic4 );
		imgPic[4] = (ImageView)findViewById( R.id.imgPic5 );
		imgPic[5] = (ImageView)findViewById( R.id.imgPic6 );
		// Index of the last page, starting from 0. With 13 images this is 12 / 6 = 2, giving pages
		// 0 to 2; with 12 it is 1. With no images, -1 / 6 truncates to 0.
		maxPageNum = (Global.aVideoImageResId.length - 1) / picPerPage;

		// same height for every thumbnail
		ViewGroup.LayoutParams parm = imgPic[0].getLayoutParams();
		// The one LayoutParams object is shared by all six thumbnails. A 1920-pixel-tall display
		// gives each a height of 548.
		parm.height = (int)(getWindowManager().getDefaultDisplay().getHeight()/3.5);
		for ( int i = 0; i < picPerPage; i++ ){
			imgPic[i].setLayoutParams(parm);
			imgPic[i].setOnTouchListener(this);
		}
		setDisplay();
	}

	public void getNextPage(View view){
		if ( curPageNum < maxPageNum ) {
			curPageNum ++;
			setDisplay();
		}
	}

	public void getPrevPage(View view){
		if ( curPageNum > 0 ) {
			curPageNum --;
			setDisplay();
		}
	}

	public void setDisplay(){
		int startIndex = curPageNum * picPerPage;
		for ( int i = 0; i < picPerPage; i++ ){
			if (startIndex + i < Global.aVideoImageResId.length ) {
				imgPic[i].setImageResource(Global.aVideoImageResId[startIndex + i]);
				// getPic reads this index back from the tag.
				imgPic[i].setTag(new Integer(startIndex + i));
				imgPic[i].setEnabled(true);
			} else {
				// A slot past the end of the array is blanked and disabled.
				imgPic[i].setImageResource(android.R.color.transparent);
				imgPic[i].setEnabled(false);
			}
		}
	}

	public void getPic(View view){
		Global.picSelected = (Integer) view.getTag();
		Intent intent = new Intent(this, VideoMsgEntryView.class);
		startActivity(intent);
	}

	/**
	 * Shared by all six thumbnails; it holds the x of the last ACTION_DOWN in that view's
	 * coordinates.
	 */
	float initialX = 0.0f;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean retVal = false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				initialX = event.getX();
			break;

			case MotionEvent.ACTION_UP:
				float newX = event.getX();
				// Moving more than 40 pixels to the right goes back a page, and moving 40 to the
				// left goes forward.
				if ( newX > initialX + 40 ) {
					getPrevPage(null);
					retVal = true;
				} else if ( newX < initialX -40) {
					getNextPage(null);
					retVal = true;
				}
			break;

			default:
		}
		// false on ACTION_DOWN and on a short ACTION_UP lets the view handle its normal touch and
		// click. Returning true after a swipe consumes the ACTION_UP, so no click follows the page
		// change.
		return retVal;
	}
}
