/*
 * Lists the entries of Global.mListString as CheckBox rows, each with the text and left icon found
 * at the same index in Global.mListString and Global.mListImage. Ticks are kept in the static
 * isSelected map, which each new adapter replaces with one where every row is unticked. getView
 * only reads that map, so a tick stored in it appears whenever the row is redrawn.
 */
package com.velmerix.goodnight2014;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.HashMap;

public class ListCheckboxAdapter extends BaseAdapter {

	// Ticked state of each message row, by position
	public static HashMap<Integer, Boolean> isSelected;
	private LayoutInflater inflater;

	public ListCheckboxAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// getView unboxes the entry for its position, so the map needs a value for every position
		// from 0 to length − 1.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < Global.mListString.length; i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return Global.mListString.length;
	}

	@Override
	public Object getItem(int position) {
		return Global.mListString[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in its tag, which saves looking up the CheckBox
		// again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listcheckbox_item, parent, false);
			holder = new ViewHolder();
			holder.cBox = (CheckBox) convertView.findViewById(R.id.cBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.cBox.setText(Global.mListString[position]);
		// Global.mListImage must be at least as long as Global.mListString. Only the left drawable
		// is set.
		holder.cBox.setCompoundDrawablesWithIntrinsicBounds(Global.mListImage[position], 0, 0, 0);
		holder.cBox.setChecked(isSelected.get(position));
		return convertView;
	}

	public static class ViewHolder {
		CheckBox cBox;
	}
}
