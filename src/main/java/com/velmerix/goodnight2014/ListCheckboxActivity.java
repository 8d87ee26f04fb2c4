/*
 * Shows a multiple-choice list whose row clicks toggle that row's checkbox and record its state,
 * by position, in the adapter's static isSelected map; copyText then joins the selected rows'
 * strings and hands them back to the caller.
 */
package com.velmerix.goodnight2014;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class ListCheckboxActivity extends Activity {
	public static final String TAG = "ListCheckboxActivity";

	ListView list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listcheckbox_main);

		list = (ListView) findViewById(R.id.lv);
		ListCheckboxAdapter adapter = new ListCheckboxAdapter(this);
		list.setAdapter(adapter);
		
		// Leaves row focus off so that clicks reach this list's item listener instead of the row's
		// child views.
		list.setItemsCanFocus(false);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		 
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Get ViewHolder of the current row
				ListCheckboxAdapter.ViewHolder vHollder = (ListCheckboxAdapter.ViewHolder) view.getTag();
				// Set the checkbox to toggle
				vHollder.cBox.toggle();
				// Add the state of checkbox to hashmap
				ListCheckboxAdapter.isSelected.put(position,
						vHollder.cBox.isChecked());
			}
		});

	}

	public void copyText(View target) {
		String msg = "";

		Log.v(TAG, "copyText " + list.getCount());

		for (int i = 0; i < list.getCount(); i++) {

			if (ListCheckboxAdapter.isSelected.get(i) == true) {

				// Example: if rows 0 and 2 are checked with strings "a" and "c", msg becomes
				// "a\nc\n".
				msg += Global.mListString[i] + "\n";

			}

		}

		Log.v(TAG, "copyText " + msg);

		Intent intent = new Intent();
		intent.putExtra("message", msg);
		// The result must be set before finish so the calling activity receives the message.
		setResult(RESULT_OK, intent);
		finish();

	}

}
