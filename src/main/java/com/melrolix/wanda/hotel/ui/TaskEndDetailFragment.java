/*
 * Shows the closing summary of one patrol task and lets the user mark the task finished. The task
 * comes from the statistics entity shared through App. onCreate reads that entity and the user,
 * onCreateView binds the views, and onActivityCreated fills the header, wires the buttons and
 * starts two POST requests. loadData fetches the task's rectify records into recordList, which
 * RecordListAdapter reads. getStatisticDesc fetches a summary sentence. Every request sends one
 * "jsonString" form field, built by HttpManager.generateJsonStringArg from a parameter map, a
 * service method name and the user's account. endTask asks for confirmation, submits the task and
 * pops this fragment off the back stack on success.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.consts.PatrolTypeConst;
import com.melrolix.wanda.hotel.entity.QuelityProjectEntity;
import com.melrolix.wanda.hotel.entity.QuelityStatisticsEntity;
import com.melrolix.wanda.hotel.entity.ResponseParseResult;
import com.melrolix.wanda.hotel.entity.User;
import com.melrolix.wanda.hotel.manager.HttpManager;
import com.melrolix.wanda.hotel.manager.RecordListManager;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.ui.view.CustomDialogManager;
import com.melrolix.wanda.hotel.ui.view.CustomePorgressDialog;
import com.melrolix.wanda.hotel.ui.view.MeasureListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TaskEndDetailFragment extends Fragment {
	private final String TAG = "TaskEndDetailFragment";
	private Activity activityContext;
	private User user;
	/**
	 * Parses the rectifyList response into a ResponseParseResult holding the record list, a status
	 * and a status description.
	 */
	private RecordListManager recordListManager;// 处理信息管理者
	
	// view
	private TextView titleText;
	private ImageButton backButton;
	/**
	 * Shows the records of the task through RecordListAdapter.
	 */
	private MeasureListView recordListView;// 记录列表
	/**
	 * Visible only after a load ends with no records; tapping it reloads the list.
	 */
	private RelativeLayout emptyHintLayout;// 列表为空时的布局
	private TextView storeNameTextView,patrolDateTextView, statisticsCountTextView, statisticsEndcharTextView, statisticsDescTextView;
	/**
	 * Hidden when the task's patrol type is "1", so such tasks cannot be submitted from here.
	 */
	private Button submitButton;
	
	// data
	private List<QuelityProjectEntity> recordList;// 记录列表
	private RecordListAdapter recordListAdapter; // 记录列表适配器
	/**
	 * Taken by reference from App.shareQuelityStatisticsEntity in onCreate; that field must be set
	 * before this fragment is created, because onCreate calls toString on it at once.
	 */
	private QuelityStatisticsEntity statisticsEntity;
	/**
	 * Created in onActivityCreated and not cancellable by the user; shown in onStart of the list
	 * and submit requests, and cancelled in their onFinish.
	 */
	private ProgressDialog pd;

	// imageLoader
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
		// Kept for building the progress dialog, the toasts, the confirm dialog and the inflated
		// list rows.
		this.activityContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		// imageLoader
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imageloading)
				.showImageForEmptyUri(R.drawable.notimage)
				.showImageOnFail(R.drawable.notimage).cacheOnDisk(true)
				.considerExifParams(true).build();

		// Its account is passed into every request this screen sends.
		user = UserManager.getUser();
		recordListManager = new RecordListManager();
		statisticsEntity = App.shareQuelityStatisticsEntity;
		Log.i(TAG, statisticsEntity.toString());
		// Starts empty so that getCount returns 0 until the first load finishes.
		recordList = new ArrayList<QuelityProjectEntity>();// 初始化
		recordListAdapter = new RecordListAdapter();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		View v = inflater.inflate(R.layout.task_end_detail_list, container,
				false);
		titleText = (TextView) v.findViewById(R.id.common_title_textview);
		backButton = (ImageButton) v.findViewById(R.id.common_back_button);
		// Shown here because this screen closes itself with popBackStack.
		backButton.setVisibility(View.VISIBLE);
		recordListView = (MeasureListView) v
				.findViewById(R.id.task_end_detail_listview);
		
		emptyHintLayout = (RelativeLayout) v.findViewById(R.id.basic_emptyhint_layout);
		storeNameTextView = (TextView) v.findViewById(R.id.task_end_detail_storename_textview);
		patrolDateTextView = (TextView) v.findViewById(R.id.task_end_detail_patroldate_textview);
		statisticsCountTextView =  (TextView) v.findViewById(R.id.task_end_detail_statistics_textview);
		statisticsEndcharTextView = (TextView) v.findViewById(R.id.task_end_detail_statisticsendchar_textview);
		statisticsDescTextView = (TextView) v.findViewById(R.id.task_end_detail_statistics_desc_textview);
		submitButton = (Button) v.findViewById(R.id.task_end_submit_button);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		pd = new CustomePorgressDialog(activityContext);
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		
		// Hidden until the first load finishes, so the empty hint does not flash before data
		// arrives.
		emptyHintLayout.setVisibility(View.GONE);
		
		titleText.setText(getString(R.string.task_end_title));
		storeNameTextView.setText(statisticsEntity.getStoreName());
		patrolDateTextView.setText(getResources().getString(R.string.task_end_last_patroldate)+statisticsEntity.getPatrolDate());// 上次巡店日期
		
		// The total is shown as the raw string from the entity.
		statisticsCountTextView.setText(statisticsEntity.getPatrolIssueTotalNum());
		// Picks the unit word by string comparison: "0" or "1" gives commom_item and "5" gives
		// commom_items. Any other string, such as "01", also gets the plural.
		if("0".equals(statisticsEntity.getPatrolIssueTotalNum())||"1".equals(statisticsEntity.getPatrolIssueTotalNum())){
			statisticsEndcharTextView.setText(getResources().getString(R.string.commom_item));
		}else{
			statisticsEndcharTextView.setText(getResources().getString(R.string.commom_items));
		}
		
		if("1".equals(statisticsEntity.getPatrolType())){
			submitButton.setVisibility(View.GONE);
		}else{
			submitButton.setVisibility(View.VISIBLE);
		}
		
		// Left blank until the getStatisticDesc response fills it.
		statisticsDescTextView.setText("");

		
		// The adapter is attached before loading, so the notifyDataSetChanged call in onFinish
		// reaches the list.
		recordListView.setAdapter(recordListAdapter);
		// The two requests run independently; neither waits for the other, and they may finish in
		// either order.
		loadData();//加载记录列表
		getStatisticDesc(statisticsEntity.getTaskId());//加载任务完成统计描述

		emptyHintLayout.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		
		backButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the previous fragment without sending anything.
				TaskEndDetailFragment.this.getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		
		submitButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endTask(TaskEndDetailFragment.this.statisticsEntity.getTaskId());
			}
		});
	}

	// 记录列表状态改变
	private void notifyListDataSetChanged() {
		// Recomputes the empty hint from the current list, then redraws the rows; it is called
		// from onFinish of both loadData and endTask.
		if (recordList.size() >0){
			emptyHintLayout.setVisibility(View.GONE);
		} else {
			emptyHintLayout.setVisibility(View.VISIBLE);
		}
		recordListAdapter.notifyDataSetChanged();
	}
	//从服务端获取任务完成描述
	private void getStatisticDesc( final String taskId){
		// 组装参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("taskId", taskId);
		Log.i(TAG, "任务完结统计描述- 组装参数：" + params.toString());
		// 生成请求参数
		String requestParamsString = HttpManager.generateJsonStringArg(
				params, "appInspectTaskService.getTaskDetailDesc", false,
				user.getUserAccount());
		// 生成请求参数结束
		RequestParams requestParams = new RequestParams("jsonString",
				requestParamsString);
		// Posts the taskId to appInspectTaskService.getTaskDetailDesc; the handlers below update
		// the description view directly.
		App.getAsyncHttpClient().post("http://app-server.example/interactedApi/dispatcher", requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							// 解析返回结果
							JSONObject rootJO = new JSONObject(content);
							// A missing rltFlag makes getBoolean throw, and a false flag throws on
							// purpose. Both land in the catch below, which only prints the trace
							// and leaves the description blank.
							boolean rltFlag = rootJO.getBoolean("rltFlag");
							if (rltFlag) {
								JSONObject jo = rootJO.getJSONObject("rltInfo");

								String s="";
								// The stored "Language" preference, matched case-insensitively
								// against "en", selects the English description; any other value
								// selects the default one.
								if("en".equalsIgnoreCase(App.getSharePreferenceUtil().getString("Language"))){
									s= jo.optString("patrolTaskDescEn");
								}else{
									s= jo.optString("patrolTaskDesc");
								}

								// Fills the "{1}" placeholder with the issue total: "Found {1}
								// issues" with a total of "3" becomes "Found 3 issues".
								s=s.replace("{1}", statisticsEntity.getPatrolIssueTotalNum());
								// Android's optString turns a JSON null into the text "null",
								// which is shown as a single space here. A missing key gives an
								// empty string, which is set as it is.
								if("null".equals(s)){
									statisticsDescTextView.setText(" ");
								}else{
									statisticsDescTextView.setText(s);
								}
															
													
								
							} else {
								throw new RuntimeException("rltFlag为false");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A failed request is not reported; the description simply stays blank.
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});		
	}
	/**
	 * Always asks for the first page, newest inspect_time first. It is filtered by the store,
	 * patrol type and task of the statistics entity, with isFinished sent as "N".
	 */
	private void loadData() {
		// 组装参数
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("currentPage",  "1");
		params.put("isIndex", "N");
		params.put("orderBy", "inspect_time");
		params.put("orderType", "DESC");
		params.put("storeId", statisticsEntity.getStroeId());
		params.put("patrolType", statisticsEntity.getPatrolType());
		params.put("type", "patrol");
		params.put("taskId", statisticsEntity.getTaskId());
		params.put("isFinished", "N");
		
		Log.i(TAG, "查询记录列表-组装参数：" + params);

		// 生成请求参数
		String requestParamsString = HttpManager.generateJsonStringArg(
				params, "appInteractionService.rectifyList", false,
				user.getUserAccount());
		// 生成请求参数结束
		RequestParams requestParams = new RequestParams("jsonString",
				requestParamsString);
		App.getAsyncHttpClient().post("http://app-server.example/interactedApi/dispatcher", requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// Blocks the screen with the progress dialog and hides the empty hint
						// while the request is in flight.
						pd.setMessage(getResources().getString(
								R.string.commom_loading));
						pd.show();
						emptyHintLayout.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							Log.i(TAG, "查询记录列表-返回报文：" + content);
							ResponseParseResult result = recordListManager
									.handleProjectListResponse(content, "rectifyList");
							// The list is assigned before the status is checked, so a non-success
							// reply still replaces recordList with whatever the parser returned.
							recordList = result.resultList;
							String status = result.status;
							String statusDesc = result.statusDesc;

							// A status other than "success" is thrown with the server's
							// description, which the catch below logs before showing toast_3.
							if (!"success".equalsIgnoreCase(status)) {
								throw new RuntimeException(statusDesc);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.i(TAG, "查询记录列表-错误：" + e.getMessage());
							Toast.makeText(
									activityContext,
									getResources().getString(R.string.toast_3),
									Toast.LENGTH_SHORT).show();
							
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.i(TAG, "查询记录列表-错误：" + error.getMessage());
						Toast.makeText(activityContext,
								getResources().getString(R.string.toast_3),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						// onFinish follows both success and failure, so the dialog always closes
						// and the empty hint is always reevaluated against recordList.
						super.onFinish();
						Log.i(TAG, "查询记录列表-onFinish()");
						pd.cancel();
						notifyListDataSetChanged();// 记录列表状态改变
					}
				});
	}
	//完结任务
	private void endTask( final String taskId){
		// Shows a confirmation dialog; only onClickOk sends the submit request, and onClickCancel
		// does nothing.
		CustomDialogManager.show(activityContext, "",
				getResources().getString(R.string.dialog_22), true,
				getResources().getString(R.string.dialog_3),
				getResources().getString(R.string.dialog_2),
				true, new CustomDialogManager.CustomeDialogSimpleListener() {
					@Override
					public void onClickOk() {
						// 组装参数
						Map<String, String> params = new HashMap<String, String>();
						params.put("taskId", taskId);
						Log.i(TAG, "任务完结- 组装参数：" + params.toString());
						// 生成请求参数
						String requestParamsString = HttpManager.generateJsonStringArg(
								params, "appInspectTaskService.submitTask", false,
								user.getUserAccount());
						// 生成请求参数结束
						RequestParams requestParams = new RequestParams("jsonString",
								requestParamsString);
						App.getAsyncHttpClient().post("http://app-server.example/interactedApi/dispatcher", requestParams,
								new AsyncHttpResponseHandler() {

									@Override
									public void onStart() {
										super.onStart();
										pd.setMessage(getResources().getString(
												R.string.commom_loading));
										pd.show();
										emptyHintLayout.setVisibility(View.GONE);
									}

									@Override
									public void onSuccess(int statusCode, String content) {
										super.onSuccess(statusCode, content);
										try {
											// 解析返回结果
											Log.i(TAG, "任务完结-返回报文：" + content);
											JSONObject rootJO = new JSONObject(content);
											// As with the description request, a missing or false
											// rltFlag ends up in the catch, which shows toast_4.
											boolean rltFlag = rootJO.getBoolean("rltFlag");
											if (rltFlag) {
												JSONObject jo = rootJO.getJSONObject("rltInfo");
												String status = jo.optString("status");
												String statusDesc="";
												// Uses the same "Language" preference check to pick
												// the English or default status description for a
												// rejected submit.
												if("en".equalsIgnoreCase(App.getSharePreferenceUtil().getString("Language"))){
													statusDesc = jo.optString("statusDescEn");
												}else{
													statusDesc = jo.optString("statusDesc");
												}
												
												// On success it shows toast_33 and pops this
												// fragment. On any other status it shows the
												// server's localized description, with a leading
												// space, as a long toast.
												if ("success".equalsIgnoreCase(status)) {
													//完结任务，删除当前问题详情列表界面
													Toast.makeText(
															activityContext,
															getResources().getString(R.string.toast_33),
															Toast.LENGTH_SHORT).show();
													TaskEndDetailFragment.this.getActivity().getSupportFragmentManager().popBackStack();
												} else {
													
													Toast.makeText(activityContext, " "+statusDesc, Toast.LENGTH_LONG).show();
												}
											} else {
												throw new RuntimeException("rltFlag为false");
											}
										} catch (Exception e) {
											e.printStackTrace();
											Log.i(TAG, "任务完结-错误：" + e.getMessage());
											Toast.makeText(activityContext,
													getResources().getString(R.string.toast_4),
													Toast.LENGTH_SHORT).show();
										}
									}

									@Override
									public void onFailure(Throwable error, String content) {
										super.onFailure(error, content);
										Log.i(TAG, "任务完结-错误：" + error.getMessage());
										Toast.makeText(activityContext,
												getResources().getString(R.string.toast_4),
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onFinish() {
										super.onFinish();
										Log.i(TAG, "任务完结-onFinish()");
										pd.cancel();
										// Runs after both outcomes, closing the dialog; recordList
										// is unchanged by the submit, so the empty hint returns to
										// its state from the last load.
										notifyListDataSetChanged();
									}
								});		
						
					}

					@Override
					public void onClickCancel() {
					}
				});
	}
	// 记录列表适配器
	class RecordListAdapter extends BaseAdapter {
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
			// A new row is inflated on every call and convertView is never reused, so the
			// visibility changes below always start from the layout's defaults.
			LinearLayout itemLayout = (LinearLayout) activityContext
					.getLayoutInflater().inflate(
							R.layout.task_end_detail_list_item, null);
			final QuelityProjectEntity entity = recordList.get(position);
			TextView descText = (TextView) itemLayout
					.findViewById(R.id.task_end_detail_list_item_desc_textview);
			TextView dateText = (TextView) itemLayout
					.findViewById(R.id.task_end_detail_list_item_date_textview);
			
			TextView typeText = (TextView) itemLayout
					.findViewById(R.id.task_end_detail_list_item_type_textview);
			TextView categoryText = (TextView) itemLayout
					.findViewById(R.id.task_end_detail_list_item_category_textview);
			
			dateText.setText(getResources().getString(R.string.task_end_patroldate)+entity.getPatrolStartDate());//巡店日期
			descText.setText(entity.getPatrolDesc());//问题描述
			// PatrolTypeConst turns the record's patrol type code into its display name.
			typeText.setText(PatrolTypeConst.getPatrolTypeName(entity.getPatrolType()));//巡店类型
			categoryText.setText(getResources().getString(R.string.task_end_category)+entity.getRectifyCategory());//问题种类

			List<String> tempImageList = new ArrayList<String>();
			// The row uses the entity's own list, so that list must not be null, or size() below
			// throws.
			tempImageList=entity.getPatrolImageURLList();

			final ImageView image1 = (ImageView) itemLayout
					.findViewById(R.id.task_end_detail_list_item_image_1);
			final ImageView image2 = (ImageView) itemLayout
					.findViewById(R.id.task_end_detail_list_item_image_2);
			final ImageView image3 = (ImageView) itemLayout
					.findViewById(R.id.task_end_detail_list_item_image_3);
			final ImageView image4 = (ImageView) itemLayout
					.findViewById(R.id.task_end_detail_list_item_image_4);
			// Shows up to four images, each path prefixed with the server host. The first slot
			// always shows something, the notimage drawable when there are none, while slots two
			// to four are hidden when empty. For example, two paths load image1 and image2 and
			// hide image3 and image4; a fifth path is ignored.
			if(tempImageList.size()>=1){//1张以上图片			
				imageLoader.displayImage("http://app-server.example"+tempImageList.get(0), image1, options);
				Log.i("Record=:", "http://app-server.example"+tempImageList.get(0));
			}else{
				image1.setImageResource(R.drawable.notimage);
			}
			if(tempImageList.size()>=2){//2张以上图片
				imageLoader.displayImage("http://app-server.example"+tempImageList.get(1), image2, options);
			}else{
				image2.setVisibility(View.GONE);
			}
			if(tempImageList.size()>=3){//3张以上图片
				imageLoader.displayImage("http://app-server.example"+tempImageList.get(2), image3, options);
			}else{
				image3.setVisibility(View.GONE);
			}
			if(tempImageList.size()>=4){//4张以上图片
				imageLoader.displayImage("http://app-server.example"+tempImageList.get(3), image4, options);
			}else{
				image4.setVisibility(View.GONE);
			}
			
						
			return itemLayout;
		}
	}
}
