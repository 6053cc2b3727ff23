package com.quavavo.easyvideodownloader;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Rows of the quality dialog, one text each.
 */
public class CustomListAdapter extends ArrayAdapter<String> {

	public CustomListAdapter(Activity activity, ArrayList<String> items) {
		// Each string fills the platform's one-line row layout, so rows show plain text only.
		super(activity, android.R.layout.simple_list_item_1, items);
	}
}
