/*
 * Builds the home screen from the current user's permissions. In onCreate a fixed table of twelve
 * permission codes, icons and titles is filtered against the user's permission list to form the
 * function grid, the three adapters are created, and a receiver that refreshes the notice icon is
 * registered. onCreateView only finds views; onActivityCreated then fills the user header,
 * attaches the adapters, loads the pending rectification list and the patrol statistics list over
 * HTTP when the user holds LOCAL-ZGXX or LOCAL-XJJL, and wires the clicks, most of which pass a
 * screen tag to the HomeTransferFragment. The two lists share recordList and patrolList with their
 * adapters, and each adapter adds one footer row that opens the full list. Camera results come
 * back with request code 1 and returns from rectification with 101.
 */
package com.melrolix.wanda.hotel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.melrolix.wanda.hotel.ui.view.CustomDialogManager.CustomeDialogSimpleListener;
import com.melrolix.wanda.hotel.ui.view.MeasureGridView;
import com.melrolix.wanda.hotel.ui.view.MeasureListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 * 
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment{
	
	/**
	 * Built from the runtime class, so a subclass would log under its own simple name.
	 */
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Set in onAttach, which runs before onCreate, so onCreate can register the receiver on it;
	 * later it is used to inflate rows, build intents and show toasts.
	 */
	private Activity activityContext;
	
	//转换Fragment
	private HomeTransferFragment transferFragment;
	
	//通知按钮
	private ImageButton notice;
	//标题
	private TextView title_textview;
	//头像
	private ImageView headerImage;
	//组织名称
	private TextView headerText_1;
	//职位和姓名
	private TextView headerText_2;
	//切换语言
	private TextView switchLanTextView;
	//切换语言layout
	private LinearLayout switchLanLayout;
	
	//滚动视图
	private ScrollView scrollView;
	//功能宫格
	private MeasureGridView gridView;
	//宫格适配器
	private GridAdapter gridAdapter;
	//宫格列表
	private List<GridItem> gridList;
	//对应的权限
	private String[] permissions;
	//权限
	private List<String> permissionList;
	//更多
	private TextView home_rectify_more_textview;
	private TextView home_patrol_more_textview;
	//整改
	private LinearLayout rectifyLayout;
	//巡检
	private LinearLayout patrolLayout;
	//整改、巡检列表
	private MeasureListView rectifyListView;
	private MeasureListView patrolListView;
	//当前用户
	private User user;
	//待处理整改数据
	private List recordList;
	//巡店统计数据
	private List patrolList;
	//整改数据获取管理
	private RecordListManager recordListManager;
	//图片加载
	private ImageLoader imageLoader;
	//图片加载设置
	private DisplayImageOptions options;
	//消息盒子更新广播
	private UpdatePushUIBrodcast updatePushUIBrodcast;
	
	/**
	 * Keeps the attaching activity for the context-based calls that follow in onCreate and later.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, TAG+"--onAttach");
		activityContext = activity;
	}
	
	// 拍照的照片文件结果
	private String photoFilePath = "";
	
	/**
	 * Parallel to permissions and gridTexts: the same index in all three arrays describes one grid
	 * entry.
	 */
	private int[] gridResourceIds;
	
	private String[] gridTexts;
	
	/**
	 * Produces names that start with the quoted literal prefix, followed by an underscore, an
	 * eight-digit date, another underscore and a six-digit time; doTakePhoto appends ".jpg", so
	 * two photos taken in the same second get the same name.
	 */
	private SimpleDateFormat fileSDF;
	
	/**
	 * The Fragment framework needs this public no-argument constructor when it recreates the
	 * fragment.
	 */
	public HomeFragment(){
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, TAG+"--onCreate");
		// Every grid and list click handler calls transferFragment, so a fragment tagged
		// "Home_Transfer" must already be in the activity's fragment manager when this runs.
		transferFragment = (HomeTransferFragment) getActivity().getSupportFragmentManager().findFragmentByTag("Home_Transfer");
		// UserManager must already hold a logged-in user; the permission list taken from it
		// decides both the grid and which lists are shown.
		user = UserManager.getUser();
		permissionList = user.getUserPermissionList();
		fileSDF = new SimpleDateFormat("'WD_QMS'_yyyyMMdd_HHmmss");
		// Both lists start empty, so until a load succeeds each list shows only its footer row.
		recordList = new ArrayList();
		patrolList = new ArrayList();
		gridList = new ArrayList<GridItem>();
		recordListManager = new RecordListManager();
		imageLoader = ImageLoader.getInstance();
		// Shared by the header image and the rectification thumbnails: a loading placeholder, the
		// notimage drawable for an empty URI or a failed load, and caching in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imageloading)
				.showImageForEmptyUri(R.drawable.notimage)
				.showImageOnFail(R.drawable.notimage)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		//约定Home中需要显示的图标的权限匹配信息
		permissions = new String[]{"LOCAL-NJ","LOCAL-LJ","LOCAL-YJ","LOCAL-XJJL","LOCAL-ZGXX","LOCAL-RWWJ","LOCAL-ZGJL","LOCAL-CGX",
				"LOCAL-YQSH","LOCAL-JCX","LOCAL-PZ","LOCAL-YJFK"};
		//约定Home中需要显示的图标资源信息
		gridResourceIds = new int[]{ 
				R.drawable.home_gridview_nj_1, 
				R.drawable.home_gridview_lj_1, 
				R.drawable.home_gridview_yj_1, 
				R.drawable.home_gridview_xjjl_1, //巡检记录
				R.drawable.home_gridview_zgxx_1, //整改任务
				R.drawable.home_gridview_rwwj_1, 
				R.drawable.home_gridview_zgjl_1, //整改记录
				R.drawable.home_gridview_cg_1, //草稿箱
				R.drawable.home_gridview_yqsh_1, //延期审核
				R.drawable.home_gridview_jcx_1, //检查项管理
				R.drawable.home_gridview_pz_1, //拍照
				R.drawable.home_gridview_yjfk_1 //意见反馈 
			};
		//约定Home中需要显示的图标标题信息
		gridTexts = new String[]{ 
				getResources().getString(R.string.home_grid_nj),
				getResources().getString(R.string.home_grid_lj),
				getResources().getString(R.string.home_grid_yj),
				getResources().getString(R.string.home_grid_xjjl),
				getResources().getString(R.string.home_grid_zgxx),
				getResources().getString(R.string.home_grid_rwwj),
				getResources().getString(R.string.home_grid_zgjl),
				getResources().getString(R.string.home_grid_cgx),
				getResources().getString(R.string.home_grid_yqsh),
				getResources().getString(R.string.home_grid_jcx),
				getResources().getString(R.string.home_grid_pz),
				getResources().getString(R.string.home_grid_yjfk)
			};
		//把当前用户有权限的模块加入到HomeGrid中
		for ( int index = 0 ; index < this.permissions.length ; index ++ ) {
			//验证用户是否有权限
			if ( permissionList.contains(permissions[index]) ) {
				// Grid order follows the permissions array, not the order of the user's list; a
				// user holding only LOCAL-YJ and LOCAL-PZ gets two cells, taken from indices 2 and
				// 10, which GridAdapter pads to three.
				GridItem gridItem = new GridItem();
				gridItem.permissionName = permissions[index];
				gridItem.text = gridTexts[index];
				gridItem.resouceId = gridResourceIds[index];
				gridList.add(gridItem);
			}
		}
		//初始化首页功能模块适配器
		gridAdapter = new GridAdapter();
		// These adapters are created here, before onActivityCreated attaches them, even though
		// their fields are declared further down.
		rectifyAdapter = new RectifyAdapter();
		patrolAdapter = new PatrolAdapter();
		//初始化广播
		updatePushUIBrodcast = new UpdatePushUIBrodcast();
		//注册广播
		IntentFilter filter = new IntentFilter("UpdatePushUIBrodcast");
		// Registered on the activity here and unregistered in onDestroy; the two calls must stay
		// paired.
		activityContext.registerReceiver(updatePushUIBrodcast, filter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, TAG+"--onCreateView");
		// attachToRoot is false because the fragment manager adds the returned view itself.
		View v = inflater.inflate(R.layout.home, container, false);
		//通知按钮
		notice = (ImageButton) v.findViewById(R.id.common_notice_button);
		// The shared title bar's notice button is hidden by default and shown on this screen; its
		// icon is chosen in onResume and by the receiver.
		notice.setVisibility(View.VISIBLE);
		//title
		TextView title = (TextView) v.findViewById(R.id.common_title_textview);
		// title and title_textview refer to the same view id, so this size applies to the text set
		// in onActivityCreated.
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.0F);
		
		scrollView = (ScrollView) v.findViewById(R.id.home_scrollview);
		title_textview = (TextView) v.findViewById(R.id.common_title_textview);
		gridView = (MeasureGridView) v.findViewById(R.id.home_gridview);
		headerImage = (ImageView) v.findViewById(R.id.home_header_headimg_imageview);
		headerText_1 = (TextView) v.findViewById(R.id.home_header_1_textview);
		headerText_2 = (TextView) v.findViewById(R.id.home_header_2_textview);
		rectifyListView = (MeasureListView) v.findViewById(R.id.home_rectify_listview);
		patrolListView = (MeasureListView) v.findViewById(R.id.home_patrol_listview);
		rectifyLayout = (LinearLayout) v.findViewById(R.id.home_rectify_layout);
		patrolLayout = (LinearLayout) v.findViewById(R.id.home_patrol_layout);
		home_rectify_more_textview = (TextView) v.findViewById(R.id.home_rectify_more_textview);
		home_patrol_more_textview = (TextView) v.findViewById(R.id.home_patrol_more_textview);
		// The "more" links stay hidden; the footer row that each list adapter adds leads to the
		// full list instead.
		home_rectify_more_textview.setVisibility(View.GONE);
		home_patrol_more_textview.setVisibility(View.GONE);
		//切换语言
		switchLanTextView = (TextView) v.findViewById(R.id.switch_language_textview);
		// Shown in onResume and hidden in onPause, so the language switch appears only while this
		// screen is in front.
		switchLanLayout = (LinearLayout) v.findViewById(R.id.switch_language_layout);
		return v;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from doTakePhoto and 101 from opening RectifyOperateActivity; other
		// codes pass through to super only.
		super.onActivityResult(requestCode, resultCode, data);
		//拍照完成后通知媒体库扫描新照片
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// The camera was given a file URI, so the result intent is not used; the path saved in
			// photoFilePath tells the media scanner which new file to index.
			try  {  
			    Intent intent  =  new  Intent( "android.intent.action.MEDIA_SCANNER_SCAN_FILE" ); 
			    Uri uri = Uri.fromFile(new File(photoFilePath)); 
			    intent.setData(uri); 
			    activityContext.sendBroadcast(intent);  
			 }  
			catch  (Exception e) {  
			     e.printStackTrace();  
			}
		} else if (requestCode == 101) {
			//来自整改界面的返回，重新加载待处理整改数据
			loadRecityData();
		}
	}
	
	/**
	 * Builds a timestamped path, passes it to the camera through EXTRA_OUTPUT so the photo is
	 * written there, and keeps the path in photoFilePath for onActivityResult; when no app handles
	 * the capture intent, a toast is shown.
	 */
	private void doTakePhoto() {
		try {
			Date date = new Date(System.currentTimeMillis());
			// The directory path and file name are joined with no separator added between them.
			photoFilePath = App.getPhotoDirPath() + fileSDF.format(date) + ".jpg";
			File photoFile = new File(photoFilePath);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoFile));
			startActivityForResult(intent, 1);
		} catch ( ActivityNotFoundException e ) {
			Toast.makeText(activityContext, getResources().getString(R.string.toast_14), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		//设置用户信息
		if ( "en".equalsIgnoreCase(App.getSharePreferenceUtil().getString("Language")) ) {
			headerText_1.setText(user.getOrgName_EN());
			headerText_2.setText(user.getJobName_EN() + "  " + user.getUserName_EN());
		} else {
			headerText_1.setText(user.getOrgName());
			headerText_2.setText(user.getJobName() + "  " + user.getUserName());
		}
		title_textview.setText(getResources().getString(R.string.home_title));
		// The user's header image path is relative and is joined to the server host before loading
		// with the shared options.
		imageLoader.displayImage("http://opapp.hotel.example"+user.getUserHeaderImageURL(),headerImage,options);
		gridView.setAdapter(gridAdapter);
		rectifyListView.setAdapter(rectifyAdapter);
		patrolListView.setAdapter(patrolAdapter);
		
		//有权限时显示并加载数据
		if ( permissionList.contains("LOCAL-ZGXX") ) {
			rectifyLayout.setVisibility(View.VISIBLE);
			loadRecityData();
		}
		//有权限时显示并加载数据
		if ( permissionList.contains("LOCAL-XJJL") ) {
			patrolLayout.setVisibility(View.VISIBLE);
			loadPatrolData();
		}
		//通知按钮
		notice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activityContext,NotifyActivity.class);
				HomeFragment.this.startActivity(intent);
			}
		});
		//整改列表
		rectifyListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter adds one footer row after the data, so the last position opens the
				// full list; with 3 records getCount is 4 and position 3 is the footer.
				if ( position == rectifyListView.getCount()-1 ) {
					transferFragment.replaceFragment("Rectify_Task", null);
				} else {
					QuelityProjectEntity entity = (QuelityProjectEntity) recordList.get(position);
					// The chosen entity is handed over through a static field on App, not intent
					// extras; request code 101 makes onActivityResult reload this list on return.
					App.shareRectifyTaskEntity = entity;
					Intent intent = new Intent(activityContext, RectifyOperateActivity.class);
					intent.putExtra("from","");
					startActivityForResult(intent, 101);
				}
			}
		});
		patrolListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same footer rule as the rectification list: the last position is the row added
				// by PatrolAdapter.
				if ( position == patrolListView.getCount()-1 ) {
					transferFragment.replaceFragment("Patrol_Record", null);
				} else {
					QuelityStatisticsEntity entity = (QuelityStatisticsEntity) patrolList.get(position);
					// Passed to the detail screen through a static field on App before the
					// transfer fragment switches screens.
					App.shareQuelityStatisticsEntity = entity;
					transferFragment.replaceFragment("Patrol_Statistics_Detail", "Patrol_Record");
				}
			}
		});
		//功能宫格点击
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cells past gridList.size() are the blank padding cells that GridAdapter adds to
				// fill out a row, so their clicks are ignored.
				if ( position >= gridList.size() ) {
					return;
				}
				GridItem gridItem = gridList.get(position);
				// Dispatch goes by permission code rather than position, because positions shift
				// with each user's permissions.
				if ( "LOCAL-NJ".equals(gridItem.permissionName) ) { //内建
					transferFragment.replaceFragment("Patrol_NJ", null);
				} else if ( "LOCAL-LJ".equals(gridItem.permissionName) ) { //零基
					transferFragment.replaceFragment("Patrol_LJ", null);
				} else if ( "LOCAL-YJ".equals(gridItem.permissionName) ) { //月检
					transferFragment.replaceFragment("Patrol_YJ", null);
				} else if ( "LOCAL-ZGXX".equals(gridItem.permissionName) ) { //整改任务
					transferFragment.replaceFragment("Rectify_Task", null);
				} else if ( "LOCAL-CGX".equals(gridItem.permissionName) ) { //草稿箱
					transferFragment.replaceFragment("Draftbox", null);
				} else if ( "LOCAL-XJJL".equals(gridItem.permissionName) ) { //巡检记录
					transferFragment.replaceFragment("Patrol_Record", null);
				} else if ( "LOCAL-ZGJL".equals(gridItem.permissionName) ) { //整改记录
					transferFragment.replaceFragment("Rectify_Record", null);
				} else if ( "LOCAL-PZ".equals(gridItem.permissionName) ) { //拍照
					doTakePhoto();
				} else if ( "LOCAL-YQSH".equals(gridItem.permissionName) ) { //延期审核
					transferFragment.replaceFragment("Delay_Verify", null);
				} else if ( "LOCAL-RWWJ".equals(gridItem.permissionName) ) { //任务完结
					transferFragment.replaceFragment("Task_Statistic_End", null);
				} else if ( "LOCAL-JCX".equals(gridItem.permissionName) ) { //检查项分类
					transferFragment.replaceFragment("Category_List", "Category_List");
				} else if ( "LOCAL-YJFK".equals(gridItem.permissionName) ) { //意见反馈
					transferFragment.replaceFragment("YJFK", "YJFK");
				}
			}
		});
		
		//切换语种
		String lang = App.getSharePreferenceUtil().getString("Language");
		// The label shows the language that a tap switches to, not the one in use.
		if ( lang.equals("en") ) {
			switchLanTextView.setText("\u7b80\u4f53\u4e2d\u6587");
		} else {
			switchLanTextView.setText("English");
		}
		switchLanLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//读取当前语言设置
				if ( App.getSharePreferenceUtil().getString("Language").equals("en") ) {
					// Asks for confirmation; on OK the preference is written, App.changeLanguage
					// runs, and the activity finishes and restarts WelcomeActivity so every screen
					// is rebuilt in the new language. Cancel changes nothing.
					CustomDialogManager.show(activityContext, "", getResources().getString(R.string.dialog_8), true, getResources().getString(R.string.dialog_3), getResources().getString(R.string.dialog_2), false, new CustomeDialogSimpleListener() {
						@Override
						public void onClickOk() {
							switchLanTextView.setText("\u7b80\u4f53\u4e2d\u6587");
							// Written before the restart, so the new activity's onActivityCreated
							// reads the new value when it picks header text and this label.
							App.getSharePreferenceUtil().putString("Language", "zh");
							App.changeLanguage();
							//重新启动WelcomeActivity
							activityContext.finish();
							// finish is called before starting WelcomeActivity, so the old home
							// activity does not stay on the back stack.
							activityContext.startActivity(new Intent(activityContext, WelcomeActivity.class));
						}
						@Override
						public void onClickCancel() {
						}
					});
				} else {
					// Mirror of the English branch: switches the stored language to "en" and
					// restarts through WelcomeActivity.
					CustomDialogManager.show(activityContext, "", getResources().getString(R.string.dialog_9), true, getResources().getString(R.string.dialog_3), getResources().getString(R.string.dialog_2), false, new CustomeDialogSimpleListener() {
						@Override
						public void onClickOk() {
							switchLanTextView.setText("English");
							App.getSharePreferenceUtil().putString("Language", "en");
							App.changeLanguage();
							//重新启动WelcomeActivity
							activityContext.finish();
							activityContext.startActivity(new Intent(activityContext, WelcomeActivity.class));
						}
						@Override
						public void onClickCancel() {
						}
					});
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 消息盒子
		 */
		int msg_count = App.getSharePreferenceUtil().getInt("user_msgbox_count");
		Log.i(TAG, "消息盒子： 读取消息数量-"+msg_count);
		// Any positive count shows the icon with the dot; zero or below shows the plain icon.
		if ( msg_count > 0 ) {
			notice.setImageResource(R.drawable.common_title_notice_y_img);
		} else {
			notice.setImageResource(R.drawable.common_title_notice_n_img);
		}
		//显示语言切换按钮
		switchLanLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//隐藏语言切换按钮
		switchLanLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 加载巡检记录数据
	 */
	private void loadPatrolData() {
		// Asks for the first page of this week's patrol records, newest first by inspect_time, for
		// all stores (empty storeId); isIndex "Y" is sent on both home-screen requests.
		Map<String,String> params=new HashMap<String,String>();
		params.put("currentPage","1");
		params.put("isIndex","Y");
		params.put("orderBy","inspect_time");
		params.put("orderType","DESC");
		params.put("storeId","");
		params.put("patrolDateType", "week");
		params.put("patrolMonth", "");
		params.put("patrolType", "0");
		params.put("type", "patrol");
		// HttpManager wraps the map, the service name and the user's account into one JSON string,
		// which is posted as the single form field "jsonString".
		String requestParamsString = HttpManager.generateJsonStringArg(params, "appInteractionService.inspectionRecordList", false, user.getUserAccount());
		RequestParams requestParams = new RequestParams("jsonString",requestParamsString);
		// Only onSuccess changes state; onStart and onFinish just call super.
		App.getAsyncHttpClient().post("http://opapp.hotel.example/interactedApi/dispatcher", requestParams, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					Log.i(TAG,"查询记录列表-返回报文："+content);
					ResponseParseResult result = recordListManager.handleStatisticsListResponse(content);
					// The field is replaced with the parsed list rather than filled in place; the
					// adapter reads the field on every call, so notifyDataSetChanged is enough to
					// show the new rows.
					patrolList = result.statisticsResultList;
					String status = result.status;
					String statusDesc = result.statusDesc;
					if ( "success".equalsIgnoreCase(status) ) {
						patrolAdapter.notifyDataSetChanged();
					} else {
						// A non-success status is thrown so it shares the catch block with parse
						// errors: both log and show the same toast_3 message.
						throw new RuntimeException(statusDesc);
					}
				} catch(Exception e) {
					e.printStackTrace();
					Log.i(TAG,"没有加载到数据："+e.getMessage());
					Toast.makeText(activityContext, getResources().getString(R.string.toast_3), Toast.LENGTH_SHORT).show();
				}
				
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * 加载待处理整改数据
	 */
	private void loadRecityData() {
		// Differs from loadPatrolData: oldest first (ASC), no date range, type "rectify",
		// isChecked "N", and the account comes from UserManager instead of the cached user field.
		Map<String,String> params=new HashMap<String,String>();
		params.put("currentPage","1");
		params.put("isIndex","Y");
		params.put("orderBy","inspect_time");
		params.put("orderType","ASC");
		params.put("storeId","");
		params.put("patrolDateType", "");
		params.put("patrolMonth", "");
		params.put("patrolType", "0");
		params.put("type", "rectify");
		params.put("isChecked","N");
		String requestParamsString = HttpManager.generateJsonStringArg(params, "appInteractionService.rectifyList", false, UserManager.getUser().getUserAccount());
		RequestParams requestParams = new RequestParams("jsonString",requestParamsString);
		App.getAsyncHttpClient().post("http://opapp.hotel.example/interactedApi/dispatcher", requestParams, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					Log.i(TAG,"查询记录列表-返回报文："+content);
					// Parsed with the project-list handler and the "rectifyList" key, so the
					// result is in resultList rather than statisticsResultList.
					ResponseParseResult result = recordListManager.handleProjectListResponse(content,"rectifyList");
					recordList = result.resultList;
					String status = result.status;
					String statusDesc = result.statusDesc;
					if ( "success".equalsIgnoreCase(status) ) {
						// Called only when the status is "success", compared without regard to
						// case.
						rectifyAdapter.notifyDataSetChanged();
					} else {
						throw new RuntimeException(statusDesc);
					}
				} catch(Exception e) {
					e.printStackTrace();
					Log.i(TAG,"没有加载到数据："+e.getMessage());
					Toast.makeText(activityContext, getResources().getString(R.string.toast_3), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * Created in onCreate and attached in onActivityCreated; the click handlers and load callbacks
	 * reach them through these fields.
	 */
	private RectifyAdapter rectifyAdapter;
	private PatrolAdapter patrolAdapter;
	
	/**
	 * 巡检统计列表适配器
	 *
	 */
	class PatrolAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One extra row for the footer, so an empty list still shows one row that links to the
			// full patrol record screen.
			return patrolList.size()+1;
		}
		@Override
		public Object getItem(int position) {
			// Returns null; the click handlers read patrolList directly by position instead.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The position one past the data is the footer; all smaller positions map straight
			// into patrolList.
			if ( position == patrolList.size() ) { //加载每项列表之后面添加Layout
				LinearLayout footLayout = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.item_home_foot, parent, false);
				return footLayout;
			} else { //正常Item数据
				QuelityStatisticsEntity entity = (QuelityStatisticsEntity) patrolList.get(position);
				// A fresh row is inflated on every call and convertView is not reused, so
				// visibility set for one row cannot carry over to another.
				RelativeLayout itemLayout = (RelativeLayout) activityContext.getLayoutInflater().inflate(R.layout.patrol_record_statistics_list_item, null);
				TextView storeNameTextView = (TextView) itemLayout.findViewById(R.id.patrol_record_statistics_item_storename_textview);
				TextView patrolDateTextView = (TextView) itemLayout.findViewById(R.id.patrol_record_statistics_item_patroldate_textview);
				TextView patrolTypeTextView = (TextView) itemLayout.findViewById(R.id.patrol_record_statistics_item_patroltype_textview);
				TextView statisticsTextView = (TextView) itemLayout.findViewById(R.id.patrol_record_statistics_item_statistics_textview);
				TextView statisticsEndCharTextView = (TextView) itemLayout.findViewById(R.id.patrol_record_statistics_item_statisticsendchar_textview);
				TextView finishedStatusTextView = (TextView) itemLayout.findViewById(R.id.patrol_record_statistics_item_finishedstatus_textview);
				finishedStatusTextView.setVisibility(View.GONE);
				patrolTypeTextView.setText(PatrolTypeConst.getPatrolTypeName(entity.getPatrolType()));
				storeNameTextView.setText(entity.getStoreName());
				patrolDateTextView.setText(getResources().getString(R.string.patrol_record_detail_patroldate)+entity.getPatrolDate());
				//未结束
				if ( !entity.isEnd() ) {
					statisticsTextView.setText(entity.getPatrolIssueTotalNum());
					finishedStatusTextView.setVisibility(View.VISIBLE);
					statisticsTextView.setTextColor(0xFFFF5400);
				} else {
					statisticsTextView.setText(entity.getRectifyCompleteNum()+"/"+entity.getPatrolIssueTotalNum());
					//全部成功
					if ( !TextUtils.isEmpty(entity.getRectifyCompleteNum()) && entity.getRectifyCompleteNum().equalsIgnoreCase(entity.getPatrolIssueTotalNum()) ) {
						statisticsTextView.setTextColor(0xFF21A018);
					} else {
						statisticsTextView.setTextColor(0xFFFF5400);
					}
				}
				//0或1项用单数
				if ( "0".equals(entity.getPatrolIssueTotalNum()) || "1".equals(entity.getPatrolIssueTotalNum()) ) {
					statisticsEndCharTextView.setText(getResources().getString(R.string.commom_item));
				} else {
					statisticsEndCharTextView.setText(getResources().getString(R.string.commom_items));
				}
				
				return itemLayout;
			}
			
			
		}
	}
	
	/**
	 * 待处理整改列表适配器
	 *
	 */
	class RectifyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One extra row for the footer that opens the full rectification task screen, as
			// PatrolAdapter does.
			return recordList.size()+1;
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
			// The footer sits at position recordList.size(), which RectifyAdapter's getCount
			// always includes.
			if ( position == recordList.size() ) { //加载每项列表之后面添加Layout
				LinearLayout footLayout = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.item_home_foot, parent, false);
				return footLayout;
			} else { //正常Item数据
				QuelityProjectEntity entity = (QuelityProjectEntity) recordList.get(position);
				RelativeLayout itemLayout = (RelativeLayout) activityContext.getLayoutInflater().inflate(R.layout.basic_project_list_item, null);
				TextView rectifyDateStatusTextView = (TextView) itemLayout.findViewById(R.id.basic_project_list_item_rectifyDateStatus_textview);
				TextView patrolDescTextView = (TextView) itemLayout.findViewById(R.id.basic_project_list_item_desc_textview);
				TextView dateTextView = (TextView) itemLayout.findViewById(R.id.basic_project_list_item_date_textview);
				TextView typeTextView = (TextView) itemLayout.findViewById(R.id.basic_project_list_item_type_textview);
				TextView statusTextView = (TextView) itemLayout.findViewById(R.id.basic_project_list_item_status_textview);
				TextView categoryTextView = (TextView) itemLayout.findViewById(R.id.basic_project_list_item_category_textview);
				TextView storeNameTextView = (TextView) itemLayout.findViewById(R.id.basic_project_list_item_storename_textview);
				// The date-status badge starts visible and the status text is hidden; the branches
				// below hide the badge when its code is not recognised.
				rectifyDateStatusTextView.setVisibility(View.VISIBLE);
				statusTextView.setVisibility(View.GONE);
				List<String> tempImageList = new ArrayList<String>();
				dateTextView.setText(getResources().getString(R.string.patrol_record_detail_rectifydate)+entity.getRectifyEndDate());
				storeNameTextView.setText(entity.getStoreName());
				// Only the codes "DQ", "ZQ" and "LQ", matched without regard to case, get a label
				// and background; any other value, including null, hides the badge.
				if ( "DQ".equalsIgnoreCase(entity.getRectifyDateStatus()) ) {
					rectifyDateStatusTextView.setText(getResources().getString(R.string.rectify_list_dq));
					rectifyDateStatusTextView.setBackgroundResource(R.drawable.rectify_datestatus_dq_bg);
				} else if ( "ZQ".equalsIgnoreCase(entity.getRectifyDateStatus()) ) {
					rectifyDateStatusTextView.setText(getResources().getString(R.string.rectify_list_zq));
					rectifyDateStatusTextView.setBackgroundResource(R.drawable.rectify_datestatus_zq_bg);
				} else if ( "LQ".equalsIgnoreCase(entity.getRectifyDateStatus()) ) {
					rectifyDateStatusTextView.setText(getResources().getString(R.string.rectify_list_lq));
					rectifyDateStatusTextView.setBackgroundResource(R.drawable.rectify_datestatus_lq_bg);
				} else {
					rectifyDateStatusTextView.setVisibility(View.GONE);
				}
				// Replaces the empty list made above with the entity's own URL list.
				tempImageList = entity.getPatrolImageURLList();
				patrolDescTextView.setText(entity.getPatrolDesc());
				typeTextView.setText(PatrolTypeConst.getPatrolTypeName(entity.getPatrolType()));
				categoryTextView.setText(getResources().getString(R.string.patrol_record_list_patrolcategory)+entity.getRectifyCategory());
				statusTextView.setText(entity.getRectifyStatus());
				ImageView image_1 = (ImageView) itemLayout.findViewById(R.id.basic_project_list_item_image_1);
				ImageView image_2 = (ImageView) itemLayout.findViewById(R.id.basic_project_list_item_image_2);
				ImageView image_3 = (ImageView) itemLayout.findViewById(R.id.basic_project_list_item_image_3);
				ImageView image_4 = (ImageView) itemLayout.findViewById(R.id.basic_project_list_item_image_4);
				// Up to four thumbnails, from server-relative paths: the first slot always stays
				// and shows the notimage drawable when there are none, while the others are hidden
				// when missing; with two URLs, images 1 and 2 load and 3 and 4 are gone.
				if ( tempImageList.size() >= 1 ) {
					imageLoader.displayImage("http://opapp.hotel.example"+tempImageList.get(0),image_1,options);
				} else {
					image_1.setImageResource(R.drawable.notimage);
				}
				if ( tempImageList.size() >= 2 ) {
					imageLoader.displayImage("http://opapp.hotel.example"+tempImageList.get(1),image_2,options);
				} else {
					image_2.setVisibility(View.GONE);
				}
				if ( tempImageList.size() >= 3 ) {
					imageLoader.displayImage("http://opapp.hotel.example"+tempImageList.get(2),image_3,options);
				} else {
					image_3.setVisibility(View.GONE);
				}
				if ( tempImageList.size() >= 4 ) {
					imageLoader.displayImage("http://opapp.hotel.example"+tempImageList.get(3),image_4,options);
				} else {
					image_4.setVisibility(View.GONE);
				}
				return itemLayout;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate on the same activity.
		activityContext.unregisterReceiver(updatePushUIBrodcast);
	}
	/**
	 * Only calls super, so configuration changes get no handling of their own here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * 接收消息盒子更新广播
	 *
	 */
	class UpdatePushUIBrodcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter already limits delivery to this action, and the check repeats it.
			if ( intent.getAction().equals("UpdatePushUIBrodcast") ) {
				//更新广播
				Log.i(TAG,"消息盒子：收到更新消息广播");
				// The count comes from shared preferences rather than the intent, with the same
				// rule as onResume: a positive count shows the dot.
				int count = App.getSharePreferenceUtil().getInt("user_msgbox_count");
				if ( count > 0 ) {
					Log.i(TAG,"消息盒子：设置红点");
					notice.setImageResource(R.drawable.common_title_notice_y_img);
				} else {
					Log.i(TAG,"消息盒子：不设置红点");
					notice.setImageResource(R.drawable.common_title_notice_n_img);
				} 
			}
		}
	}
	/**
	 * 保存的gridview上的item对象
	 *
	 */
	class GridItem {
		//对应的权限
		public String permissionName;
		//GridItem名称
		public String text;
		//GridItem图片id
		public int resouceId;
		/**
		 * Fields are set one by one in onCreate from the parallel arrays.
		 */
		public GridItem() {
		}
	}
	/**
	 * 功能宫格适配器
	 *
	 */
	class GridAdapter extends BaseAdapter {
		//item数量
		private int count;
		@Override
		public int getCount() {
			//补足到3的整数倍
			int bias = gridList.size() % 3;
			if ( bias != 0 ) {
				this.count = gridList.size()+3-bias;
			} else {
				this.count = gridList.size();
			}
			return this.count;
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
			LinearLayout itemLayout = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.home_gridview_item, null);
			ImageView imageView = (ImageView) itemLayout.findViewById(R.id.home_gridview_item_imageview);
			TextView textView = (TextView) itemLayout.findViewById(R.id.home_gridview_item_textview);
			// Positions past the real items are padding cells and get no icon or text.
			if ( position < gridList.size() ) {
				GridItem gridItem = gridList.get(position);
				imageView.setImageResource(gridItem.resouceId);
				textView.setText(gridItem.text);
			} else {
				// Clears the image and the text so a padding cell shows nothing.
				imageView.setImageBitmap(null);
				textView.setText(null);
			}
			return itemLayout;
		}
	}
	
}
