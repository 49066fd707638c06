/*
 * Launch screen that decides where to go at start-up. It sets the language to "zh" if none is
 * saved, and clears the saved user when the installed version code differs from the one stored at
 * the last start. With no account or no isHead value, it opens LoginActivity. Online, a worker
 * thread updates the standard category data and then posts message 0, and the handler opens
 * MainActivity. Offline, it shows a toast and opens MainActivity at once. The version check runs
 * before getUser, so an upgraded install reads the user only after any removal.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.entity.User;
import com.melrolix.wanda.hotel.manager.StandardCategoryManager;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.ui.view.CustomePorgressDialog;
import com.melrolix.wanda.hotel.utils.SharePreferenceUtil;
import com.melrolix.wanda.hotel.utils.SystemServiceUtils;

public class WelcomeActivity extends Activity{
	private final String TAG = getClass().getSimpleName();
	private User user;
	private String userCount;
	private String userPassword;
	private SharePreferenceUtil preference;
	private Handler handler;
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		
		preference = App.getSharePreferenceUtil();
		
		if(TextUtils.isEmpty(preference.getString("Language"))){
			preference.putString("Language", "zh");
		}
		
		pd = new CustomePorgressDialog(this);
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		
		// For example, a stored code of 5 with version 6 installed removes the user and stores 6,
		// so the next launch matches and keeps the login.
		if(preference.getInt("versionCodeForSteup") != SystemServiceUtils.getVersionCode(getApplicationContext())){
			UserManager.removeUser();
			preference.putInt("versionCodeForSteup", SystemServiceUtils.getVersionCode(getApplicationContext()));
		}

		user = UserManager.getUser();
		userCount = user.getUserAccount();
		userPassword = user.getUserPassword();
		
		// Created on the main thread, so handleMessage runs there and can close the dialog and
		// start MainActivity after the worker thread ends.
		handler = new Handler(){
		    @Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 0){
					pd.cancel();
					startActivity(new Intent(WelcomeActivity.this,MainActivity.class));
					finish();
		    }}
		};
		
		// Both the account and the isHead value must be present to skip login.
		if(TextUtils.isEmpty(userCount) || TextUtils.isEmpty(user.getIsHead())){
	    	Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
		}else{
			if(SystemServiceUtils.netIsAvailable()){
				pd.setMessage(getResources().getString(R.string.commom_readcategory_ing));
				pd.show();
				// The data update runs off the main thread while the dialog stays up.
				new Thread(new Runnable(){
					@Override
					public void run() {
						try{
							StandardCategoryManager manager = new StandardCategoryManager(WelcomeActivity.this);
							manager.updateStandardData(userCount,preference.getString("cacheUpdateStandardDataTime"));
						}catch(Exception e){
							e.printStackTrace();
							Log.e("StandardCategoryManager", "启动-更新基础数据失败："+e.getMessage());
						}
						// Sent after the try/catch, so MainActivity opens even when the update
						// fails.
						handler.sendEmptyMessage(0);
					}}).start();	
			}else{
				// Without a network the data update is skipped, and the user still goes to
				// MainActivity after the toast.
				Toast.makeText(this, getResources().getString(R.string.toast_17), Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}
		}
	}
}
