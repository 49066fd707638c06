/*
 * Hosts a SearchPatrolStandardFragment and passes it the patrol type from the launching intent
 * together with a "from" marker.
 */
package com.melrolix.wanda.hotel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melrolix.wanda.hotel.R;

public class SearchPatrolStandardActivity extends FragmentActivity {
	private final String TAG = "SearchPatrolStandardActivity";
	private String patrolType = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_standard_activity);

		// Null if the launching intent has no "patrolType" extra; it is passed on as is.
		patrolType = getIntent().getStringExtra("patrolType");
		if (savedInstanceState != null) {
			return; // the fragment manager restores the fragment
		}
		// Added under the tag "Category_List" in search_standard_fragment_layout only on a fresh
		// start, so the restored fragment is not duplicated.
		SearchPatrolStandardFragment ssf = new SearchPatrolStandardFragment();
		Bundle bundle = new Bundle();
		bundle.putString("from", "SearchPatrolStandardActivity");
		bundle.putString("patrolType", patrolType);
		ssf.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.search_standard_fragment_layout, ssf,
						"Category_List").commit();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
