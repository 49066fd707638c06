/*
 * Shows the inspection-item list for one statistics record, which it reads from
 * App.shareQuelityStatisticsEntity; the caller must set that before onCreate runs. onCreate builds
 * the adapter and the shared lists, onCreateView binds the views, and onActivityCreated fills the
 * header, wires the listeners and calls loadData. loadData posts a taskDetail request and replaces
 * recordList with the parsed result. Its onFinish always redraws the list and the empty hint.
 * Deleting unfinished records, either one row or everything in selectList, goes through
 * deleteUnEndRecord, which calls loadData again on success. Returning from the edit screen with
 * request code 200 also reloads.
 */
package com.melrolix.wanda.hotel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.melrolix.wanda.hotel.consts.PatrolTypeConst;
import com.melrolix.wanda.hotel.consts.StatusConst;
import com.melrolix.wanda.hotel.entity.QuelityProjectEntity;
import com.melrolix.wanda.hotel.entity.QuelityStatisticsEntity;
import com.melrolix.wanda.hotel.entity.ResponseParseResult;
import com.melrolix.wanda.hotel.entity.User;
import com.melrolix.wanda.hotel.manager.HttpManager;
import com.melrolix.wanda.hotel.manager.RecordListManager;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.ui.view.CustomDialogManager;
import com.melrolix.wanda.hotel.ui.view.CustomePorgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 * 
 * 质量巡查-记录列表-巡查项目列表
 * 
 */

@SuppressLint("InflateParams")
public class PatrolStatisticsDetailFragment extends Fragment{

	/**
	 * Log tag used by every Log.i call in this fragment.
	 */
	private final String TAG = "PatrolStatisticsDetailFragment";

	//上下文
	private Activity activityContext;

	//标题
	private TextView titleText;

	//返回按钮
	private ImageButton backButton;

	private TextView patrolTypeTextView;

	private TextView storeNameTextView;
	
	private TextView patrolDateTextView;

	private TextView finishedStatusTextView;
	
	/**
	 * Holds the server's task description after loadData succeeds; it shows a single space until
	 * then.
	 */
	private TextView statisticsDescTextView;
	
	/**
	 * Header count; it is first set from the statistics entity's total and is then replaced by the
	 * size of the loaded list.
	 */
	private TextView statisticsCountTextView;

	/**
	 * One dialog shared by the load and delete requests; it is created in onActivityCreated, so no
	 * request may start before that method runs.
	 */
	private ProgressDialog pd;

	//记录列表
	private ListView recordListView;

	/**
	 * Rows drawn by the adapter; each parsed taskDetail response replaces the whole list rather
	 * than appending to it.
	 */
	private List<QuelityProjectEntity> recordList;

	private RelativeLayout emptyHintLayout;

	//图片加载器
	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	private User user;

	/**
	 * Set by onScroll when the last row is visible; read when scrolling stops to decide whether to
	 * show the bottom toast.
	 */
	private boolean isBottom;

	/**
	 * Sent as the type parameter of the taskDetail request.
	 */
	private String filteType = "patrol";

	/**
	 * Sort column and direction, sent as orderBy and orderType; nothing in this class changes
	 * them.
	 */
	private String sortBy="inspect_time";

	private String sortType="DESC";

	private RecordListAdapter recordListAdapter;

	/**
	 * Entities chosen for batch deletion; contains and remove match rows through
	 * QuelityProjectEntity's equals.
	 */
	private List<QuelityProjectEntity> selectList;

	private RelativeLayout unendDeleteLayout;

	private CheckBox selectAllCheckBox;

	private Button deleteAllButton;
	
	/**
	 * Parses taskDetail responses into a ResponseParseResult that carries a status, a description
	 * and a list of entities.
	 */
	private RecordListManager recordListManager;
	
	/**
	 * The record being detailed; it supplies the header text and most of the request parameters.
	 */
	private QuelityStatisticsEntity statisticsEntity;
	
