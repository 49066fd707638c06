/*
 * Shows the list of finished inspection tasks for the current user, loaded from the server.
 * onCreate builds the empty list and its adapter, and onActivityCreated attaches the adapter and
 * calls loadData. loadData posts the request, and its handler parses each returned task into
 * recordList. When the request ends, the handler closes the progress dialog and shows or hides the
 * empty hint. Each row can reopen the task in PatrolOperateActivity under request code 100, and
 * onActivityResult reloads the list when that activity returns. A row can also be handed to the
 * "Home_Transfer" fragment for submission.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.entity.QuelityProjectEntity;
import com.melrolix.wanda.hotel.entity.QuelityStatisticsEntity;
import com.melrolix.wanda.hotel.entity.User;
import com.melrolix.wanda.hotel.manager.HttpManager;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.ui.view.CustomePorgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 终端质检
 */
public class TaskEndListFragment extends Fragment{
	private final String TAG = "TaskEndListFragment";
	

	//上下文
	private Activity activityContext;
	
	//顶部
	private TextView titleText;
	private ImageButton backButton;
	
	//列表
	private ListView recordListView;
	private RecordListAdapter recordListAdapter;
	/**
	 * Replaced by a new list on every loadData; the adapter reads this field on each call, so
	 * getCount and getView always see the current list.
	 */
	private List<QuelityStatisticsEntity> recordList;
	
	/**
	 * Read once in onCreate; its account is sent with every request built by loadData.
	 */
	private User user;
	//空列表布局
	private RelativeLayout emptyHintLayout;
	/**
	 * Created in onActivityCreated before the first loadData, because the request's onStart shows
	 * it and onFinish cancels it.
	 */
	private ProgressDialog pd;
	
