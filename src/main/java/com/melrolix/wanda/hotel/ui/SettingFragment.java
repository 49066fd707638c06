/*
 * Builds the settings screen and wires each row. The message switch writes the isRecieveMsg
 * preference, and clear cache empties the image loader's caches. Language and help replace the
 * content of setting_transfer_layout and add a back-stack entry, and log out ends the session and
 * restarts at LoginActivity. Views are looked up in onCreateView and get their listeners in
 * onActivityCreated, so the switch takes its saved state before any listener can react to it.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.utils.SystemServiceUtils;

/**
 * The settings screen (tag "SETTING"): message switch, clear cache, language, help, version and
 * log out. Sub-screens go into setting_transfer_layout on the back stack.
 */
public class SettingFragment extends Fragment {
	private final String TAG = getClass().getSimpleName();
	private static final String HELP_URL = "http://opapp.hotel.example/help";
	/**
	 * Set in onAttach and used as the context for the version lookup, the toasts and the login
	 * intent; it is the activity that log out finishes.
	 */
	private Activity activityContext;
	private View clearCacheLayout,languageLayout,helpLayout,logoutButton;
	private CompoundButton msgToggle;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		activityContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, TAG+"--onCreateView");
		View v = inflater.inflate(R.layout.setting, container, false);
		clearCacheLayout = v.findViewById(R.id.setting_clearcache_layout);
		msgToggle = (CompoundButton)v.findViewById(R.id.msg_toggle);
		languageLayout = v.findViewById(R.id.setting_language_layout);
		helpLayout = v.findViewById(R.id.setting_help_layout);
		logoutButton = v.findViewById(R.id.logout_button);
		((TextView)v.findViewWithTag("version")).setText(SystemServiceUtils.getVersionName(activityContext));
		// Set before the listener exists, so restoring the state writes nothing back; a key never
		// written reads as true, so messages start switched on.
		msgToggle.setChecked(App.getSharePreferenceUtil().getBoolean("isRecieveMsg"));
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// GetMsgListService reads this key before each poll.
		msgToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				App.getSharePreferenceUtil().putBoolean("isRecieveMsg", isChecked);
			}
		});

		clearCacheLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
				// Both the in-memory and the on-disk caches of the shared ImageLoader are emptied
				// before the toast_12 confirmation shows.
				Toast.makeText(activityContext, getResources().getString(R.string.toast_12), Toast.LENGTH_SHORT).show();
			}
		});

		languageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same name serves as fragment tag and back-stack name; pressing back pops
				// this entry and brings the settings screen back.
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.setting_transfer_layout, new LanguageChangeFragment(), "Setting_Language").addToBackStack("Setting_Language").commit();
			}
		});

		helpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewFragment wvf = new WebViewFragment(HELP_URL, "get", getResources().getString(R.string.title_activity_help_center));
				// Same pattern as the language row: the help page replaces the settings screen,
				// and back returns to it.
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.setting_transfer_layout, wvf, "Setting_Help").addToBackStack("Setting_Help").commit();
			}
		});

		// Forgets the user, stops the message polling and drops the login cookies, then returns
		// to the login screen.
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserManager.removeUser();
				App.stopGetMsgListService();
				App.clearPersistentCookiesList();
				// LoginActivity is started before this activity finishes, so back on the login
				// screen does not return to this screen.
				startActivity(new Intent(activityContext, LoginActivity.class));
				activityContext.finish();
			}
		});
	}
}
