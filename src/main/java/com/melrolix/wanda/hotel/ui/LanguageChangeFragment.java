/*
 * Lets the user switch the app between Chinese and English. The current mark comes from the
 * "Language" preference. Tapping a language opens a confirmation dialog. On OK, the code stores
 * "zh" or "en", calls App.changeLanguage, finishes the activity and starts WelcomeActivity. The
 * back button pops the fragment back stack.
 */
package com.melrolix.wanda.hotel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.ui.view.CustomDialogManager;

@SuppressLint("ValidFragment")
public class LanguageChangeFragment extends Fragment {
	private final String TAG = getClass().getSimpleName();
	private ImageButton backButton;
	private TextView titleText;
	private Activity activityContext;
	
	private RelativeLayout zhLayout,enLayout;
	private ImageView zhImage,enImage;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, TAG+"--onAttach");
		// Kept so the dialog callbacks can show the dialog, finish and restart even when they run
		// later.
		activityContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, TAG+"--onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.i(TAG, TAG+"--onCreateView");
		View v = inflater.inflate(R.layout.setting_language, container, false);
		
		backButton = (ImageButton)v.findViewById(R.id.common_back_button);
		backButton.setVisibility(View.VISIBLE);
		titleText = (TextView)v.findViewById(R.id.common_title_textview);
		titleText.setText(getResources().getString(R.string.setting_title));
		
		zhLayout = (RelativeLayout)v.findViewById(R.id.setting_language_zh_layout);
		enLayout = (RelativeLayout)v.findViewById(R.id.setting_language_en_layout);
		zhImage = (ImageView)v.findViewById(R.id.setting_language_zh_image);
		enImage = (ImageView)v.findViewById(R.id.setting_language_en_image);
		
		// Only the exact value "en" marks English; any other stored value marks Chinese.
		if(App.getSharePreferenceUtil().getString("Language").equals("en")){
			zhImage.setVisibility(View.INVISIBLE);
			enImage.setVisibility(View.VISIBLE);
		}else{
			zhImage.setVisibility(View.VISIBLE);
			enImage.setVisibility(View.INVISIBLE);
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Listeners are wired here because onCreateView has already assigned the views.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops the transaction that showed this screen and returns to the previous
				// fragment.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		
		zhLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialogManager.show(activityContext, "", getResources().getString(R.string.dialog_8), true, getResources().getString(R.string.dialog_3), getResources().getString(R.string.dialog_2), false,new CustomDialogManager.CustomeDialogSimpleListener() {
					@Override
					public void onClickCancel() {
					}
					@Override
					public void onClickOk() {
						// The marks change only after OK, so what is shown matches the value about
						// to be saved.
						zhImage.setVisibility(View.VISIBLE);
						enImage.setVisibility(View.INVISIBLE);
						// Stored first so that onCreateView reads "zh" when it runs again after
						// the restart.
						App.getSharePreferenceUtil().putString("Language", "zh");
						App.changeLanguage();
						// Restart from the welcome screen so the new language takes effect
						activityContext.finish();
						activityContext.startActivity(new Intent(activityContext,WelcomeActivity.class));
					}
				});
			}
		});
		enLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialogManager.show(activityContext, "", getResources().getString(R.string.dialog_9), true, getResources().getString(R.string.dialog_3), getResources().getString(R.string.dialog_2), false,new CustomDialogManager.CustomeDialogSimpleListener() {
					@Override
					public void onClickCancel() {
					}
					@Override
					public void onClickOk() {
						// Mirrors the Chinese handler: mark English, save "en", apply it, then
						// finish and restart from WelcomeActivity.
						zhImage.setVisibility(View.INVISIBLE);
						enImage.setVisibility(View.VISIBLE);
						App.getSharePreferenceUtil().putString("Language", "en");
						App.changeLanguage();
						activityContext.finish();
						activityContext.startActivity(new Intent(activityContext,WelcomeActivity.class));
					}
				});
			}
		});
	}
}
