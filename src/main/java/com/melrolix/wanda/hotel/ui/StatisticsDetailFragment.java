/*
 * Shows the details of one patrol statistics entry: a header filled from a shared statistics
 * object, a server-supplied description, and a sortable list of project items. onCreate reads the
 * shared entity and the "from" argument, and onActivityCreated fills the header, attaches the
 * adapter and calls loadData. loadData posts a request whose callbacks show a progress dialog,
 * replace recordList and refresh the list through notifyListDataSetChanged. The sort headers
 * change sortBy and sortType and then call loadData again. Tapping a row stores that item in a
 * shared App field and asks the HomeTransferFragment to show its detail.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.melrolix.wanda.hotel.consts.StatusConst;
import com.melrolix.wanda.hotel.entity.QuelityProjectEntity;
import com.melrolix.wanda.hotel.entity.QuelityStatisticsEntity;
import com.melrolix.wanda.hotel.entity.ResponseParseResult;
import com.melrolix.wanda.hotel.entity.User;
import com.melrolix.wanda.hotel.manager.HttpManager;
import com.melrolix.wanda.hotel.manager.RecordListManager;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.ui.view.CustomePorgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StatisticsDetailFragment extends Fragment {
	
	private final String TAG = "StatisticsDetailFragment";
	private Activity activityContext;
	private TextView titleText;
	private ImageButton backButton;
	private ProgressDialog pd;
	/**
	 * Origin of this screen, read from the "from" argument. "Patrol_Record" skips the
	 * rectify-specific header, and only "Rectify_Record" makes rows show dates and images.
	 */
	private String From;
	
	private ListView recordListView;
	private RecordListManager recordListManager;
	private RecordListAdapter recordListAdapter;
	/**
	 * Replaced wholesale by each response that parses, never appended to, so the adapter always
	 * shows the latest single page.
	 */
	private List<QuelityProjectEntity> recordList ;  //列表的数据对象
	
	private RelativeLayout dateSortView;
	private RelativeLayout categorySortView;
	private RelativeLayout statusSortView;
	
	private TextView dateSortTextView;
	private TextView categorySortTextView;
	private TextView statusSortTextView;
	
	private ImageView dateSortImage;
	private ImageView categotySortImage;
	private ImageView statusSortImage;
	
	private ImageLoader imageLoader ;
	private DisplayImageOptions options ;
	private String sortBy = "inspect_time";//排序字段
	private String sortType = "DESC";//升序或者降序
	/**
	 * Name of the sort header last tapped; empty until the first tap, so the first tap on any
	 * header starts that column at DESC.
	 */
	private String currentSortFlag = "" ;
	
	private TextView storeNameTextView ;
	private TextView patrolTypeTextView;
	private TextView patrolDateTextView;
	private TextView statisticsDescTextView ;
	private TextView  statisticsCountTextView;
	
	private RelativeLayout emptyHintLayout ;
	
	private User user;
	/**
	 * Set to "rectify" only when From is not "Patrol_Record"; otherwise it is sent as the
	 * request's "type" without ever being assigned.
	 */
	private String filteType;//filter条件用于查询
	/**
	 * Read from App in onCreate, so the previous screen must set App.shareQuelityStatisticsEntity
	 * before this fragment is created; toString is called on it at once.
	 */
	private QuelityStatisticsEntity statisticsEntity ;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
		activityContext = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i(TAG, "onCreate");
		
		Bundle bundle = getArguments();
		// Falls back to "Rectify_Record" when the caller omits the key, so only an explicit
		// "Patrol_Record" changes the header and row behaviour.
		From = bundle.getString("from","Rectify_Record");
		
		//初始化图片加载对象
		imageLoader = ImageLoader.getInstance() ;
		options = new DisplayImageOptions.Builder()
										.showImageOnLoading(R.drawable.imageloading)
										.showImageForEmptyUri(R.drawable.notimage)
										.showImageOnFail(R.drawable.notimage)
										.cacheOnDisk(true)
										.considerExifParams(true)
										.build();
		//初始化进度框
		pd = new CustomePorgressDialog(activityContext);
		// The dialog can only be closed by pd.cancel() in the request's onFinish callback, so
		// every request path must reach onFinish.
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
		
		//填充用户名字数据
		user = UserManager.getUser();
		
		//初始化业务逻辑处理对象
		recordListManager = new RecordListManager();
		
		//接收上一个页面传递过来的检查总条数对象
		statisticsEntity = App.shareQuelityStatisticsEntity;
		Log.i(TAG, statisticsEntity.toString());
				
		//填充整改记录列表
		recordList = new ArrayList<QuelityProjectEntity>();
		// The adapter reads the recordList field on every call rather than holding a copy, so
		// reassigning recordList in onSuccess is enough for notifyDataSetChanged to show the new
		// rows.
		recordListAdapter = new RecordListAdapter();
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		
		//生成View对象
		View v = inflater.inflate(R.layout.detail_statistics,container,false);
		
		//初始化控件
		titleText = (TextView)v.findViewById(R.id.common_title_textview);
		backButton = (ImageButton) v.findViewById(R.id.common_back_button);
		backButton.setVisibility(View.VISIBLE);
		recordListView = (ListView)v.findViewById(R.id.detail_statistics_listview);
		
		emptyHintLayout = (RelativeLayout) v.findViewById(R.id.detail_statistics_emptyhint_layout);
		
		dateSortView = (RelativeLayout) v.findViewById(R.id.detail_statistics_sort_date_layout);
		categorySortView = (RelativeLayout) v.findViewById(R.id.detail_statistics_sort_category_layout);
		statusSortView = (RelativeLayout) v.findViewById(R.id.detail_statistics_sort_status_layout);
		
		dateSortImage = (ImageView)v.findViewById(R.id.detail_statistics_sort_date_imageview);
		dateSortTextView = (TextView)v.findViewById(R.id.detail_statistics_sort_date_textview);
		categotySortImage = (ImageView)v.findViewById(R.id.detail_statistics_sort_cotedory_imageview);
		statusSortImage = (ImageView)v.findViewById(R.id.detail_statistics_sort_status_imageview);
		
		storeNameTextView = (TextView)v.findViewById(R.id.detail_statistics_storename_textview);
		patrolTypeTextView = (TextView)v.findViewById(R.id.detail_statistics_patroltype_textview);
		patrolDateTextView = (TextView)v.findViewById(R.id.detail_statistics_patroldate_textview);
		statisticsDescTextView = (TextView)v.findViewById(R.id.detail_statistics_desc_textview);
		statisticsCountTextView = (TextView)v.findViewById(R.id.detail_statistics_program_textview);
		
		categorySortTextView = (TextView) v.findViewById(R.id.detail_statistics_sort_category_textview);
		statusSortTextView = (TextView) v.findViewById(R.id.detail_statistics_sort_status_textview);
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Log.i(TAG, "onActivityCreated");
		
		// Blanked here and filled only when the response's description arrives in onSuccess.
		this.statisticsDescTextView.setText(" ");
		
		// sortType starts as "DESC", so all three header icons normally start as the descending
		// icon before any column is chosen.
		if("ASC".equals(sortType)){
			dateSortImage.setImageResource(R.drawable.common_sort_asc_icon);
			categotySortImage.setImageResource(R.drawable.common_sort_asc_icon);
			statusSortImage.setImageResource(R.drawable.common_sort_asc_icon);
		}else{
			dateSortImage.setImageResource(R.drawable.common_sort_desc_icon);
			categotySortImage.setImageResource(R.drawable.common_sort_desc_icon);
			statusSortImage.setImageResource(R.drawable.common_sort_desc_icon);
		}
		// Kept hidden while the first load runs; notifyListDataSetChanged decides its visibility
		// after the response.
		emptyHintLayout.setVisibility(View.GONE);
		
		storeNameTextView.setText(statisticsEntity.getStoreName());
		patrolTypeTextView.setText(PatrolTypeConst.getPatrolTypeName(statisticsEntity.getPatrolType()));
		patrolDateTextView.setText(getResources().getString(R.string.patrol_record_detail_patroldate) + statisticsEntity.getPatrolDate());
		
		if(!From.equals("Patrol_Record")){
			titleText.setText(getResources().getString(R.string.rectify_record_detail_title));
			if("en".equalsIgnoreCase(App.getSharePreferenceUtil().getString("Language"))){
				// English pluralisation: a total of "0" or "1" gives "Rectification Item(Total
				// 1)", any other value such as "5" gives "Rectification Items(Total 5)".
				if("0".equals(statisticsEntity.getPatrolIssueTotalNum())||"1".equals(statisticsEntity.getPatrolIssueTotalNum())){
					statisticsCountTextView.setText("Rectification Item(Total " + statisticsEntity.getPatrolIssueTotalNum() + ")" );
				}else{
					statisticsCountTextView.setText("Rectification Items(Total " + statisticsEntity.getPatrolIssueTotalNum() + ")");
				}
				
			}else{
				statisticsCountTextView.setText("整改问题（共" + statisticsEntity.getPatrolIssueTotalNum() + "项）" );
			}
			
			filteType = "rectify" ;
			dateSortTextView.setText(getResources().getString(R.string.patrol_record_menu_rectifydate));
			categorySortTextView.setText(getResources().getString(R.string.patrol_record_menu_category));
			statusSortTextView.setText(getResources().getString(R.string.patrol_record_menu_status));
		}
		//填充列表
		recordListView.setAdapter(recordListAdapter);
		
		//填充数据
		loadData();
		
		//设置空提示控件的监听器
		emptyHintLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The empty hint doubles as a retry button and reloads with the current sort
				// settings.
				loadData();
				
			}
		});
		
		//设置返回按钮的监听
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		
		//为每一项设置点击事件
		recordListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//跳转到记录详情页面
				QuelityProjectEntity entity = recordList.get(position);
				// The detail screen receives the entity through this shared static field, so it
				// must be set before replaceFragment runs.
				App.shareQuelityProjectEntity = entity;
				// Assumes a fragment tagged "Home_Transfer" is present in the activity's manager;
				// passing From on lets the detail screen know the same origin.
				HomeTransferFragment homeTransferFragment = (HomeTransferFragment)getActivity().getSupportFragmentManager().findFragmentByTag("Home_Transfer");
				homeTransferFragment.replaceFragment("Project_Detail",From);
				
			}
		});
		
		//初始化排序控件监听器
		initSortListener();
		
	}

	private void notifyListDataSetChanged(){
		// An empty list, whether from a failed request or a successful response with no rows,
		// shows the tap-to-retry hint.
		if(recordList.size()>0){
			emptyHintLayout.setVisibility(View.GONE);
		}else{
			emptyHintLayout.setVisibility(View.VISIBLE);
		}
		
		recordListAdapter.notifyDataSetChanged();
	}

	private void loadData() {
		Map<String, String> params = new HashMap<String, String>();
	    // Always asks for page 1; there is no paging in this screen.
	    params.put("currentPage", "1");
		params.put("isIndex", "N");
		params.put("orderBy", sortBy);
		params.put("orderType", sortType);
		params.put("isChecked", "");
		params.put("storeId", statisticsEntity.getStroeId());
		params.put("storeName", statisticsEntity.getStoreName());
		params.put("inspectTime", statisticsEntity.getPatrolDate());
		params.put("patrolType", statisticsEntity.getPatrolType());
		// Counts taken from the statistics entity are sent back with the request, along with its
		// store, date, patrol type and task id.
		params.put("patrolIssueTotalNum", statisticsEntity.getPatrolIssueTotalNum());
		params.put("rectifyCompleteNum", statisticsEntity.getRectifyCompleteNum());
		params.put("type", filteType);
		params.put("taskId", statisticsEntity.getTaskId());
		Log.i(TAG, "组装参数："+params);
		
		// Wraps the parameters, the service name and the user's account into one JSON string,
		// which is posted as the single form field "jsonString" to a fixed dispatcher endpoint.
		String requestParamsString = HttpManager.generateJsonStringArg(params, "appInteractionService.taskDetail", false, user.getUserAccount());
		RequestParams requestParams = new RequestParams("jsonString", requestParamsString);
		
		// 异步请求数据
		AsyncHttpClient client = App.getAsyncHttpClient();
		client.post("https://app.example/interactedApi/dispatcher", requestParams, new AsyncHttpResponseHandler(){
			
			@Override
			public void onStart() {
				super.onStart();
				// Runs on every load, including each sort tap, so the blocking dialog covers the
				// whole request.
				pd.setMessage(getResources().getString(R.string.commom_loading));
				pd.show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try{
					Log.i(TAG, "查询记录列表-返回报文："+content);
					String desc = "" ;
					if("en".equalsIgnoreCase(App.getSharePreferenceUtil().getString("Language"))){
						// A missing "rltInfo" object makes this throw, which lands in the catch
						// below and shows the load-failed toast.
						desc = new JSONObject(content).optJSONObject("rltInfo").optString("patrolTaskDescEn");
					}else{
						desc = new JSONObject(content).optJSONObject("rltInfo").optString("patrolTaskDesc");
					}
					
					
					// Fills the placeholders from the statistics entity: with a total of "5" and a
					// completed count of "3", "{1} found, {2} fixed" becomes "5 found, 3 fixed".
					desc = desc.replace("{1}", statisticsEntity.getPatrolIssueTotalNum()).replace("{2}", statisticsEntity.getRectifyCompleteNum());
					
					// optString turns a JSON null into the text "null", which is shown as a blank
					// instead.
					if("null".equals(desc)){
						statisticsDescTextView.setText(" ");	
					}else{
						statisticsDescTextView.setText(desc);
					}
					
					//将返回报文解析成对象，并从中抽取出结果，最后返回
					ResponseParseResult result = recordListManager.handleProjectListResponse(content, "patrolList");
					String status = result.status;
					String statusDesc = result.statusDesc;
					// The list is replaced before the status check, so a non-success reply still
					// swaps in whatever resultList the parser returned.
					recordList = result.resultList;
					
					if(!"success".equalsIgnoreCase(status)){
						// Turns a non-success status into an exception so it shares the toast path
						// with parse errors.
						throw new RuntimeException(statusDesc);
					}
					
				}catch(Exception e){
					e.printStackTrace();
					Log.i(TAG, "没有加载到数据："+e.getMessage());
					Toast toast = Toast.makeText(activityContext, getResources().getString(R.string.toast_3), Toast.LENGTH_LONG);
					toast.show();
				}
				
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.i(TAG, "没有加载到数据："+error.getMessage());
				// Skips the toast once the fragment is detached; onFinish still runs afterwards
				// and cancels the dialog.
				if(getActivity() == null) return;
				Toast toast = Toast.makeText(activityContext, getResources().getString(R.string.toast_3), Toast.LENGTH_LONG);
				toast.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, so the dialog always closes and the empty
				// hint reflects the current list.
				Log.i(TAG, "加载记录列表-onFinish()");
				//取消进度框
				pd.cancel();
				
				//刷新列表显示
				notifyListDataSetChanged();
			}
		
		});
	}

	/**
	 * All three headers follow one pattern. Tapping the active column flips ASC/DESC, tapping a
	 * different column selects it at DESC, and every tap reloads from the server. From the initial
	 * state, tapping date twice gives DESC and then ASC.
	 */
	private void initSortListener() {
		
		dateSortView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sortBy = "inspect_time";
				
				if(currentSortFlag.equals("date")){
					if("ASC".equals(sortType)){
						dateSortImage.setImageResource(R.drawable.common_sort_desc_icon);
						sortType="DESC";
					}else{
						dateSortImage.setImageResource(R.drawable.common_sort_asc_icon);
						sortType="ASC";
					}
				}else{
					currentSortFlag = "date";
					dateSortImage.setImageResource(R.drawable.common_sort_desc_icon);
					sortType = "DESC";
				}
				
				//修改标签样式
				dateSortView.setBackgroundColor(0xffffffff);
				categorySortView.setBackgroundColor(0xff367dbd);
				statusSortView.setBackgroundColor(0xff367dbd);
				
				dateSortTextView.setTextColor(0xff367dbd);
				categorySortTextView.setTextColor(0xffffffff);
				statusSortTextView.setTextColor(0xffffffff);
				
				loadData();
			}
		});
		
		categorySortView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sorting is done by the server; sortBy holds the server field name and is sent as
				// "orderBy" in loadData.
				sortBy = "category";
				
				if(currentSortFlag.equals("category")){
					if("ASC".equals(sortType)){
						categotySortImage.setImageResource(R.drawable.common_sort_desc_icon);
						sortType="DESC";
					}else{
						categotySortImage.setImageResource(R.drawable.common_sort_asc_icon);
						sortType="ASC";
					}
				}else{
					currentSortFlag = "category";
					categotySortImage.setImageResource(R.drawable.common_sort_desc_icon);
					sortType = "DESC";
				}
				//修改标签样式
				dateSortView.setBackgroundColor(0xff367dbd);
				categorySortView.setBackgroundColor(0xffffffff);
				statusSortView.setBackgroundColor(0xff367dbd);
				
				dateSortTextView.setTextColor(0xffffffff);
				categorySortTextView.setTextColor(0xff367dbd);
				statusSortTextView.setTextColor(0xffffffff);
				
				loadData();
				
			}
		});
		
		statusSortView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Other headers' icons keep their last direction when a new column is picked; only
				// this icon is reset.
				sortBy = "link_status";
				
				if(currentSortFlag.equals("status")){
					if("ASC".equals(sortType)){
						statusSortImage.setImageResource(R.drawable.common_sort_desc_icon);
						sortType="DESC";
					}else{
						statusSortImage.setImageResource(R.drawable.common_sort_asc_icon);
						sortType="ASC";
					}
				}else{
					currentSortFlag = "status";
					statusSortImage.setImageResource(R.drawable.common_sort_desc_icon);
					sortType = "DESC";
				}
				
				//修改标签样式
				dateSortView.setBackgroundColor(0xff367dbd);
				categorySortView.setBackgroundColor(0xff367dbd);
				statusSortView.setBackgroundColor(0xffffffff);
				
				dateSortTextView.setTextColor(0xffffffff);
				categorySortTextView.setTextColor(0xffffffff);
				statusSortTextView.setTextColor(0xff367dbd);
				
				loadData();
				
			}
		});
	}
	
	/**
	 * Renders recordList rows; getItem and getItemId return placeholders because the item click
	 * listener reads recordList directly by position.
	 */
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
		public View getView(int position, View convertView , ViewGroup parent) {
			
			//这里使用 activityContext 的LayoutInflater
			RelativeLayout itemLayout = (RelativeLayout)activityContext.getLayoutInflater().inflate(R.layout.basic_project_list_item,null);
			
			QuelityProjectEntity entity = recordList.get(position);
			List<String> tempImageList = new ArrayList<String>();
			
			TextView dateStatusText = (TextView) itemLayout.findViewById(R.id.basic_project_list_item_rectifyDateStatus_textview);
			TextView descText = (TextView)itemLayout.findViewById(R.id.basic_project_list_item_desc_textview);
			TextView dateText = (TextView)itemLayout.findViewById(R.id.basic_project_list_item_date_textview);
			TextView typeText = (TextView)itemLayout.findViewById(R.id.basic_project_list_item_type_textview);
			TextView statusText = (TextView)itemLayout.findViewById(R.id.basic_project_list_item_status_textview);
			TextView categoryText = (TextView)itemLayout.findViewById(R.id.basic_project_list_item_category_textview);
			
			//设置控件的值
			dateStatusText.setVisibility(View.GONE);
			
			//设置控件的值
			if(From.equals("Rectify_Record")){//整改记录
				dateText.setText(getResources().getString(R.string.patrol_record_detail_rectifydate) + entity.getRectifyEndDate());
				tempImageList = entity.getPatrolImageURLList();
			}
			
			descText.setText(entity.getPatrolDesc());
			typeText.setText(PatrolTypeConst.getPatrolTypeName(entity.getPatrolType()));
			categoryText.setText(getResources().getString(R.string.patrol_record_detail_category) + entity.getRectifyCategory());
			statusText.setText(StatusConst.getStatusText(entity.getRectifyStatus()));
				
			//展示图片
			ImageView image1 = (ImageView)itemLayout.findViewById(R.id.basic_project_list_item_image_1);
			ImageView image2 = (ImageView)itemLayout.findViewById(R.id.basic_project_list_item_image_2);
			ImageView image3 = (ImageView)itemLayout.findViewById(R.id.basic_project_list_item_image_3);
			ImageView image4 = (ImageView)itemLayout.findViewById(R.id.basic_project_list_item_image_4);
			
			// Shows up to four images, each URL made by prefixing the image host to the stored
			// path. With two paths, images 1 and 2 load and 3 and 4 are hidden; with none, the
			// first slot shows the no-image drawable and the others are hidden.
			if(tempImageList.size()>=1){
				imageLoader.displayImage("http://app.example" + tempImageList.get(0), image1,options);
			}else{
				image1.setImageResource(R.drawable.notimage);
			}
			if(tempImageList.size()>=2){
				imageLoader.displayImage("http://app.example" + tempImageList.get(1), image2,options);
			}else{
				image2.setVisibility(View.GONE);
			}
			if(tempImageList.size()>=3){
				imageLoader.displayImage("http://app.example" + tempImageList.get(2), image3,options);
			}else{
				image3.setVisibility(View.GONE);
			}
			if(tempImageList.size()>=4){
				imageLoader.displayImage("http://app.example" + tempImageList.get(3), image4,options);
			}else{
				image4.setVisibility(View.GONE);
			}
			
			return itemLayout;
		}
		
	}
	
}
