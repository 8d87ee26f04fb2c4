/*
 * A dialog click listener that ignores every click, for buttons that need no action.
 */
package com.velmerix.goodnight2014;

import android.content.DialogInterface;

public class EmptyOnClickListener implements DialogInterface.OnClickListener {

	public EmptyOnClickListener() {
		
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
