/*
 * The typed account and password are posted through App's async client as a jsonString envelope to
 * the login service, and a progress dialog is shown from onStart to onFinish. A success response
 * becomes a User saved through UserManager. After that, the account is stored in preferences,
 * together with the password when remember is checked. The language radio group writes "en" or
 * "zh" to preferences and recreates the screen.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.entity.User;
import com.melrolix.wanda.hotel.manager.HttpManager;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.ui.view.CustomePorgressDialog;
import com.melrolix.wanda.hotel.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Login screen, started by WelcomeActivity when no user is saved. A successful login saves the
 * user and starts WelcomeActivity again, which syncs the standards and opens MainActivity.
 */
public class LoginActivity extends Activity {
	private final String TAG = getClass().getSimpleName();
	private EditText accountEditText,passwordEditText;
	private CheckBox rememberCheckBox;
	private RadioGroup languageRadioGroup;
	private SharePreferenceUtil preference;
	/**
	 * Not cancelable, so the user cannot dismiss it while the request runs; only onFinish closes
	 * it.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		preference = App.getSharePreferenceUtil();

		pd = new CustomePorgressDialog(this);
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);

		accountEditText = (EditText)findViewById(R.id.login_account_edittext);
		passwordEditText = (EditText)findViewById(R.id.login_password_edittext);
		rememberCheckBox = (CheckBox)findViewById(R.id.login_rememberpassword_checkbox);
		languageRadioGroup = (RadioGroup)findViewById(R.id.login_language_radiogroup);

		// The account of the last login is kept; its password only while "remember" was checked.
		accountEditText.setText(preference.getString("rememberAccount"));
		passwordEditText.setText(preference.getString("rememberPassword"));
		// The box is checked exactly when a non-empty password was saved, which matches login
		// storing "" when the box is unchecked.
		rememberCheckBox.setChecked(!TextUtils.isEmpty(preference.getString("rememberPassword")));

		// Any stored language other than "en", including none at all, selects the zh option.
		languageRadioGroup.check("en".equals(preference.getString("Language")) ? R.id.login_language_en_radio : R.id.login_language_zh_radio);
		languageRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The choice is saved before App.changeLanguage runs and before the screen is
				// recreated.
				preference.putString("Language", checkedId == R.id.login_language_en_radio ? "en" : "zh");
				App.changeLanguage();
				// Restart the login screen so the new language takes effect
				finish();
				startActivity(new Intent(LoginActivity.this, LoginActivity.class));
			}
		});

		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login(){
		// Both values are trimmed, so spaces around the password are dropped before it is sent and
		// before it is saved.
		final String account = accountEditText.getText().toString().trim();
		final String password = passwordEditText.getText().toString().trim();
		// Blank input never reaches the network; only a toast is shown.
		if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password)){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_1), Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String,String> params = new HashMap<String,String>();
		params.put("userAccount", account);
		params.put("userPassword", password);
		// The typed account doubles as the envelope's userAccount, in place of the UserManager
		// user that other requests send.
		String requestParamsString = HttpManager.generateJsonStringArg(params, "appLoginService.login", false, account);
		RequestParams requestParams = new RequestParams("jsonString",requestParamsString);
		// Unlike HttpManager's blocking calls, this post is asynchronous, and its callbacks run on
		// the main thread, where the dialog and toasts can be touched directly.
		App.getAsyncHttpClient().post("http://opapp.hotel.example/interactedApi/dispatcher", requestParams, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				pd.setMessage(getResources().getString(R.string.commom_logining));
				pd.show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i(TAG, "登录接口返回报文="+content);
				try{
					JSONObject jo = new JSONObject(content);
					// rltInfo is read before rltFlag is checked, so a response without rltInfo
					// throws and ends in the generic failure toast, even when rltFlag is false.
					JSONObject joo = jo.getJSONObject("rltInfo");
					// Both conditions must hold: for example, rltFlag true with status "fail" goes
					// to the else branch and shows the server's message.
					if(jo.getBoolean("rltFlag") && "success".equalsIgnoreCase(joo.getString("status"))){
						User user = new User();
						// userAccount, employeeId and isHead are read with getString, so a success
						// response missing any of them throws and nothing is saved; the other
						// profile fields fall back to "" through optString.
						user.setUserAccount(joo.getString("userAccount"));
						user.setUserPassword(password);
						user.setUserName(joo.optString("userName"));
						user.setUserName_EN(joo.optString("userNameEn"));
						user.setUserHeaderImageURL(joo.optString("userHeaderImageURL"));
						user.setCertifiedValue(joo.optString("certifiedValue"));
						user.setEmployeeId(joo.getString("employeeId"));
						user.setOrgName(joo.optString("orgName"));
						user.setOrgName_EN(joo.optString("orgNameEn"));
						user.setUnitName(joo.optString("unitName"));
						user.setUnitName_EN(joo.optString("unitNameEn"));
						user.setJobName(joo.optString("jobName"));
						user.setJobName_EN(joo.optString("jobNameEn"));
						user.setIsHead(joo.getString("isHead"));
						List<String> permissionList = new ArrayList<String>();
						// permissionList is required as well; an empty array gives an empty list.
						JSONArray ja = joo.getJSONArray("permissionList");
						for (int i = 0; i < ja.length(); i++) {
							permissionList.add(ja.getString(i));
						}
						user.setUserPermissionList(permissionList);
						UserManager.saveUser(user);
						preference.putString("rememberAccount", account);
						// When remember is unchecked, "" is stored, which onCreate reads back as
						// an empty password and an unchecked box.
						preference.putString("rememberPassword", rememberCheckBox.isChecked() ? password : "");
						// WelcomeActivity now finds the saved user: it syncs the standards and
						// opens MainActivity.
						startActivity(new Intent(LoginActivity.this, WelcomeActivity.class));
						finish();
					}else{
						// The error text follows the saved language, statusDescEn for "en" and
						// statusDesc otherwise; a missing key shows an empty toast.
						String desc = "en".equalsIgnoreCase(preference.getString("Language")) ? joo.optString("statusDescEn") : joo.optString("statusDesc");
						Toast.makeText(getApplicationContext(), desc, Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					// Any parse error lands here, including a required key missing from a success
					// response.
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_4), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.e(TAG, "登录接口返回报文="+error.getMessage());
				// A network failure or a non-2xx answer shows the same toast as a parse error.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_4), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both onSuccess and onFailure, so the dialog opened in onStart
				// closes after either outcome.
				pd.cancel();
			}
		});
	}
}
