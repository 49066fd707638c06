/*
 * Lets the user ask for a delay on the rectify task held in App.shareRectifyTaskEntity. It shows
 * how many delays were already requested, checks the typed reason and day count, and sends them.
 * The count loads on the shared async client when the screen opens. Submitting runs a request on a
 * new thread, which talks back through handler: what=10 shows the progress dialog, and arg1=11
 * carries the raw response for parsing. generateObject copies the typed values onto the entity
 * before the parameters are built, so the request reads them from the entity.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.entity.QuelityProjectEntity;
import com.melrolix.wanda.hotel.manager.HttpManager;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.ui.view.CustomDialogManager;
import com.melrolix.wanda.hotel.ui.view.CustomePorgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 延期申请
 */
public class DetailApplyForDelayActivity extends Activity{

	private final String TAG = "ApplyForDelay";
	private EditText et1_reson;
	private EditText et2_day;
	private Button submitButton;

	private String reason;
	private String day;
	private QuelityProjectEntity entity;
	private CustomePorgressDialog pd;
	/** 延期申请次数 */
	private TextView applayNumText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_apply_for_delay);
		// The dialog can be closed with the back key but not by tapping outside it.
		pd = new CustomePorgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);
		TextView tv_title = (TextView)findViewById(R.id.common_title_textview);
		tv_title.setText(getResources().getString(R.string.delay_apply_title));

		applayNumText = (TextView)findViewById(R.id.aplay_num);
		// The label stays empty until loadApplayNum fills it, and it stays empty if that load
		// fails.
		applayNumText.setText("");


		ImageView iv_back = (ImageView)findViewById(R.id.common_back_button);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DetailApplyForDelayActivity.this.finish();
			}
		});
		// The entity must already be set before this screen opens. initView must run before the
		// submit listener is attached, because it assigns submitButton.
		entity = App.shareRectifyTaskEntity;
		initView();
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				reason = et1_reson.getText().toString().trim();
				day = et2_day.getText().toString().trim();
				// Both fields are required after trimming. The day count is only checked for being
				// empty here, not for being a number.
				if(TextUtils.isEmpty(reason)||TextUtils.isEmpty(day)){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_6),Toast.LENGTH_SHORT).show();
				}else{
					// A request is sent only when the entity's flag is exactly "Y"; any other
					// value, null included, shows the refusal toast.
					if("Y".equals(entity.getIsShowDelay())){
						//http提交服务器
						startSubmit();
					}else{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_5),Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		loadApplayNum();
	}

	/**
	 * The handler is created when the activity is built on the main thread, so dialog and toast
	 * calls from the worker thread happen on the UI thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The result message never sets what, so it stays 0 and goes to the else branch, where
			// arg1 tells it apart.
			if(msg.what == 10){//显示进度条
				pd.setMessage(getResources().getString(R.string.commom_submiting));
				pd.show();
			}else{//提交成功/失败？，接收消息，并弹出提示对话框

				if(msg.arg1 == 11){// 提交成功/失败，提示
					pd.cancel();
					String result = msg.obj.toString();
					String desc = null;
					try {
						JSONObject jsonObject = new JSONObject(result);
						// When rltFlag is false, a thrown exception sends the failure to the same
						// toast as parse errors.
						boolean resultFlag = jsonObject.optBoolean("rltFlag");
						if(resultFlag){
							if("success".equals(jsonObject.getJSONObject("rltInfo").optString("status"))){//提交成功，点击确定跳回上一界面
								desc = getResources().getString(R.string.dialog_4);
							}else{
								// For a refused status, the server text is shown in English when
								// the stored Language is "en" and in the default text otherwise.
								// If that text is empty, the generic failure string is used.
								String language = App.getSharePreferenceUtil().getString("Language");
								if("en".equalsIgnoreCase(language)){
									desc = jsonObject.getJSONObject("rltInfo").optString("statusDescEn");
								}else{
									desc = jsonObject.getJSONObject("rltInfo").optString("statusDesc");
								}
								if(TextUtils.isEmpty(desc)){
									desc = getResources().getString(R.string.dialog_5);
								}
							}
							// The same dialog is used for success and for refusal, and pressing OK
							// closes the screen in both cases.
							CustomDialogManager.show(DetailApplyForDelayActivity.this, "", desc, false, "",
									getResources().getString(R.string.dialog_2), false, new CustomDialogManager.CustomeDialogSimpleListener() {
								@Override
								public void onClickOk() {
									DetailApplyForDelayActivity.this.finish();
								}

								@Override
								public void onClickCancel() {
									
								}
							});

						}else{
							throw new RuntimeException("提交失败");
						}
					} catch (Exception e) {
						// This catch covers bad JSON, a missing rltInfo and a false flag, and the
						// screen stays open so the user can try again.
						e.printStackTrace();
						//网络异常，或提交失败，提示，该界面继续停留
						Toast.makeText(DetailApplyForDelayActivity.this, getResources().getString(R.string.dialog_5), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};
	private String lastDay = "";
	//提交服务器
	private void startSubmit(){
		new Thread(new Runnable() {

			@Override
			public void run() {

				// The progress dialog is requested before any network work, through the handler,
				// because this code runs off the main thread.
				handler.sendEmptyMessage(10);
				// This changes the shared entity object, so any other holder of
				// App.shareRectifyTaskEntity sees the new reason and day count.
				generateObject();
				Map<String, String> params = new HashMap<String, String>();
				params.put("rectifyID", entity.getId());
				params.put("rectifyDelayDesc", entity.getRectifyDelayDesc());
				params.put("rectifyDelayTime", entity.getRectifyDelayTime());
				// The service name and user account go into a JSON envelope, which is then sent as
				// the single form field "jsonString".
				String requestParamsString = HttpManager.generateJsonStringArg(params, "appInteractionService.applyPostpone",false,UserManager.getUser().getUserAccount());

				Map<String,String> requestParams = new HashMap<String, String>();
				requestParams.put("jsonString", requestParamsString);
				String result = HttpManager.sendHttpRequest("http://opapp.hotel.example/interactedApi/dispatcher", requestParams);

				Log.i(TAG, "提交延期审核返回结果："+result);
				// The response string, which may be an error, is passed on as it is, and all
				// handling happens in handleMessage.
				Message message = new Message();
				message.arg1=11;
				message.obj =result;
				handler.sendMessage(message);
			}
		}).start();
	}

	private void loadApplayNum(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("rectifyID", entity.getId());
		String requestParamsString = HttpManager.generateJsonStringArg(params, "appDelayInspectService.getDelayCount",false,UserManager.getUser().getUserAccount());

		RequestParams requestParams = new RequestParams("jsonString", requestParamsString);
		// The shared async client sends the count request, and its callbacks update the label.
		App.getAsyncHttpClient().post(
				"http://opapp.hotel.example/interactedApi/dispatcher",requestParams,
				new AsyncHttpResponseHandler(){
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							Log.i(TAG, "已经申请延期次数："+content);
							JSONObject jo = new JSONObject(content);
							boolean rltFlag = jo.optBoolean("rltFlag");
							// The count is shown only when rltFlag is true. A missing rltInfo or
							// delayNum throws inside the try, and the label stays blank.
							if(rltFlag){
								String delyaNum = jo.optJSONObject("rltInfo").getString("delayNum");
								applayNumText.setText(delyaNum);
								
							}

						} catch (Exception e) {
							e.printStackTrace();
							
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						
					}						
				});
	}

	/**
	 * 生成接口传输的request对象
	 */
	private void generateObject(){
		
		// The fields read here are the reason and day that the click handler has just set, so this
		// must run after that validation.
		entity.setRectifyDelayDesc(reason);//延期整改原因
		entity.setRectifyDelayTime(day);//延期整改多少天
	}

	private void initView(){
		et1_reson = (EditText)findViewById(R.id.aplay_for_reson_edittext);
		et2_day = (EditText)findViewById(R.id.aplay_for_day_edittext);
		submitButton = (Button)findViewById(R.id.aplay_for_delay_submit_button);
	}

}
