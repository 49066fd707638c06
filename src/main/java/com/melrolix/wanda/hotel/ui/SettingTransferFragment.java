/*
 * Inflates the settings tab's empty container and then puts a fresh SettingFragment into
 * setting_transfer_layout under the tag "SETTING".
 */
package com.melrolix.wanda.hotel.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrolix.wanda.hotel.R;

/**
 * Hosts the settings tab's screen stack. Every screen is swapped into setting_transfer_layout
 * through the activity's fragment manager, with SettingFragment (tag "SETTING") at the bottom.
 */
public class SettingTransferFragment extends Fragment {
	private final String TAG = getClass().getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, TAG+"--onCreateView");
		View v = inflater.inflate(R.layout.setting_transfer, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, TAG+"--onActivityCreated");
		// The transaction runs in onActivityCreated, after onCreateView has returned the
		// container, because it goes through the activity's fragment manager and needs
		// setting_transfer_layout to be in the view hierarchy.
		SettingFragment settingFragment = new SettingFragment();
		// No back-stack entry is added, so back navigation unwinds to SettingFragment.
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.setting_transfer_layout, settingFragment, "SETTING").commit();
	}
}
