/*
 * Shows SearchStoreFragment inside search_store_fragment_layout on first creation, passing "from"
 * = "SearchStoreFromRecordFilter" as its argument and using the same string as its tag.
 */
package com.melrolix.wanda.hotel.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melrolix.wanda.hotel.R;

public class SearchStoreActivity extends FragmentActivity{
	private final String TAG = "SearchStoreActivity";
	
	public SearchStoreActivity() {
	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_store_activity);
		if (savedInstanceState != null) {
			return; // the fragment manager restores the fragment
		}
		// Reached only on first creation, so exactly one fragment is added.
		SearchStoreFragment ssf = new SearchStoreFragment();
		Bundle args = new Bundle();
		args.putString("from", "SearchStoreFromRecordFilter");
		ssf.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.search_store_fragment_layout,ssf,"SearchStoreFromRecordFilter").commit();
	}
}