	//图片加载器
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
		// Kept for the progress dialog, the toasts and the row inflater, which all run after
		// attach.
		activityContext = activity;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.imageloading)
		.showImageForEmptyUri(R.drawable.notimage)
		.showImageOnFail(R.drawable.notimage)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		user = UserManager.getUser();
		recordList = new ArrayList<QuelityStatisticsEntity>();
		recordListAdapter = new RecordListAdapter();
	}

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		View v = inflater.inflate(R.layout.task_end_statistic_list, container, false);
		
		titleText = (TextView)v.findViewById(R.id.common_title_textview);
		backButton = (ImageButton)v.findViewById(R.id.common_back_button);
		backButton.setVisibility(View.VISIBLE);
		
		recordListView = (ListView)v.findViewById(R.id.task_end_statistic_listview);
		emptyHintLayout = (RelativeLayout)v.findViewById(R.id.basic_emptyhint_layout);
		
		return v;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		Log.i(TAG, "onActivityCreated");
		// Not cancellable, so the user cannot dismiss the dialog while a request is running; only
		// the handler's onFinish closes it.
		pd = new CustomePorgressDialog(activityContext);
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		titleText.setText(getString(R.string.task_end_title));
		// Hidden at first, so the hint does not appear before any data has arrived;
		// notifyListDataSetChanged sets its visibility once the request ends.
		emptyHintLayout.setVisibility(View.GONE);
		recordListView.setAdapter(recordListAdapter);
		loadData();
		//重新加载
		emptyHintLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Tapping the empty hint sends the same request again.
				loadData();				
			}
		});
		//返回
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();			
			}
		});
	}

	
	@Override
	public void onResume() {
		super.onResume();
	}



	//设置列表数据
	private void notifyListDataSetChanged(){
		// Decides whether the retry hint is shown. An empty list shows it, and any task hides it;
		// for example, 0 rows shows the hint and 3 rows hide it.
		if(recordList.size() > 0){
			emptyHintLayout.setVisibility(View.GONE);
		}else{
			emptyHintLayout.setVisibility(View.VISIBLE);
		}
		recordListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 从服务器请求数据加载
	 */
	private void loadData(){
		// Each load starts from a fresh list, so retries and returns from request 100 never append
		// duplicates. The adapter reads this field, so it is told of the new list at once.
		recordList = new ArrayList<QuelityStatisticsEntity>();
		recordListAdapter.notifyDataSetChanged();
		
		Map<String,String> params = new HashMap<String,String>();
		String requestParamsString = null;
		RequestParams requestParams = null;
		//jsonString参数
		requestParamsString = HttpManager.generateJsonStringArg(params, "appInspectTaskService.goFinishInspect", false,
				user.getUserAccount());	
		//请求包体
		requestParams = new RequestParams("jsonString", requestParamsString);

		//发送请求	
		App.getAsyncHttpClient().post("https://opapp.example/interactedApi/dispatcher", requestParams, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				pd.setMessage(getResources().getString(R.string.commom_loading));
				pd.show();	
				// The hint stays hidden while a request is in progress, even if the list is empty.
				emptyHintLayout.setVisibility(View.GONE);
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
				    Log.i(TAG, "查询记录列表-返回报文："+content);
					// Any missing key or malformed JSON throws into the catch below, which shows
					// the same error toast as a network failure.
					JSONObject rootJO = new JSONObject(content);
					boolean rltFlag = rootJO.getBoolean("rltFlag");
					if(rltFlag){
						// rltInfo must be present once rltFlag is true; its status is compared to
						// "success" ignoring case, so "SUCCESS" also counts.
						JSONObject jo = rootJO.getJSONObject("rltInfo");
				        String status = jo.optString("status");
				        String statusDesc = jo.optString("statusDesc");
						if("success".equalsIgnoreCase(status)){
							//正确
							JSONArray listJO = jo.getJSONArray("taskList");
							for(int i=0;i<listJO.length();i++){	
								QuelityStatisticsEntity entity = new QuelityStatisticsEntity();
								JSONObject recordJO = listJO.getJSONObject(i);
								entity.setPatrolDate(recordJO.optString("patrolDate"));
								entity.setPatrolIssueTotalNum(recordJO.optString("patrolIssueTotalNum"));
								entity.setPatrolPerson(recordJO.optString("patrolPerson"));
								// The server's patrolTaskDesc key fills the entity's statistics
								// description.
								entity.setPatrolStatisticsDesc(recordJO.optString("patrolTaskDesc"));
								entity.setPatrolType(recordJO.optString("patrolType"));
								entity.setRectifyCompleteNum(recordJO.optString("rectifyCompleteNum"));
								
								// A Language preference of "en" in any case selects storeNameEn;
								// any other value, including the "zh" default, selects storeName.
								if("en" .equalsIgnoreCase(App.getSharePreferenceUtil().getString("Language"))){
									entity.setStoreName(recordJO.optString("storeNameEn"));
								}else{
									entity.setStoreName(recordJO.optString("storeName"));
								}
								
								entity.setStroeId(recordJO.optString("storeID"));
								entity.setTaskId(recordJO.optString("taskId"));
								// Only "Y" or "y" marks a task as finished; any other value,
								// including a missing key, leaves it unfinished.
								if("Y".equalsIgnoreCase(recordJO.optString("isFinished"))){
									entity.setEnd(true);
								}else{
									entity.setEnd(false);
								}
								recordList.add(entity);
							}
						}else{
                            //有错误
							throw new RuntimeException("status:"+status+" statusDesc:"+statusDesc);
						}
					}else{
						throw new RuntimeException("rltFlag为false");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG, "查询记录列表-错误："+e.getMessage());
					Toast.makeText(activityContext, getResources().getString(R.string.toast_3), Toast.LENGTH_SHORT).show();
				}
			} 
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.i(TAG, "查询记录列表-错误："+error.getMessage());
				// A transport or HTTP failure shows the same toast as a parse error; recordList
				// stays empty.
				Toast.makeText(activityContext, getResources().getString(R.string.toast_3), Toast.LENGTH_SHORT).show();
			} 
			
			@Override
			public void onFinish() {
				super.onFinish();	
				Log.i(TAG, "查询记录列表-onFinish()");
				// The library calls onFinish after both success and failure, so the dialog closes
				// and the empty hint reflects whatever recordList now holds.
				pd.cancel();
				notifyListDataSetChanged();
			}
		});
	}
	
	/**
	 * @see 被关闭返回的结果
	 */
	public void onActivityResult (int requestCode, int resultCode, Intent data){		
		super.onActivityResult(requestCode, resultCode, data);
		// 100 matches the startActivityForResult call in the continue button; resultCode is not
		// checked, so any return from that activity reloads the list.
		if(requestCode == 100){
			loadData();
		}
	}
	
	//列表适配器
	class RecordListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return recordList.size();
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
			final QuelityStatisticsEntity entity = recordList.get(position);
			
			
			// A new row is inflated on every call, and convertView is not used.
			LinearLayout itemLayout = (LinearLayout)activityContext.getLayoutInflater().inflate(R.layout.task_end_statistics_list_item, null);	
			TextView storeName = (TextView)itemLayout.findViewById(R.id.task_end_statistics_item_storename_textview);
			TextView dateText = (TextView)itemLayout.findViewById(R.id.task_end_statistics_item_patroldate_textview);
			TextView statisticsText = (TextView)itemLayout.findViewById(R.id.task_end_statistics_item_statistics_textview);

			TextView endcharText = (TextView)itemLayout.findViewById(R.id.task_end_statistics_item_statisticsendchar_textview);
			
			Button continueButton = (Button)itemLayout.findViewById(R.id.task_end_continue_button);
			Button submitButton = (Button)itemLayout.findViewById(R.id.task_end_submit_button);
			
			View submitSpace = itemLayout.findViewById(R.id.task_end_submit_space);
			
			//如果是抽查（1）隐藏提交按钮
			if(entity.getPatrolType().equals("1")){
				submitButton.setVisibility(View.INVISIBLE);
				submitSpace.setVisibility(View.INVISIBLE);
			}else{
				//否则显示提交按钮
				submitButton.setVisibility(View.VISIBLE);
				submitSpace.setVisibility(View.VISIBLE);
			}
			 
			storeName.setText(entity.getStoreName());
			dateText.setText(getResources().getString(R.string.task_end_last_patroldate)+entity.getPatrolDate());		
			statisticsText.setText(entity.getPatrolIssueTotalNum());
			// The unit string is chosen by comparing the count as text. "0" and "1" get the
			// singular string commom_item, and any other value, such as "3", gets the plural
			// commom_items.
			if("0".equals(entity.getPatrolIssueTotalNum()) || "1".equals(entity.getPatrolIssueTotalNum())){
				endcharText.setText(getResources().getString(R.string.commom_item));
			}else{
				endcharText.setText(getResources().getString(R.string.commom_items));
			}
			
			//监听重新质检按钮
			continueButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					
					// Only store id, store name and patrol type are copied into the project
					// entity. It reaches the next screen through the static App field, and the
					// intent carries only the "from" marker.
					QuelityProjectEntity qpEntity = new QuelityProjectEntity();
					qpEntity.setStroeId(entity.getStroeId());
					qpEntity.setStoreName(entity.getStoreName());
					qpEntity.setPatrolType(entity.getPatrolType());
					
					//设置巡检项目实体 
					App.sharePatrolTaskEntity = qpEntity;
					
					final Intent intent = new Intent(activityContext, PatrolOperateActivity.class);
					intent.putExtra("from", "TaskEndListFragment");
					// Started from the fragment, so the result comes back to this fragment's
					// onActivityResult under code 100.
					startActivityForResult(intent,100);
				}});
			
			//监听提交按钮
			submitButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					
					// The whole row entity is handed over through the static App field before the
					// fragment switch.
					App.shareQuelityStatisticsEntity = entity;
					
					// The host fragment is found by its tag "Home_Transfer"; it then swaps in the
					// "Task_detail_End" page.
					HomeTransferFragment hf = (HomeTransferFragment)getActivity().getSupportFragmentManager().findFragmentByTag("Home_Transfer");
					
					hf.replaceFragment("Task_detail_End", "Task_detail_End");	
				                
				}});
			return itemLayout;
		}
		
	}
}