	/**
	 * Keeps the host Activity for toasts, dialogs, row inflation and the intent for the edit
	 * screen.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG,"onAttach");
		activityContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG,"onCreate");

		// Display options shared by every row image: a placeholder while loading, a fallback on an
		// empty URI or an error, disk caching and EXIF rotation.
		imageLoader =  ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.imageloading) //设置图片在下载期间显示的图片 
		.showImageForEmptyUri(R.drawable.notimage)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.notimage)  //设置图片加载或解码过程中发生错误显示的图片	
		.cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
		.build();//构建完成

		//初始化用户
		user = UserManager.getUser();
		recordListManager = new RecordListManager();
		// The caller must set this before the fragment is created; if it is null, the toString
		// call on the next line throws.
		statisticsEntity = App.shareQuelityStatisticsEntity;
		Log.i(TAG, statisticsEntity.toString());
		// Created here, before any view exists, so the adapter and the list are ready when
		// onActivityCreated attaches the adapter and loads.
		recordList = new ArrayList<QuelityProjectEntity>();
		recordListAdapter = new RecordListAdapter();

		selectList = new ArrayList<QuelityProjectEntity>();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG,"onCreateView");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.patrol_detail_statistics, container, false);

		//标题
		titleText = (TextView) v.findViewById(R.id.common_title_textview);
		

		//返回按钮
		backButton = (ImageButton) v.findViewById(R.id.common_back_button);
		backButton.setVisibility(View.VISIBLE);

		//记录列表
		recordListView = (ListView) v.findViewById(R.id.detail_statistics_listview);
		
		emptyHintLayout = (RelativeLayout) v.findViewById(R.id.detail_statistics_emptyhint_layout);
		
		storeNameTextView = (TextView) v.findViewById(R.id.detail_statistics_storename_textview);
		patrolTypeTextView = (TextView) v.findViewById(R.id.detail_statistics_patroltype_textview);
		patrolDateTextView = (TextView) v.findViewById(R.id.detail_statistics_patroldate_textview);
		
		finishedStatusTextView = (TextView) v.findViewById(R.id.detail_statistics_finishstatus_textview);
		
		
		statisticsDescTextView = (TextView) v.findViewById(R.id.detail_statistics_desc_textview);
		statisticsCountTextView = (TextView) v.findViewById(R.id.detail_statistics_program_textview);
		//未完结记录删除
		unendDeleteLayout = (RelativeLayout) v.findViewById(R.id.patrol_record_unenddelete_layout);
		selectAllCheckBox = (CheckBox) v.findViewById(R.id.patrol_record_selectall_checkbox);
		deleteAllButton = (Button) v.findViewById(R.id.patrol_record_delete_button);
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG,"onActivityCreated");

		// The dialog cannot be cancelled, so the user cannot dismiss it while a request runs; each
		// request's onFinish closes it.
		pd =  new CustomePorgressDialog(activityContext);
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);

		//初始隐藏空列表提示
		emptyHintLayout.setVisibility(View.GONE);

		//初始化显示数据

		titleText.setText(getActivity().getResources().getString(R.string.patrol_record_detail_title));
		
		storeNameTextView.setText(statisticsEntity.getStoreName());
		patrolTypeTextView.setText(PatrolTypeConst.getPatrolTypeName(statisticsEntity.getPatrolType()));
		patrolDateTextView.setText(getActivity().getResources().getString(R.string.patrol_record_list_patroldate) + statisticsEntity.getPatrolDate());
		
		// The unfinished-status label shows only while the record has not ended.
		if(statisticsEntity.isEnd()){
			finishedStatusTextView.setVisibility(View.GONE);
		}else{
			finishedStatusTextView.setVisibility(View.VISIBLE);
		}
		statisticsDescTextView.setText(" ");
		// The language preference picks English or Chinese wording; this first count comes from
		// the entity's total string and is overwritten after the load.
		if("en".equalsIgnoreCase(App.getSharePreferenceUtil().getString("Language"))){
			// The singular wording is used only for exactly "0" or "1": "1" gives Inspection
			// Item(Total 1), while "4" gives Inspection Items(Total 4).
			if("0".equals(statisticsEntity.getPatrolIssueTotalNum())  ||   "1".equals(statisticsEntity.getPatrolIssueTotalNum()))
				statisticsCountTextView.setText("Inspection Item(Total "+statisticsEntity.getPatrolIssueTotalNum()+"）");
			else statisticsCountTextView.setText("Inspection Items(Total "+statisticsEntity.getPatrolIssueTotalNum()+"）");
		}else{
			statisticsCountTextView.setText("巡检问题（共"+statisticsEntity.getPatrolIssueTotalNum()+"项）");
		}
		
		//未完结记录删除初始化
		initUnEndOperate();
		
		//为记录列表加入适配器
		recordListView.setAdapter(recordListAdapter);

		//加载记录列表数据
		loadData();

		//空列表提示按钮
		emptyHintLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					// Tapping the empty hint sends the same taskDetail request again.
					loadData();
			}
		});

		//返回按钮
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pops this fragment off the host activity's back stack, which returns to the
				// previous screen.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});


		//为记录列表加入滚动监听
		recordListView.setOnScrollListener(
				new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {

						//当显示的是最后一行的时候Toast提示已经到达底部
						if(isBottom  &&	scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
							// The toast shows only once scrolling settles at the bottom, not on
							// every onScroll callback during a fling.
							Toast.makeText(activityContext, PatrolStatisticsDetailFragment.this.getResources().getString(R.string.toast_2), Toast.LENGTH_SHORT).show();
						}
					}

					// The list is at the bottom when the first visible index plus the visible
					// count equals the total: first 7, visible 3 and total 10 give true. A list
					// shorter than the screen also counts as at the bottom.
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						//是否已经拉到列表底部，可能没有数据就显示到了底部
						isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
					}

				});
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG,"onStop");
	}
	

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG,"onStop");
	}
	//通知数据更新
		private void notifyListDataSetChanged(){
			// The empty hint shows whenever recordList has no rows, including after a failed load,
			// and is hidden otherwise; then the rows are redrawn.
			if(recordList.size()>0){
				emptyHintLayout.setVisibility(View.GONE);
			}else{
				emptyHintLayout.setVisibility(View.VISIBLE);
			}
			
			recordListAdapter.notifyDataSetChanged();
		}
	/***
	 * 
	 * 为巡查记录列表执行加载数据操作
	 * 
	 */
	private void loadData() {

		//组装请求参数
		Map<String, String> params = new HashMap<String, String>();
		// Always asks for page 1; this screen has no paging.
		params.put("currentPage","1");
		params.put("isIndex", "N");
		params.put("orderBy", sortBy);
		params.put("orderType", sortType);
		params.put("isChecked", "");
		// The store, date, type and counts from the statistics entity, together with taskId below,
		// tell the server which task to detail.
		params.put("storeId", statisticsEntity.getStroeId());
		params.put("storeName", statisticsEntity.getStoreName());
		params.put("inspectTime", statisticsEntity.getPatrolDate());
		params.put("patrolType", statisticsEntity.getPatrolType());
		params.put("patrolIssueTotalNum", statisticsEntity.getPatrolIssueTotalNum());
		params.put("rectifyCompleteNum", statisticsEntity.getRectifyCompleteNum());
		
		params.put("type",filteType);
		params.put("taskId",statisticsEntity.getTaskId());
		Log.i(TAG,"组装参数：" + params);
		//生成请求
		String requestParamsString = HttpManager.generateJsonStringArg(params,  "appInteractionService.taskDetail",false,user.getUserAccount());
		// The JSON built by HttpManager travels as a single form field named jsonString.
		RequestParams requestParams = new RequestParams("jsonString",requestParamsString);

		// The handler's callbacks run in the order onStart, then onSuccess or onFailure, then
		// onFinish.
		App.getAsyncHttpClient().post("http://app.example/interactedApi/dispatcher", requestParams, new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				pd.setMessage(PatrolStatisticsDetailFragment.this.getResources().getString(R.string.commom_loading));
				pd.show();
			}


			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					Log.i(TAG,"查询记录列表-返回报文：" + content);		
            	
					String s ;
					// Picks the English or the Chinese description from rltInfo. optString gives
					// an empty string when the key is missing, and a missing rltInfo makes the
					// call throw into the catch below.
					if("en".equalsIgnoreCase(App.getSharePreferenceUtil().getString("Language"))) {
						 s = (new JSONObject(content)).optJSONObject("rltInfo").optString("patrolTaskDescEn");
					}else{
						 s = (new JSONObject(content)).optJSONObject("rltInfo").optString("patrolTaskDesc");
					}
					// Fills the template's placeholders; for example, with a total of "5" and "3"
					// completed, "{1} found, {2} fixed" becomes "5 found, 3 fixed".
					s= s.replace("{1}", statisticsEntity.getPatrolIssueTotalNum()).replace("{2}", statisticsEntity.getRectifyCompleteNum());
					// A JSON null comes back from optString as the text "null", which is shown as
					// a blank instead.
					if("null".equals(s)){
						statisticsDescTextView.setText(" ");
										}else statisticsDescTextView.setText(s);
					//执行返回报文处理
					ResponseParseResult result = recordListManager.handleProjectListResponse(content,"patrolList");
					String status = result.status;
					String statusDesc = result.statusDesc;
					// recordList is replaced before the status is checked, so onFinish redraws
					// whatever list the parse returned.
					recordList = result.resultList;
					if("success".equalsIgnoreCase(status)){

						if("en".equalsIgnoreCase(App.getSharePreferenceUtil().getString("Language"))) {
							 // English uses the singular only for 0 or 1 rows; from here on the
							 // count comes from the loaded list, not from the entity.
							 if(recordList.size() == 0  ||   recordList.size() == 1)
									statisticsCountTextView.setText("Inspection Item(Total "+recordList.size()+"）");
								else statisticsCountTextView.setText("Inspection Items(Total "+recordList.size()+"）");
						}else{
							statisticsCountTextView.setText("巡检问题（共"+recordList.size()+"项）");
						}

						
					}else{
						// A non-success status is turned into an exception so that it shares the
						// catch block's log and toast.
						throw new RuntimeException(statusDesc);
					}

				} catch (Exception e) {

					e.printStackTrace();
					Log.i(TAG,"没有加载到数据：" + e.getMessage());

					Toast.makeText(activityContext, PatrolStatisticsDetailFragment.this.getResources().getString(R.string.toast_3), Toast.LENGTH_SHORT).show();



				}

			}


			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.i(TAG,"没有加载到数据：" + error.getMessage());
				// On a network or HTTP failure, recordList keeps its previous content, and
				// onFinish redraws that content.
				Toast.makeText(activityContext, PatrolStatisticsDetailFragment.this.getResources().getString(R.string.toast_3), Toast.LENGTH_SHORT).show();


			}


			@Override
			public void onFinish() {
				super.onFinish();
				Log.i(TAG, "加载记录列表-onFinish()");
				// Runs after both success and failure, so the dialog always closes and the empty
				// hint always matches the current list.
				pd.cancel();
				PatrolStatisticsDetailFragment.this.notifyListDataSetChanged();
			}


		});
	}	

	/***
	 * 
	 * 记录列表适配器
	 * 
	 */
	class RecordListAdapter extends BaseAdapter{

		/**
		 * The adapter is backed by recordList; each getView call inflates a new row and binds it
		 * to the entity at that position.
		 */
		@Override
		public int getCount() {
			return recordList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Rows read recordList directly in getView, so no item or id lookups go through these
			// methods.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {

			// A new row is inflated with a null parent on every call; the previous view passed in
			// arg1 is ignored.
			RelativeLayout itemLayout = (RelativeLayout) activityContext.getLayoutInflater().inflate(R.layout.patrol_record_statistic_detail_list_item, null);

			final QuelityProjectEntity entity = recordList.get(position);

			TextView descText = (TextView) itemLayout.findViewById(R.id.patrol_record_project_list_item_desc_textview);
			TextView dateText = (TextView) itemLayout.findViewById(R.id.patrol_record_project_list_item_date_textview);
			TextView typeText = (TextView) itemLayout.findViewById(R.id.patrol_record_project_list_item_type_textview);
			TextView statusText = (TextView) itemLayout.findViewById(R.id.patrol_record_project_list_item_status_textview);
			TextView categoryText = (TextView) itemLayout.findViewById(R.id.patrol_record_project_list_item_category_textview);
			CheckBox checkBox = (CheckBox) itemLayout.findViewById(R.id.patrol_record_project_list_item_select_checkbox);
			Button deleteButton = (Button) itemLayout.findViewById(R.id.patrol_record_project_list_item_delete_button);

			//根据是否完结设置各控件显示，未完结时仅本人可删除
			if(entity.isEnd()){
				// Ended rows show their rectify status and no delete controls.
				checkBox.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				statusText.setVisibility(View.VISIBLE);
			}else{
				// Unfinished rows hide the status, type and category; only a user whose employee
				// id matches the row's patrol person id gets the delete button.
				checkBox.setVisibility(View.GONE);

				if(UserManager.getUser().getEmployeeId().equals(entity.getPatrolPersonId())){
					deleteButton.setVisibility(View.VISIBLE);
				}else{
					deleteButton.setVisibility(View.GONE);
				}

				statusText.setVisibility(View.GONE);
				typeText.setVisibility(View.GONE);
				categoryText.setVisibility(View.GONE);
			}

			dateText.setText(PatrolStatisticsDetailFragment.this.getResources().getString(R.string.patrol_record_list_patroldate) + entity.getPatrolStartDate());
			descText.setText(entity.getPatrolDesc());

			typeText.setText(PatrolTypeConst.getPatrolTypeName(entity.getPatrolType()));
			categoryText.setText(PatrolStatisticsDetailFragment.this.getResources().getString(R.string.patrol_record_list_patrolcategory) + entity.getRectifyCategory());
			statusText.setText(StatusConst.getStatusText(entity.getRectifyStatus()));


			// The entity's own list replaces the empty one just created; up to four image paths
			// are shown, each prefixed with the server host.
			List<String> tempImageList = new ArrayList<String>();
			tempImageList = entity.getPatrolImageURLList();

			ImageView image1 = (ImageView) itemLayout.findViewById(R.id.patrol_record_project_list_item_image_1);
			ImageView image2 = (ImageView) itemLayout.findViewById(R.id.patrol_record_project_list_item_image_2);
			ImageView image3 = (ImageView) itemLayout.findViewById(R.id.patrol_record_project_list_item_image_3);
			ImageView image4 = (ImageView) itemLayout.findViewById(R.id.patrol_record_project_list_item_image_4);

			// With no images, the first slot shows the fallback drawable and slots two to four are
			// hidden; two paths fill image1 and image2 and hide image3 and image4.
			if(tempImageList.size()>=1){
				imageLoader.displayImage("http://app.example" + tempImageList.get(0), image1, options);
				Log.i("Record=:","http://app.example" + tempImageList.get(0));
			}else{
				image1.setImageResource(R.drawable.notimage);
			}
			if(tempImageList.size()>=2){
				imageLoader.displayImage("http://app.example" + tempImageList.get(1), image2, options);
			}else{
				image2.setVisibility(View.GONE);
			}

			if(tempImageList.size()>=3){
				imageLoader.displayImage("http://app.example" + tempImageList.get(2), image3, options);
			}else{
				image3.setVisibility(View.GONE);
			}

			if(tempImageList.size()>=4){
				imageLoader.displayImage("http://app.example" + tempImageList.get(3), image4, options);
			}else{
				image4.setVisibility(View.GONE);
			}

			// The checked state is restored from selectList every time the row is drawn, so
			// select-all and the reset show up after notifyDataSetChanged.
			if(selectList.contains(entity)){
				checkBox.setChecked(true);
			}else{
				checkBox.setChecked(false);
			}

			// The listener is attached after setChecked above, so restoring the state does not
			// fire it and does not add duplicates to selectList.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if(arg1){
						selectList.add(entity);
					}else{
						selectList.remove(entity);
					}


				}
			});

			deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Asks the user to confirm; only onClickOk deletes, and it passes this row's
					// single id.
					CustomDialogManager.show(activityContext, "", getResources().getString(R.string.dialog_6),true,
							getResources().getString(R.string.dialog_3), getResources().getString(R.string.dialog_12), true, new CustomDialogManager.CustomeDialogSimpleListener() {

						@Override
						public void onClickOk() {
							String ids = entity.getId();
							deleteUnEndRecord(ids);
						}

						@Override
						public void onClickCancel() {

						}
					});


				}
			});

			itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The tapped entity is shared through App so the next screen can read it.
					App.shareQuelityProjectEntity = entity;

					// Ended records, records of type "1" and other people's records open the
					// read-only detail fragment through Home_Transfer. The user's own unfinished
					// records open PatrolUnEndEditActivity with request code 200, which
					// onActivityResult answers with a reload.
					if(entity.isEnd() || entity.getPatrolType().equalsIgnoreCase("1") || !UserManager.getUser().getEmployeeId().equals(entity.getPatrolPersonId())){
						//记录详情

						((HomeTransferFragment)getActivity().getSupportFragmentManager().findFragmentByTag("Home_Transfer")).replaceFragment("Project_Detail","Patrol_Record");
					}else{
						//巡检详情/巡检上报
						startActivityForResult(new Intent(activityContext, PatrolUnEndEditActivity.class), 200);
					}
				}
			});

			return itemLayout;

		}

	}
	
	/**
	 * Wires the select-all box and the batch delete button; onActivityCreated calls it before it
	 * sets the adapter.
	 */
	public void initUnEndOperate(){
		selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					// Checking the box uses recordList itself as the selection, so every loaded
					// row counts as selected; unchecking starts a new empty list. Both branches
					// redraw the rows so their boxes follow.
					selectList = recordList;
					notifyListDataSetChanged();
				}else{
					selectList = new ArrayList<QuelityProjectEntity>();
					notifyListDataSetChanged();
				}
			}
		});
		
		deleteAllButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With nothing selected, only a toast appears and no dialog opens.
				if(selectList.size()<=0){
					Toast.makeText(activityContext, getResources().getString(R.string.toast_7), Toast.LENGTH_SHORT).show();
				}else{
					
					CustomDialogManager.show(activityContext, "", getResources().getString(R.string.dialog_6),true,
							getResources().getString(R.string.dialog_3), getResources().getString(R.string.dialog_12), true, new CustomDialogManager.CustomeDialogSimpleListener() {
								
								@Override
								public void onClickOk() {
									// Joins the selected ids with commas and no trailing comma:
									// ids a, b and c give "a,b,c", and a single id is sent as it
									// is.
									String ids = "";
									for(int i=0;i<selectList.size();i++){
										if(i==selectList.size()-1){
											ids += selectList.get(i).getId();
										}else{
											ids += selectList.get(i).getId() + ",";	
										}
									}
									deleteUnEndRecord(ids);
								}
								
								@Override
								public void onClickCancel() {
									
								}
							});
				}
			}
		});
	}
	
	/**
	 * Posts a delDetails request whose detailId holds one id or a comma-joined list; on success it
	 * clears the selection and calls loadData again.
	 */
	public void deleteUnEndRecord(String ids){
		

		//组装请求参数
		Map<String,String> params = new HashMap<String,String>();
		params.put("detailId",ids);

		Log.i(TAG,"删除未完结任务-组装参数：" + params);

		String requestParamsString = HttpManager.generateJsonStringArg(params,  "appInteractionService.delDetails",false,user.getUserAccount());
		RequestParams requestParams = new RequestParams("jsonString",requestParamsString);

		App.getAsyncHttpClient().post("http://app.example/interactedApi/dispatcher", requestParams, new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();

				pd.setMessage(PatrolStatisticsDetailFragment.this.getResources().getString(R.string.commom_deleting));
				pd.show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);

				try {

					Log.i(TAG,"删除未完结任务-返回报文：" + content);

					JSONObject rootJO = new JSONObject(content);

					// getBoolean throws when rltFlag is missing or cannot be read as a boolean,
					// which ends in the same catch as a false flag.
					boolean rltFlag = rootJO.getBoolean("rltFlag");

					if(!rltFlag){
						throw new RuntimeException("rltFlag=false");
					}else{

						// A missing rltInfo gives null, and the optString call on it then throws
						// into the catch.
						JSONObject jo = rootJO.optJSONObject("rltInfo");

						String status = jo.optString("status");
						String statusDesc = jo.optString("statusDesc");

						if("success".equalsIgnoreCase(status)){
							//重置选择
							selectList = new ArrayList<QuelityProjectEntity>();
							// If the box was checked, unchecking it fires its listener, which
							// resets selectList again and redraws the rows.
							selectAllCheckBox.setChecked(false);;
							//重新加载记录列表数据
							loadData();
						}else{
							throw new RuntimeException(statusDesc);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG,"删除未完结任务-错误：" + e.getMessage());
					Toast.makeText(activityContext, PatrolStatisticsDetailFragment.this.getResources().getString(R.string.toast_11), Toast.LENGTH_SHORT).show();
				}


			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.i(TAG,"删除未完结任务-错误：" + error.getMessage());
				Toast.makeText(activityContext, PatrolStatisticsDetailFragment.this.getResources().getString(R.string.toast_11), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Closes the dialog after success or failure; the list itself is refreshed only by
				// the loadData call on success.
				pd.cancel();
			}


		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 200 marks the edit screen launched from a row; any result code from it
		// triggers a reload.
		if(requestCode == 200){
			loadData();
		}
	}
	
}
