package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.melrolix.wanda.hotel.R;

/** Test helper: taps the home grid tile that bears the given title, as a person does. */
class HomeTile {
	static void open(Activity main, int title) {
		GridView grid = (GridView) main.findViewById(R.id.home_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView text = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.home_gridview_item_textview);
			if (main.getString(title).equals(text.getText().toString())) {
				grid.performItemClick(null, i, 0);
				return;
			}
		}
		throw new AssertionError("no tile " + main.getString(title));
	}
}
