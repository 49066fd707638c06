/*
 * Runs the app's main screen: a FragmentTabHost with four tabs (home, patrol, rectify task,
 * settings) driven by a custom bottom bar. Bar clicks and the home fragment's callback go through
 * changeTab, which checks the user's permissions, clears the fragment back stack and switches tab;
 * the tab-change listener then repaints the bar through changeTabUI. onCreate also starts an
 * asynchronous version check and a load of the user's hotels into StoreManager, with pd shown for
 * the load. A double back press within two seconds on a root fragment closes the activity.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.entity.StoreEntity;
import com.melrolix.wanda.hotel.entity.User;
import com.melrolix.wanda.hotel.manager.HttpManager;
import com.melrolix.wanda.hotel.manager.StoreManager;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.ui.view.CustomDialogManager;
import com.melrolix.wanda.hotel.ui.view.CustomePorgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements HomeTransferFragment.OnHomeTransferFragmentListener {
	/**
	 * Log tag taken from the runtime class name, used by both network callbacks.
	 */
	private final String TAG = getClass().getSimpleName();
	private FragmentTabHost mTabHost;
	private DrawerLayout drawerLayout;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long exitTime = 0;
	/**用户登录信息实体对象**/
	private User user;
	/**
	 * Progress dialog shown only while loadStoreList's request is running.
	 */
	private ProgressDialog pd;
	
	/**
	 * Bottom-bar views, looked up in initTabUI and repainted by changeTabUI on every tab change.
	 */
	private LinearLayout homeButtonLayout,patrolButtonLayout,rectifyButtonLayout,settingButtonLayout;
	private TextView homeButtonText,patrolButtonText,rectifyButtonText,settingButtonText;
	private ImageView homeButtonImage,patrolButtonImage,rectifyButtonImage,settingButtonImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// 获取user信息
		user = UserManager.getUser();
		// Made non-cancelable so a back press or outside touch cannot dismiss it while the hotel
		// list is still loading.
		pd = new CustomePorgressDialog(this);
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab; fragments of the current tab are placed in
		// R.id.realtabcontent.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.addTab(mTabHost.newTabSpec("Home_Transfer").setIndicator("Home_Transfer"), HomeTransferFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("Patrol_Transfer").setIndicator("Patrol_Transfer"), PatrolTransferFragment.class, null);
		
		// The Bundle becomes the RecordListFragment's arguments when the tab first creates it.
		Bundle rectifyTaskBundle = new Bundle();
		rectifyTaskBundle.putString("from", "Rectify_Task");
		mTabHost.addTab(mTabHost.newTabSpec("Rectify_Task").setIndicator("Rectify_Task"), RecordListFragment.class, rectifyTaskBundle);
		mTabHost.addTab(mTabHost.newTabSpec("Setting_Transfer").setIndicator("Setting_Transfer"), SettingTransferFragment.class, null);
		// initTabUI needs the tabs added above, and loadStoreList needs user and pd, so this order
		// matters.
		initTabUI();
		initFilterDrawer();
		checkVersionUpdate();
		loadStoreList();
		App.startGetMsgListService();
	}

	private void initTabUI() {
		homeButtonLayout = (LinearLayout) findViewById(R.id.main_tab_home_layout);
		patrolButtonLayout = (LinearLayout) findViewById(R.id.main_tab_patrol_layout);
		rectifyButtonLayout = (LinearLayout) findViewById(R.id.main_tab_rectify_layout);
		settingButtonLayout = (LinearLayout) findViewById(R.id.main_tab_setting_layout);
		
		homeButtonImage = (ImageView) findViewById(R.id.main_tab_home_imageview);
		patrolButtonImage = (ImageView) findViewById(R.id.main_tab_patrol_imageview);
		rectifyButtonImage = (ImageView) findViewById(R.id.main_tab_rectify_imageview);
		settingButtonImage = (ImageView) findViewById(R.id.main_tab_setting_imageview);
		
		homeButtonText = (TextView) findViewById(R.id.main_tab_home_textview);
		patrolButtonText = (TextView) findViewById(R.id.main_tab_patrol_textview);
		rectifyButtonText = (TextView) findViewById(R.id.main_tab_rectify_textview);
		settingButtonText = (TextView) findViewById(R.id.main_tab_setting_textview);
		
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tag) {
				changeTabUI(tag);
			}
		});
		
		homeButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTab("Home_Transfer");
			}
		});
		
		patrolButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTab("Patrol_Transfer");
			}
		});
		
		rectifyButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTab("Rectify_Task");
			}
		});
		
		settingButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTab("Setting_Transfer");
			}
		});
		
		// Home is already current as the first tab added, so the change listener does not fire
		// here; the bar is painted directly on the next line.
		changeTab("Home_Transfer");
		changeTabUI(mTabHost.getCurrentTabTag());
	}
	
	/**
	 * The selected tab gets its "_2" drawable and opaque blue text 0xFF0783d2, and the other three
	 * get "_1" and white 0xFFFFFFFF; a tag outside the four known ones leaves the bar unchanged.
	 */
	private void changeTabUI(String tag){
		if (tag.equals("Home_Transfer")) {
			homeButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_home_2));
			homeButtonText.setTextColor(0xFF0783d2);
			patrolButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_patrol_1));
			patrolButtonText.setTextColor(0xFFFFFFFF);
			rectifyButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_rectify_1));
			rectifyButtonText.setTextColor(0xFFFFFFFF);
			settingButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_setting_1));
			settingButtonText.setTextColor(0xFFFFFFFF);
		}else if (tag.equals("Patrol_Transfer")) {
			homeButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_home_1));
			homeButtonText.setTextColor(0xFFFFFFFF);
			patrolButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_patrol_2));
			patrolButtonText.setTextColor(0xFF0783d2);
			rectifyButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_rectify_1));
			rectifyButtonText.setTextColor(0xFFFFFFFF);
			settingButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_setting_1));
			settingButtonText.setTextColor(0xFFFFFFFF);
		}else if (tag.equals("Rectify_Task")) {
			homeButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_home_1));
			homeButtonText.setTextColor(0xFFFFFFFF);
			patrolButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_patrol_1));
			patrolButtonText.setTextColor(0xFFFFFFFF);
			rectifyButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_rectify_2));
			rectifyButtonText.setTextColor(0xFF0783d2);
			settingButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_setting_1));
			settingButtonText.setTextColor(0xFFFFFFFF);
		}else if (tag.equals("Setting_Transfer")) {
			homeButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_home_1));
			homeButtonText.setTextColor(0xFFFFFFFF);
			patrolButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_patrol_1));
			patrolButtonText.setTextColor(0xFFFFFFFF);
			rectifyButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_rectify_1));
			rectifyButtonText.setTextColor(0xFFFFFFFF);
			settingButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_setting_2));
			settingButtonText.setTextColor(0xFF0783d2);
		}
	}
	
	/**
	 * Each known tag first pops the back stack from its oldest entry inclusive, removing every
	 * fragment pushed inside a tab, then selects the tab. Patrol and rectify are gated by
	 * permission codes and show toast_20 instead of switching. An unknown tag does nothing.
	 */
	private void changeTab(String tag){
		if ("Home_Transfer".equals(tag)) {
			FragmentManager fm = getSupportFragmentManager();
			if (fm.getBackStackEntryCount()>0) {
				fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			mTabHost.setCurrentTabByTag(tag);
		}
		
		if ("Patrol_Transfer".equals(tag)) {
			// Patrol is allowed if the permission list holds any one of LOCAL-LJ, LOCAL-YJ or
			// LOCAL-NJ.
			if (!UserManager.getUser().getUserPermissionList().contains("LOCAL-LJ")&&
					!UserManager.getUser().getUserPermissionList().contains("LOCAL-YJ")&&
					!UserManager.getUser().getUserPermissionList().contains("LOCAL-NJ")) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_20), Toast.LENGTH_SHORT).show();
			}else {
				FragmentManager fm = getSupportFragmentManager();
				if (fm.getBackStackEntryCount()>0) {
					fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				mTabHost.setCurrentTabByTag(tag);
			}
		}
		
		if ("Rectify_Task".equals(tag)) {
			// Rectify needs LOCAL-ZGXX exactly.
			if (UserManager.getUser().getUserPermissionList().contains("LOCAL-ZGXX")) {
				FragmentManager fm = getSupportFragmentManager();
				if (fm.getBackStackEntryCount()>0) {
					fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				mTabHost.setCurrentTabByTag(tag);
			}else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_20), Toast.LENGTH_SHORT).show();
			}
		}
		
		if ("Setting_Transfer".equals(tag)) {
			FragmentManager fm = getSupportFragmentManager();
			if (fm.getBackStackEntryCount()>0) {
				fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			mTabHost.setCurrentTabByTag(tag);
		}
	}
	
	@Override
	public void onChangeTabHostByTag(String tag) {
		if ("Home_Transfer".equals(tag)) {
			changeTab("Home_Transfer");
		}
		if ("Patrol_Transfer".equals(tag)) {
			changeTab("Patrol_Transfer");
		}
		if ("Rectify_Task".equals(tag)) {
			changeTab("Rectify_Task");
		}
		if ("Setting_Transfer".equals(tag)) {
			changeTab("Setting_Transfer");
		}
	}
	
	private void initFilterDrawer() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// User swipes cannot open the drawer; only code calling openDrawer can.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first KeyEvent of a held back key is handled, not its
		// auto-repeats.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Fragment homeFragment = getSupportFragmentManager().findFragmentByTag("HOME");
			Fragment patrolTaskListFragment =getSupportFragmentManager().findFragmentByTag("Patrol_Task");
			Fragment rectifyTaskListFragment = getSupportFragmentManager().findFragmentByTag("Rectify_Task");
			Fragment settingFragment =getSupportFragmentManager().findFragmentByTag("SETTING");
			// The double-press exit applies only when a fragment tagged HOME, Patrol_Task,
			// Rectify_Task or SETTING is visible; any other screen falls through to the default
			// back handling.
			if (homeFragment != null && homeFragment.isVisible() ||
					patrolTaskListFragment != null && patrolTaskListFragment.isVisible() ||
					rectifyTaskListFragment!=null && rectifyTaskListFragment.isVisible()||
					settingFragment!=null && settingFragment.isVisible()) {
				exit();
				// super.onKeyDown is skipped here, so the default back action does not run for
				// this press.
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**退出应用程序**/
	private void exit() {
		// Example: a press at 10000 ms shows toast_22 and stores 10000; a press at 11500 is 1500
		// ms later, within 2000, so the app exits; a press at 12500 would be 2500 ms later, so the
		// toast shows again and the timer restarts.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_22), Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			realExit();
		}
	}
	
	/**真正的退出**/
	private void realExit(){
		// Clears every fragment pushed inside a tab before closing the activity.
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount()>0) {
			fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**屏幕旋转**/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so it applies on first start and again after returning from any
		// other screen.
		App.changeLanguage();
	}
	
	/**检查版本更新**/
	private void checkVersionUpdate(){
		String url = "https://app.hotel.example/clientversion/adroid_version2.json";
		// The current time makes each query string different, so a cache keyed on the URL cannot
		// serve an earlier reply.
		RequestParams requestParams = new RequestParams("time", String.valueOf(System.currentTimeMillis()));
		App.getAsyncHttpClient().get(url, requestParams, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				Log.i(TAG, "开始检查版本更新");
			}
			
			@Override
	        public void onSuccess(int statusCode, String content) {
	        	super.onSuccess(statusCode, content);
	        	if (statusCode == HttpStatus.SC_OK) {
	        		if(!TextUtils.isEmpty(content)){
		        		try{
		        			Log.i(TAG, "检查版本返回报文："+content);
		        			JSONObject json = new JSONObject(content);
		        			// All four keys are read with getString, so a reply missing any one
		        			// throws a JSONException, caught below, and no dialog is shown.
		        			String updateType = json.getString("updateType");//更新标记
		        			String updateDesc = json.getString("desc");//更新说明
		        			String versionStr = json.getString("version");//版本号
		        			String updateURL  = json.getString("url");//更新地址
		        			String[] version = versionStr.split("\\.");
		        			String[] currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName.split("\\.");
		        			int diff = 0;//逐段比较版本号
		        			// Compares dotted versions segment by segment and stops at the first
		        			// difference, with a missing segment counted as 0. Server 1.2.10 vs
		        			// installed 1.2.9 gives diff 10-9=1, so the dialog shows; 1.2 vs 1.2.0
		        			// gives 0, so it does not. A non-numeric segment throws
		        			// NumberFormatException, which is caught as well.
		        			for (int i = 0; diff == 0 && i < Math.max(version.length, currentVersion.length); i++)
		        				diff = (i < version.length ? Integer.parseInt(version[i]) : 0) - (i < currentVersion.length ? Integer.parseInt(currentVersion[i]) : 0);
		        			if (diff>0) {
		        				showUpdateDialog(updateDesc,updateURL,updateType);
		        			}
		        		}catch(Exception e){
		        			e.printStackTrace();
		        		}
	        		}
	        	}
	        }
			
			@Override
	        public void onFailure(Throwable error, String content) {
	        	super.onFailure(error, content);
	        	Log.i(TAG, "检查版本返回报文："+error.getMessage()+"  "+content);
	        }
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	private void showUpdateDialog(String alertDesc, final String url, String type) {
		// Type "0", after trimming, shows only the confirm button, and confirming starts the
		// download and closes the activity. Any other value also offers a cancel button, and the
		// activity stays open.
		if("0".equals(type.trim())) { // 无取消按钮，下载后退出
			CustomDialogManager.show(this,
					"", alertDesc, false, "", getResources().getString(R.string.dialog_10), false,
					new CustomDialogManager.CustomeDialogSimpleListener() {
						@Override
						public void onClickOk() {
							download(url);
							realExit();
						}

						@Override
						public void onClickCancel() {

						}
					});
		} else {
			CustomDialogManager.show(this,
					"", alertDesc, true, getResources().getString(R.string.dialog_3), getResources().getString(R.string.dialog_10), false,
					new CustomDialogManager.CustomeDialogSimpleListener() {
						@Override
						public void onClickOk() {
							download(url);
						}

						@Override
						public void onClickCancel() {

						}
					});
		}
	}
	
	private void download(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// Html.fromHtml turns HTML entities such as &amp; in the server-supplied link back into
		// plain characters before it is parsed as a Uri.
		Uri content_uri_browsers = Uri.parse(Html.fromHtml(url).toString());
		intent.setData(content_uri_browsers);
		// The stock browser activity is tried first; if starting it throws, for example because
		// that component is absent, the explicit component is cleared and the system picks any app
		// that handles a VIEW of this Uri.
		intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");

		try {
			startActivity(intent);
		} catch (Exception e) {
			intent.setComponent(null);
			startActivity(intent);
		}
	}
	
	/**读取我管理的酒店**/
	private void loadStoreList(){
		// Filled inside the response callback; declared final so the anonymous handler can reach
		// it, and a new list is made for each call.
		final List<StoreEntity> storeList = new ArrayList<StoreEntity>();
		
		Map<String,String> params = new HashMap<String,String>();
		// The empty params map, the service method name and the logged-in account are packed by
		// HttpManager into one JSON string, which is sent as the single form field jsonString.
		String requestParamsString = HttpManager.generateJsonStringArg(params, "appInteractionService.getPassivityStoreByUserId", false, user.getUserAccount());
		RequestParams requestParams = new RequestParams("jsonString",requestParamsString);
		App.getAsyncHttpClient().post("http://app.hotel.example/interactedApi/dispatcher", requestParams, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				pd.setMessage(getResources().getString(R.string.commom_readhotel_ing));
				// Pairs with pd.cancel in onFinish, so the dialog closes after success, failure or
				// a parse error alike.
				pd.show();
			}
			
			@Override
	        public void onSuccess(int statusCode, String content) {
	        	super.onSuccess(statusCode, content);
	        	Log.i(TAG, "读取管理的酒店接口返回报文="+content);
	        	try{
	        		JSONObject jo = new JSONObject(content);
	        		// When rltFlag is false the body is ignored and nothing is stored.
	        		boolean rltFlag = jo.getBoolean("rltFlag");
	        		if (rltFlag) {
	        			JSONObject joo = jo.getJSONObject("rltInfo");
	        			JSONArray ja = joo.getJSONArray("hotelList");
	        			for (int i = 0; i < ja.length(); i++) {
	        				JSONObject object = ja.getJSONObject(i);
	        				StoreEntity entity = new StoreEntity();
	        				// orgId, shortName and enName use getString, so a hotel without one
	        				// throws; because the insert comes after the loop, one bad entry
	        				// discards the whole list.
	        				entity.setStoreId(object.getString("orgId"));
	        				// businessArea is optional; optString gives an empty string when it is
	        				// missing.
	        				entity.setStoreBusinessArea(object.optString("businessArea"));
	        				entity.setStoreName_ZH(object.getString("shortName"));
	        				entity.setStoreName_EN(object.getString("enName"));
	        				storeList.add(entity);
						}
	        			// An empty hotelList leaves StoreManager's stored hotels untouched, since
	        			// nothing is inserted.
	        			if (storeList.size()>0) {
							StoreManager storeManager = new StoreManager(getApplicationContext());
							storeManager.insertStore(storeList);
						}
	        		}
	        	}catch(Exception e){
	        		e.printStackTrace();
	        		Log.e(TAG, "读取管理的酒店接口返回报文="+e.getMessage());
	        	}
	        }
			
			@Override
	        public void onFailure(Throwable error, String content) {
	        	super.onFailure(error, content);
	        	error.printStackTrace();
	        	Log.e(TAG, "读取管理的酒店接口返回报文="+error.getMessage());
	        }
			
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both onSuccess and onFailure, so the non-cancelable dialog is
				// always released here.
				pd.cancel();
			}
		});
	}
}
