package com.melrolix.wanda.hotel.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.TextView;

import com.melrolix.wanda.hotel.R;

import java.util.ArrayList;
import java.util.List;

/** Test helper: taps a home tile by its name and reads the texts a list shows. */
class ScreenTestSupport {

	/** Taps the home grid tile that shows the given string. */
	static void openTile(Activity main, int name) {
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.home_gridview);
		List<String> tiles = texts(grid, R.id.home_gridview_item_textview);
		grid.performItemClick(null, tiles.indexOf(main.getString(name)), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the view with the given id in each row of the list, as its adapter draws them. */
	static List<String> texts(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
		return texts;
	}
}
