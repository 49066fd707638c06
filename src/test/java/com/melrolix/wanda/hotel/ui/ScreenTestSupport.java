/*
 * Helpers shared by the screen tests. openTile taps a home grid tile found by its shown text.
 * texts reads what a list's adapter would draw. pickHotel runs the hotel search that an activity
 * started for a result, then hands the pick back to that activity. Both openTile and pickHotel
 * move the app forward, which the caller then checks; pickHotel expects the search to have been
 * started just before the call.
 */
package com.melrolix.wanda.hotel.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolix.wanda.hotel.AppTestSupport;
import com.melrolix.wanda.hotel.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

/** Test helper: taps a home tile by its name, reads the texts a list shows and picks a hotel for a filter. */
class ScreenTestSupport {

	/** Taps the home grid tile that shows the given string. */
	static void openTile(Activity main, int name) {
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.home_gridview);
		List<String> tiles = texts(grid, R.id.home_gridview_item_textview);
		// The position comes from the tile's visible string, so tests do not depend on the order
		// of the grid.
		grid.performItemClick(null, tiles.indexOf(main.getString(name)), 0);
		// Idling runs the fragment change or start that the tap posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the view with the given id in each row of the list, as its adapter draws them. */
	static List<String> texts(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		// A null adapter gives an empty list, which lets callers poll before the data has loaded.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
		return texts;
	}

	/** On the SearchStoreActivity that main opened for a result, finds the one hotel by keyword, picks it and hands it back. */
	static Activity pickHotel(Activity main, String keyword, String hotel) {
		// The search is the most recent activity started for a result; the caller must have just
		// started it.
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity search = Robolectric.buildActivity(SearchStoreActivity.class, pick).setup().get();
		((EditText) search.findViewById(R.id.search_store_keyword_edittext)).setText(keyword);
		search.findViewById(R.id.search_store_search_button).performClick();
		final ListView found = (ListView) search.findViewById(R.id.search_store_result_listview);
		// Exactly one result row, equal to the given hotel name, must appear.
		AppTestSupport.waitFor(() -> texts(found, R.id.search_store_item_text).equals(Arrays.asList(hotel)));
		found.performItemClick(null, 0, 0);
		// Robolectric does not deliver results itself, so the search's code and intent are passed
		// to the caller's onActivityResult by hand.
		shadowOf(main).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		return search;
	}
}
