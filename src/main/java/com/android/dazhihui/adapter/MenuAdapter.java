package com.android.dazhihui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/** A list of menu labels, one row per label; a list position is an index into the labels. */
public class MenuAdapter extends ArrayAdapter<String> {

	public MenuAdapter(Context context, String[] labels) {
		super(context, android.R.layout.simple_list_item_1, labels);
	}
}
