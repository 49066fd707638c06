/*
 * Shows one delay request for a rectification task so a reviewer can approve or reject it. The
 * request arrives as a DelayCheckEntity in the launching Intent. onCreate fills the read-only
 * fields, splits the entity's image names into the photo grid, and asynchronously fetches how many
 * delays were already requested. Tapping the approve and reject buttons sets the shared flag
 * field, and submit sends the flag, the typed reason and the entity id on a worker thread. The
 * result is handed back to the main-thread handler, which shows a success dialog or an error
 * toast.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.consts.PatrolTypeConst;
import com.melrolix.wanda.hotel.entity.DelayCheckEntity;
import com.melrolix.wanda.hotel.manager.HttpManager;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.ui.view.CustomDialogManager;
import com.melrolix.wanda.hotel.ui.view.CustomePorgressDialog;
import com.melrolix.wanda.hotel.ui.view.MeasureGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DetailDelayVerifyActivity  extends Activity {

	private TextView tv_title;
	private ImageView iv_back;
	private Button submitBtn;												// 提交按钮
	private MeasureGridView gridview;										// 照片墙
	private TextView patrolStoreTextView;									//计划巡检门店
	private TextView patrolDescTextView;									//巡检封面(巡检描述)
	private TextView patrolCategoryTextView;								//型号
	private TextView patrolStandardTextView;								//巡检标准
	private TextView patrolDateTextView;									//巡检完成时间
	private TextView rectifyDateTextView;									//整改截止时间
	private TextView patrolTypeTextView;									//巡检类型
	private TextView rectifyPersonTextView;									//整改人
	private TextView rectifyStatusTextView;									//整改状态
	private TextView rectifyDescTextView;									//延期原因
	private TextView utileDateTextView;										//延期天数
	private TextView submitDateTextView;									//申请日期
	private TextView applayNumTextView;										 //申请延期次数
	
	private PhotoAdapter adapter;  											//照片墙适配器
	
	private ImageLoader imageLoader;										// 异步获取图片
	private DisplayImageOptions options;
	private CustomePorgressDialog pd;
	
	private EditText reasonEditext;
	private LinearLayout linearLayout;
	
	private Button verify_Ok;
	private Button verify_No;
	
	/**
	 * Passed in under the "entity" extra. Every later step reads it, so onCreate fails if the
	 * extra is missing.
	 */
	private DelayCheckEntity entity;
	/**
	 * Non-empty image paths split from the entity's comma-separated image names. The adapter and
	 * the zoom screen both read this list.
	 */
	private List<String> photoList;											//照片列表	
	/**
	 * Captured from the reason box only when submit is clicked, so later edits aren't sent.
	 */
	private String reason;
	
	/**
	 * Decision sent to the server: "Y" for approve and "N" for reject. It starts as "Y", so
	 * submitting without touching either button sends an approval.
	 */
	private String flag="Y";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_check_applay_for_delay);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imageloading) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.notimage) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.notimage) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true).build(); // 按图片EXIF信息调整显示方向

		pd = new CustomePorgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
		

		entity=(DelayCheckEntity) getIntent().getSerializableExtra("entity");
		String imgString=entity.getImgNames();
		
		// The adapter reads photoList lazily in its callbacks, so creating it before the list is
		// filled is harmless.
		adapter=new PhotoAdapter();
		photoList = new ArrayList<String>();	
		// initView has to run first because setUI and click use the views it looks up.
		initView();
		setUI();
		
		// Empty segments are skipped. For example, "a.jpg,,b.jpg" splits into three parts but adds
		// only two photos.
		if (!TextUtils.isEmpty(imgString)) {
			String[] imgUrlArray = imgString.split(",");
			if (imgUrlArray != null) {
				for (int i = 0; i < imgUrlArray.length; i++) {
					if (!TextUtils.isEmpty(imgUrlArray[i]))
						photoList.add(imgUrlArray[i]);
				}
			}	
		}
		// The list is filled before setAdapter, so the grid shows the photos on its first layout.
		click();
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(DetailDelayVerifyActivity.this,DetailPhotoZoom.class);
				// The cast holds because photoList is always built as an ArrayList in onCreate.
				intent.putStringArrayListExtra("photoList", (ArrayList<String>) photoList);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		// Fires after the UI is built, so the reply can overwrite the placeholder count label set
		// in initView.
		loadApplayNum();
	}
	/**
	 * Asks the server for the number of delays already requested for this rectification id.
	 * AsyncHttpClient delivers the callbacks on the main thread, so onSuccess can update the label
	 * directly.
	 */
	private void loadApplayNum(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("rectifyID", entity.getId());
		String requestParamsString=HttpManager.generateJsonStringArg(params, "appDelayInspectService.getDelayCount", false, UserManager.getUser().getUserAccount());
		RequestParams requestParams=new RequestParams("jsonString", requestParamsString);
		AsyncHttpClient client= App.getAsyncHttpClient();
		client.post("http://ops.example/interactedApi/dispatcher",requestParams,new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					Log.i("CESHI", "已经申请延期次数："+content);
					JSONObject jo = new JSONObject(content);
					// optBoolean returns false when the key is absent, so a malformed but valid
					// JSON reply leaves the label unchanged.
					boolean rltFlag = jo.optBoolean("rltFlag");
					if(rltFlag) {
						JSONObject jsonObject = jo.optJSONObject("rltInfo");
						// getString throws if "delayNum" is missing; the catch below then swallows
						// it and the label keeps just its prefix.
						String delyaNum = jsonObject.getString("delayNum");
						applayNumTextView.setText(getResources().getString(R.string.delay_verify_detail_delaynums)+delyaNum);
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
	
	private void click(){
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed, so a reason of only spaces is sent as an empty string.
				reason=reasonEditext.getText().toString().trim();
				submit();
			}
		});
		
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DetailDelayVerifyActivity.this.finish();
			}
		});
		
		verify_Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Besides setting the flag, the two buttons swap backgrounds and text colours so
				// the chosen one looks selected.
				flag="Y";
				verify_Ok.setBackgroundResource(R.drawable.pass);
				verify_Ok.setTextColor(Color.parseColor("#ffffff"));
				verify_No.setBackgroundResource(R.drawable.unpass);
				verify_No.setTextColor(Color.parseColor("#1f1f1f"));
				
			}
		});
		
		verify_No.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the approve handler: it sets "N" and highlights the reject button.
				flag="N";
				verify_Ok.setBackgroundResource(R.drawable.unpass);
				verify_Ok.setTextColor(Color.parseColor("#1f1f1f"));
				verify_No.setBackgroundResource(R.drawable.pass);
				verify_No.setTextColor(Color.parseColor("#ffffff"));
			}
		});
	}
	
	//提交任务
		private void submit(){
			// A worker thread is needed because sendHttpRequest blocks. All UI work goes through
			// the handler, which runs on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// what=10 makes the handler show the progress dialog before the request
					// starts.
					handler.sendEmptyMessage(10);
					Map<String, String> params = new HashMap<String, String>();
					params.put("id",entity.getId());
					// Reads the current flag and reason at the moment the thread runs, so this
					// reflects the last button pressed before submitting.
					params.put("flag",flag);
					params.put("reason",reason);
					String requestParamsString=HttpManager.generateJsonStringArg(params, "planExecuteService.checkDelay", false, UserManager.getUser().getUserAccount());
					Log.i("", "提交巡检任务基本信息参数："+ requestParamsString);
					Map<String, String> requestParams=new HashMap<String, String>();
					requestParams.put("jsonString", requestParamsString);
					// Blocks this thread until the server replies. The result string is passed on
					// unchecked.
					String result=HttpManager.sendHttpRequest("http://ops.example/interactedApi/dispatcher", requestParams);
					handler.sendEmptyMessage(11);
					Log.i("", "提交返回结果："+ result);
					
					// A fresh Message has what=0, so the handler skips the what==10 branch and
					// reaches the branch keyed on arg1==11, with the reply text in obj.
					Message message = new Message();
					message.arg1 = 11;
					message.obj = result;
					handler.sendMessage(message);
				}
			}).start();
		}
		
	/**
	 * Created while the activity is being constructed on the main thread, so it is bound to the
	 * main looper and can touch views and dialogs.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what==10){
				pd.setMessage(getResources().getString(R.string.commom_submiting));
				pd.show();
			}
			else if(msg.arg1==11){
				pd.cancel();
				String result=msg.obj.toString();
			    try {
				JSONObject jsonObject=new JSONObject(result);
				boolean resultFlag=jsonObject.optBoolean("rltFlag");
				if(resultFlag){
					JSONObject jo=jsonObject.optJSONObject("rltInfo");
					String status=jo.optString("status");
					jo.optString("statusDesc");
					// Success requires both rltFlag true and rltInfo.status equal to "success",
					// ignoring case. Any other combination falls through to the same failure
					// toast.
					if("success".equalsIgnoreCase(status)){
						CustomDialogManager.show(DetailDelayVerifyActivity.this, "",
								getResources().getString(R.string.dialog_4), false, "",
								getResources().getString(R.string.dialog_2), false, new CustomDialogManager.CustomeDialogSimpleListener() {
									@Override
									public void onClickOk() {
										// Only the OK button of the success dialog closes the
										// screen; cancel leaves it open.
										DetailDelayVerifyActivity.this.finish();
									}
									@Override
									public void onClickCancel() {
									}
								});
					}else{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_4), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_4), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Parse errors, including a null rltInfo when rltFlag is true, end here with the
				// same toast as a rejected request.
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.toast_4), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
				super.handleMessage(msg);
			}
			
		};
	};
	
	private void initView(){

		reasonEditext=(EditText) findViewById(R.id.aplay_for_reson_edittext);
		gridview = (MeasureGridView) findViewById(R.id.project_detail_gridview);
		submitBtn = (Button) findViewById(R.id.submit);
		tv_title = (TextView) findViewById(R.id.common_title_textview);
		iv_back = (ImageView) findViewById(R.id.common_back_button);
		linearLayout=(LinearLayout) findViewById(R.id.record);
		// The record section is hidden on this screen.
		linearLayout.setVisibility(View.GONE);
		iv_back.setVisibility(View.VISIBLE);
		verify_Ok=(Button) findViewById(R.id.verify_ok);
		verify_No=(Button) findViewById(R.id.verify_no);
		patrolStoreTextView=(TextView) findViewById(R.id.project_detail_store_textview);
		patrolDescTextView=(TextView) findViewById(R.id.verify_detail_desc_textview);
		patrolCategoryTextView=(TextView) findViewById(R.id.verify_detail_category_textview);
		patrolStandardTextView=(TextView) findViewById(R.id.verfify_detail_standard_textview);
		patrolDateTextView = (TextView) findViewById(R.id.project_detail_patroldate_textview);
		rectifyDateTextView = (TextView) findViewById(R.id.project_detail_rectifydate_textview);
		patrolTypeTextView=(TextView) findViewById(R.id.project_detail_type_textview);
		rectifyPersonTextView = (TextView) findViewById(R.id.project_detail_rectifyperson_textview);
		rectifyStatusTextView=(TextView) findViewById(R.id.project_detail_rectifystatus_textview);
		rectifyDescTextView=(TextView) findViewById(R.id.verify_rectifyDescTextView);
		utileDateTextView=(TextView) findViewById(R.id.verify_utileDateTextView);
		applayNumTextView=(TextView) findViewById(R.id.verify_applynum_TextView);
		// Shows the label with no number until loadApplayNum fills in the count.
		applayNumTextView.setText(getResources().getString(R.string.delay_verify_detail_delaynums));
		submitDateTextView=(TextView) findViewById(R.id.verify_submitDateTextView);
	}
	
	/**
	 * Each field is a localized prefix concatenated with the entity value. A null value is
	 * appended as the text "null" by string concatenation.
	 */
	private void setUI(){
		tv_title.setText(getResources().getString(R.string.delay_verify_title));
		patrolStoreTextView.setText(getResources().getString(R.string.delay_verify_detail_store)+entity.getStoreName());
		patrolDescTextView.setText(getResources().getString(R.string.delay_verify_detail_desc)+entity.getResContent());
		patrolCategoryTextView.setText(getResources().getString(R.string.delay_verify_detail_category)+entity.getTypeHierarchy());
		patrolStandardTextView.setText(getResources().getString(R.string.delay_verify_detail_standard)+entity.getItemStandard());
		patrolDateTextView.setText(getResources().getString(R.string.delay_verify_detail_patroldate)+entity.getBeginTime());
		rectifyDateTextView.setText(getResources().getString(R.string.delay_verify_detail_rectifydate)+entity.getEndTime());
		// The inspection type code is turned into a display name by PatrolTypeConst rather than
		// shown raw.
		patrolTypeTextView.setText(getResources().getString(R.string.delay_verify_detail_patroltype)+PatrolTypeConst.getPatrolTypeName(entity.getInspectType()));
		rectifyPersonTextView.setText(getResources().getString(R.string.delay_verify_detail_rectifyperson)+entity.getReformUserName());
		// The status is always shown as waiting for verification, whatever the entity holds.
		rectifyStatusTextView.setText(getResources().getString(R.string.delay_verify_detail_rectifystatus)+getResources().getString(R.string.delay_verify_detail_waitverify));
		rectifyDescTextView.setText(getResources().getString(R.string.delay_verify_detail_delayreason)+entity.getDelayReason());
		// The delay days sit between two strings, a prefix and a unit suffix; for example, a value
		// of 3 gives prefix + "3" + suffix.
		utileDateTextView.setText(getResources().getString(R.string.delay_verify_detail_delaydays)+entity.getDelayDays()+getResources().getString(R.string.delay_verify_detail_day));
		submitDateTextView.setText(getResources().getString(R.string.delay_verify_detail_submitdate)+entity.getApplyDelayTime());
	}

	/**
	 * Backs the photo grid from photoList. When there are no photos it still reports one cell, so
	 * the grid never collapses.
	 */
	public class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// For example, 0 photos gives 1 placeholder cell and 4 photos give 4 cells.
			return photoList.size() > 0 ? photoList.size() : 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new item view on every call without reusing convertView, so each cell is
			// built fresh.
			RelativeLayout itemLayout = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.detail_photo_item, null);
			ImageView photoImage = (ImageView) itemLayout
					.findViewById(R.id.detail_photo_item_imageview);
			// The single cell reported for an empty list shows the no-image drawable. Tapping it
			// still opens the zoom screen with an empty list.
			if (photoList.size() == 0) {
				photoImage.setImageResource(R.drawable.notimage);
			} else {
				// Stored names are relative paths appended to the server host. The loader shows
				// placeholder images while loading and on failure, and caches on disk as set up in
				// onCreate.
				imageLoader.displayImage("http://ops.example"
						+ photoList.get(position), photoImage, options);
			}

			return itemLayout;
		}
	}
}
