/*
 * Shows one list screen that can be one of two modes, a rectification record list or a
 * rectification task list, filled by a POST to a remote dispatcher. The data is either a per-item
 * project list or per-store statistics, chosen by filterShowStyle. Filters picked in a side drawer
 * are first staged in the temp* fields and only copied to the active fields when the submit button
 * is pressed; loadData then builds the request from the active fields. Sort headers change
 * sortBy/sortType and reload at once. Call order is onCreate, then onCreateView, then
 * onActivityCreated; the last one also wires the listeners, and a cached view plus the
 * isReCreateView flag keep list and filter state when the fragment comes back from the back stack.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.melrolix.wanda.hotel.entity.StoreEntity;
import com.melrolix.wanda.hotel.entity.User;
import com.melrolix.wanda.hotel.manager.HttpManager;
import com.melrolix.wanda.hotel.manager.RecordListManager;
import com.melrolix.wanda.hotel.manager.StoreManager;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.ui.view.CustomePorgressDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements DrawerListener so that onDrawerClosed can put the drawer controls back to the active
 * filter values whenever the drawer closes.
 */
public class RecordListFragment extends Fragment implements DrawerLayout.DrawerListener {

	private final String TAG = "RecordListFragment";
	
	/**
	 * Mode string read from the arguments: "Rectify_Record" (the default) or "Rectify_Task". It
	 * decides view caching, labels, the request's isChecked value and what a row click opens.
	 */
	private String From = "";
	private Activity activityContext;
	private ListView recordListView;
	private TextView titleText;
	private ImageButton backButton;
	private View fragmentCacheView;
	private RecordListAdapter recordListAdapter;
	private RecordListManager recordListManager;
	/**
	 * Holds QuelityProjectEntity objects when filterShowStyle is "list" and
	 * QuelityStatisticsEntity objects otherwise. Each successful response replaces the whole list
	 * instead of appending to it.
	 */
	private List recordList;
	private ProgressDialog pd;
	/**
	 * Written by onScroll and read when scrolling stops, so the "reached bottom" toast only shows
	 * once the list is idle at its end.
	 */
	private boolean isBottom;
	/**
	 * 侧滑控件
	 */
	private boolean isLockDrawer = true;
	/**
	 * The drawer and its container belong to the host activity's layout, not to this fragment's
	 * view, so other screens share them.
	 */
	private DrawerLayout drawerLayout;
	private LinearLayout startDrawerLayout;
	private LinearLayout drawerContent;
	private TextView filterDateTitleTextView;
	private RadioGroup selectStoreRadioGroup;
	private RadioGroup showStyleRadioGroup;
	private RadioGroup dateRadioGroup;
	private RadioGroup typeRadioGroup;
	private Button filterSubmitButton;
	private ImageButton filterImageButton;
	private RelativeLayout emptyHintLayout;
	private RadioButton showStyleProjectRadioButton;
	private RadioButton showStyleStatisticsRadioButton;
	private LinearLayout showStyleRadioLayout;
	private RadioButton dayRadioButton;
	private RadioButton weekRadioButton;
	private RadioButton monthRadioButton;
	private RadioButton allTypeRadioButton;
	private RadioButton monthTypeRadioButton;
	private RadioButton yearTypeRadioButton;
	private RadioButton linshiTypeRadioButton;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * 排序控件
	 */
	private String sortBy = "inspect_time";
	/**
	 * Sent as orderType and is always "ASC" or "DESC"; sortBy is sent as orderBy.
	 */
	private String sortType = "DESC";
	private RelativeLayout dateSortView;
	private RelativeLayout categorySortView;
	private RelativeLayout statusSortView;
	private ImageView dateSortImage;
	private ImageView categorySortImage;
	private ImageView statusSortImage;
	private TextView dateSortTextView;
	private TextView categorySortTextView;
	private TextView statusSortTextView;
	/**
	 * The sort header clicked last ("date", "category" or "status"). Clicking the same header
	 * again flips the direction, and clicking another one starts it at DESC.
	 */
	private String currentSortFlag = "";

	/**
	 * 筛选条件
	 */
	private String filterDate = "";
	/**
	 * "Y" in record mode and "N" in task mode, sent unchanged as the isChecked request parameter.
	 */
	private String isChecked = "";
	private String type = "";
	/**
	 * A "yyyy-MM" month from the spinner, or empty when no single month is chosen. It is used
	 * together with filterDate "detailMonth".
	 */
	private String filterMonth = "";
	/**
	 * Spinner index of the active month, so onDrawerClosed can select it again.
	 */
	private int filterMonthPosition = 0;
	/**
	 * Patrol type code sent as patrolType: "0" for all, or "1", "2", "3" as set by the type radio
	 * listener.
	 */
	private String filterPatrolType = "";
	private String filterStoreId = "";
	private String filterStoreName = "";
	/**
	 * "list" selects the project rows and the rectifyList service; any other value, in practice
	 * "number", selects statistics.
	 */
	private String filterShowStyle = "list";
	
	/**
	 * Show style used by the previous load; changeShowStyle compares it with filterShowStyle to
	 * spot a switch.
	 */
	private String lastShowStyle = "";
		
	/**
	 * Drawer staging values. Radio, spinner and store listeners write these, and only the submit
	 * button copies them into the active filter fields.
	 */
	private String tempFilterDate = "";
	private String tempFilterMonth = "";
	private String tempFilterPatrolType = "";
	private List<StoreEntity> selectStoreList;
	private LinearLayout searchStoreLayout;
	private LinearLayout selectStoreListLayout;
	private TextView storeTextView;
	private ImageButton clearStoreButton;
	private Spinner monthSpinner;
	private View monthLine;
	/**
	 * Spinner entries: index 0 is the "select month" placeholder and indexes 1 to 6 are "yyyy-MM"
	 * strings.
	 */
	private List<String> monthValues;
	private RadioButton allStoreRadioButton;	
	private User user;
	private String tempFilterStoreId = "";
	private String tempFilterStoreName = "";
	private String tempFilterShowStyle = "";

	/**
	 * Staged spinner index, copied to filterMonthPosition on submit.
	 */
	private int tempFilterMonthPosition = 0;

	private StoreManager storeManager;

	@Override
	public void onAttach(Activity activity) {		
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
		// The activity is kept as the context because onCreate builds the progress dialog and
		// StoreManager with it, and onAttach runs before onCreate.
		activityContext = activity;
		Log.i(TAG, filterPatrolType + "filterPatrolType");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		
		// A new instance starts unguarded, so its first onActivityCreated runs the full setup.
		isReCreateView = false;
		
		imageLoader = ImageLoader.getInstance();
		// Placeholders for loading, empty URI and failure, disk caching on, and EXIF orientation
		// applied to the list thumbnails.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imageloading)
				.showImageForEmptyUri(R.drawable.notimage)
				.showImageOnFail(R.drawable.notimage)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();

		// 加载等待对话框
		pd = new CustomePorgressDialog(activityContext);
		pd.setCancelable(false);// 必须按ProgressDialog指示的界面滞留完成当前工作
		pd.setCanceledOnTouchOutside(false);

		// 获取用户信息
		user = UserManager.getUser();

		Bundle bundle = getArguments();
		// getArguments() must be non-null here; a missing "from" key falls back to record mode.
		From = bundle.getString("from", "Rectify_Record");
		// 获取门店列表数据
		storeManager = new StoreManager(activityContext);
		// Store list fetched once per instance; initFilterListener makes one radio button per
		// entry.
		selectStoreList = storeManager.getStore("", "");
		recordListManager = new RecordListManager();
		// Starts empty so the adapter reports zero rows until the first response arrives.
		recordList = new ArrayList<Object>();
		recordListAdapter = new RecordListAdapter();

		// 获取筛选条件
		lastShowStyle = filterShowStyle;
		// The staged style starts equal to the active one, so a submit without touching the style
		// radios keeps it.
		tempFilterShowStyle = filterShowStyle;
		
		Log.i(TAG, filterPatrolType + "filterPatrolTypeonCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.i(TAG, "onCreateView");
		View v = null;

		// Outside task mode the first inflated view is reused, so list contents, scroll state and
		// drawer controls survive a back-stack return. Task mode always inflates fresh widgets.
		if (fragmentCacheView != null
				&& !From.equals("Rectify_Task")) {
			Log.i(TAG, "onCreateView--直接返回缓存View");
			// A view can have only one parent, so the cached view is detached from its old
			// container before it is returned to be attached again.
			ViewGroup vp = (ViewGroup) fragmentCacheView.getParent();
			if (vp != null) {
				vp.removeView(fragmentCacheView);
			}
			v = fragmentCacheView;
		} else {
			Log.i(TAG, "onCreateView--重新创建View");
			// Every view field below is looked up again, so after this branch the fields point at
			// the new widgets.
			v = inflater.inflate(R.layout.basic_list, container, false);
			// 初始化页面元素
			tempFilterPatrolType = "0";
			titleText = (TextView) v.findViewById(R.id.common_title_textview);
			backButton = (ImageButton) v
					.findViewById(R.id.common_back_button);
			backButton.setVisibility(View.VISIBLE);
			recordListView = (ListView) v
					.findViewById(R.id.basic_list_listview);
			// 侧滑栏控件
			drawerLayout = (DrawerLayout) getActivity().findViewById(
					R.id.drawer_layout);
			// These ids are looked up in the activity, so the host layout must contain
			// drawer_layout and start_drawer.
			startDrawerLayout = (LinearLayout) getActivity().findViewById(
					R.id.start_drawer);
			// Inflated with no parent; onActivityCreated adds it to the shared drawer container.
			drawerContent = (LinearLayout) inflater.inflate(
					R.layout.basic_project_filter, null);
			filterDateTitleTextView = (TextView) drawerContent
					.findViewById(R.id.basic_project_filter_datetite_textview);
			selectStoreRadioGroup = (RadioGroup) drawerContent
					.findViewById(R.id.basic_project_filter_storelist_radiogroup);
			showStyleRadioLayout = (LinearLayout) drawerContent
					.findViewById(R.id.basic_project_filter_showStyle_layout);
			showStyleRadioGroup = (RadioGroup) drawerContent
					.findViewById(R.id.basic_project_filter_showStyle_radiogroup);
			dateRadioGroup = (RadioGroup) drawerContent
					.findViewById(R.id.basic_project_filter_date_radiogroup);
			typeRadioGroup = (RadioGroup) drawerContent
					.findViewById(R.id.basic_project_filter_type_radiogroup);
			filterSubmitButton = (Button) drawerContent
					.findViewById(R.id.basic_project_filter_submit_button);
			filterImageButton = (ImageButton) v
					.findViewById(R.id.basic_list_menu_filter_imagebutton);
			showStyleProjectRadioButton = (RadioButton) drawerContent
					.findViewById(R.id.basic_project_filter_showStyle_project_radiobutton);
			showStyleStatisticsRadioButton = (RadioButton) drawerContent
					.findViewById(R.id.basic_project_filter_showStyle_statistics_radiobutton);
			dayRadioButton = (RadioButton) drawerContent
					.findViewById(R.id.basic_project_filter_date_day_radiobutton);
			weekRadioButton = (RadioButton) drawerContent
					.findViewById(R.id.basic_project_filter_date_week_radiobutton);
			monthRadioButton = (RadioButton) drawerContent
					.findViewById(R.id.basic_project_filter_date_month_radiobutton);
			allTypeRadioButton = (RadioButton) drawerContent
					.findViewById(R.id.basic_project_filter_type_all_radiobutton);
			monthTypeRadioButton = (RadioButton) drawerContent
					.findViewById(R.id.basic_project_filter_type_month_radiobutton);
			yearTypeRadioButton = (RadioButton) drawerContent
					.findViewById(R.id.basic_project_filter_type_year_radiobutton);
			linshiTypeRadioButton = (RadioButton) drawerContent
					.findViewById(R.id.basic_project_filter_type_linshi_radiobutton);
			allStoreRadioButton = (RadioButton) drawerContent
					.findViewById(R.id.basic_project_filter_storelist_all_radiobutton);
			
			// The labels come from PatrolTypeConst with the same codes the type radio listener
			// stores: "2" month, "1" linshi, "3" year.
			monthTypeRadioButton.setText(PatrolTypeConst.getPatrolTypeName("2"));
			linshiTypeRadioButton.setText(PatrolTypeConst.getPatrolTypeName("1"));
			yearTypeRadioButton.setText(PatrolTypeConst.getPatrolTypeName("3"));
			
			monthSpinner = (Spinner) drawerContent
					.findViewById(R.id.basic_project_filter_month_spinner);
			monthLine = drawerContent
					.findViewById(R.id.basic_project_filter_month_fengexian);
			searchStoreLayout = (LinearLayout) drawerContent
					.findViewById(R.id.basic_project_filter_searchstore_layout);
			storeTextView = (TextView) drawerContent
					.findViewById(R.id.basic_project_filter_searchstore_textview);
			clearStoreButton = (ImageButton) drawerContent
					.findViewById(R.id.basic_project_filter_searchstore_clear);
			selectStoreListLayout = (LinearLayout) drawerContent
					.findViewById(R.id.basic_project_filter_storelist_layout);
			emptyHintLayout = (RelativeLayout) v
					.findViewById(R.id.basic_emptyhint_layout);
			// 排序栏控件
			dateSortView = (RelativeLayout) v
					.findViewById(R.id.basic_list_menu_date_layout);
			categorySortView = (RelativeLayout) v
					.findViewById(R.id.basic_list_menu_category_layout);
			statusSortView = (RelativeLayout) v
					.findViewById(R.id.basic_list_menu_status_layout);
			dateSortImage = (ImageView) v
					.findViewById(R.id.basic_list_menu_date_imageview);
			categorySortImage = (ImageView) v
					.findViewById(R.id.basic_list_menu_category_imageview);
			statusSortImage = (ImageView) v
					.findViewById(R.id.basic_list_menu_status_imageview);
			dateSortTextView = (TextView) v
					.findViewById(R.id.basic_list_menu_date_textview);
			categorySortTextView = (TextView) v
					.findViewById(R.id.basic_list_menu_category_textview);
			statusSortTextView = (TextView) v
					.findViewById(R.id.basic_list_menu_status_textview);

			// The cached view is kept for reuse by later onCreateView calls outside task mode.
			fragmentCacheView = v;
			Log.i(TAG, filterPatrolType + "filterPatrolType");
		}

		return v;
	}

	/**
	 * Set once setup has run. It stops a cached view from getting a second set of listeners, store
	 * radio buttons and a reset of its filters on a back-stack return.
	 */
	private boolean isReCreateView = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");

		// When the cached view is reused, the list and filters already shown are kept and nothing
		// is reloaded. Task mode always runs the whole setup again because its view is new.
		if (isReCreateView && !From.equals("Rectify_Task")) {
			Log.i(TAG, "onActivityCreated已被阻止重新执行 直接返回...");
			return;
		}
		isReCreateView = true;

		// Record mode starts as per-store statistics ("number") for the last week, with
		// date-descending sort from the field defaults.
		if (From.equals("Rectify_Record")) {

			titleText.setText(getResources().getString(R.string.rectify_record_title));
			dateSortTextView.setText(getResources().getString(R.string.patrol_record_menu_data));
			statusSortTextView.setText(getResources().getString(R.string.patrol_record_menu_status));
			categorySortTextView.setText(getResources().getString(R.string.patrol_record_menu_category));
			filterDateTitleTextView.setText(getResources().getString(R.string.patrol_record_filter_patroldate));
			From = "Rectify_Record";
			isChecked = "Y";
			filterDate = "week";
			
			tempFilterDate = filterDate;
			type = "rectify";
			
			filterShowStyle = "number";
			tempFilterShowStyle = "number";

		} else if (From.equals("Rectify_Task")) {

			// Task mode sorts by inspect_time ascending and hides the date, month and show-style
			// filters, so filterShowStyle keeps its "list" value and rows are task items.
			type = "rectify";
			isChecked = "N";
			sortType = "ASC";
			sortBy = "inspect_time";

			backButton.setVisibility(View.GONE);
			titleText.setText(getResources().getString(R.string.rectify_operate_title));
			dateSortTextView.setText(getResources().getString(R.string.patrol_record_menu_rectifydate));
			statusSortTextView.setText(getResources().getString(R.string.patrol_record_menu_warningstatus));
			categorySortTextView.setText(getResources().getString(R.string.patrol_record_menu_category));
			filterDateTitleTextView.setText(getResources().getString(R.string.patrol_record_filter_rectifydate));
			filterDateTitleTextView.setVisibility(View.GONE);
			dateRadioGroup.setVisibility(View.GONE);
			monthSpinner.setVisibility(View.GONE);
			monthLine.setVisibility(View.GONE);
			showStyleRadioLayout.setVisibility(View.GONE);
			
			filterPatrolType = "0";
			Log.i(TAG, filterPatrolType + "filterPatrolTypeFrom");
		}
		
		// All three header icons are set to the current direction; only the date header counts as
		// active.
		currentSortFlag = "date";
		if ("ASC".equals(sortType)) {
			dateSortImage
					.setImageResource(R.drawable.common_sort_asc_icon);
			statusSortImage
					.setImageResource(R.drawable.common_sort_asc_icon);
			categorySortImage
					.setImageResource(R.drawable.common_sort_asc_icon);
		} else {
			dateSortImage
					.setImageResource(R.drawable.common_sort_desc_icon);
			statusSortImage
					.setImageResource(R.drawable.common_sort_desc_icon);
			categorySortImage
					.setImageResource(R.drawable.common_sort_desc_icon);
		}
		// Group listeners are attached later in initFilterListener, so these checks only set the
		// visible state and leave the temp fields untouched.
		showStyleStatisticsRadioButton.setChecked(true);
		allTypeRadioButton.setChecked(true);
		weekRadioButton.setChecked(true);
		allStoreRadioButton.setChecked(true);
		emptyHintLayout.setVisibility(View.GONE);
		// 初始化加载ListView数据
		recordListView.setAdapter(recordListAdapter);
		
		Log.i(TAG, filterPatrolType + "filterPatrolTypeload");
		// The request is asynchronous; the listeners below are attached before any response
		// callback can run on this thread.
		loadData();
		
		// 初始化侧滑菜单控件
		startDrawerLayout.removeAllViews();
		// The shared container was emptied just before this, so it holds only this fragment's
		// filter panel.
		startDrawerLayout.addView(drawerContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Unlocked while this screen is visible; onStop locks it closed again.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		drawerLayout.setDrawerListener(this);

		/** 设置监听器 */
		// 打开筛选侧滑栏监听器
		filterImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The filter drawer slides in from the end edge.
				drawerLayout.openDrawer(Gravity.END);
			}
		});

		// 加载无数据提醒监听器
		emptyHintLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the empty-hint area retries the last query with the same filters.
				loadData();
			}
		});

		// 顶部返回按钮监听器
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		// 巡店项目/门店统计列表点击监听器
		recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The cast must match what recordList holds. changeShowStyle empties the list
				// whenever the style changes, so a row of the other entity type cannot be clicked.
				if ("list".equals(filterShowStyle)) {
					if (From.equals("Rectify_Task")) {
						// 整改详情界面
						QuelityProjectEntity recordEntity = (QuelityProjectEntity) recordList
								.get(position);
						// The entity is passed through a static field on App, not through the
						// Intent. Request code 101 makes onActivityResult reload the list when the
						// operate screen returns.
						App.shareRectifyTaskEntity = recordEntity;
						Intent in = new Intent(activityContext, RectifyOperateActivity.class);
						in.putExtra("from", "");
						startActivityForResult(in, 101);
					} else {
						// 巡店项目列表
						QuelityProjectEntity recordEntity = (QuelityProjectEntity) recordList
								.get(position);
						App.shareQuelityProjectEntity = recordEntity;
						// Detail screens are swapped in by the fragment tagged "Home_Transfer",
						// which must be in the activity; From is passed so the detail knows the
						// mode.
						HomeTransferFragment homeTransferFragment = (HomeTransferFragment) getActivity()
								.getSupportFragmentManager().findFragmentByTag("Home_Transfer");
						homeTransferFragment.replaceFragment(
								"Project_Detail", From);
					}
				} else {
					// 门店统计列表
					QuelityStatisticsEntity recordEntity = (QuelityStatisticsEntity) recordList
							.get(position);
					App.shareQuelityStatisticsEntity = recordEntity;
					HomeTransferFragment homeTransferFragment = (HomeTransferFragment) getActivity()
							.getSupportFragmentManager().findFragmentByTag("Home_Transfer");
					homeTransferFragment.replaceFragment(
							"Statistics_Detail", From);
				}
			}
		});

		// 设置ListView滑动到底部监听器
		recordListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The toast shows only when scrolling settles while the last row is visible.
				if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 提示已经滑动到底部
					Toast.makeText(activityContext,
							getResources().getString(R.string.toast_2),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 10 plus 8 visible equals 18 total, so the list is at the
				// bottom. An empty list (0 + 0 == 0) also counts as bottom.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isBottom = true;
				} else {
					isBottom = false;
				}
			}
		});

		// 初始门店选择筛选项
		initStoreFilter();
		// 初始月份选择筛选项
		initSpinner();
		// 初始话排序项监听器
		initSortListener();
		// 初始话筛选项监听器
		initFilterListener();
	}

	@Override
	public void onResume() {		
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
		// isLockDrawer is false only when the store search was launched from the drawer, so the
		// drawer is not locked closed while that activity is in front.
		if (isLockDrawer) {
			// 关闭侧滑
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		// Set back right away, so every later stop locks the drawer again.
		isLockDrawer = true;
	}
	
	@Override
	public void onDestroy() {
		// Puts the patrol type back to the all-types code.
		filterPatrolType = "0";
		super.onDestroy();
	}

	private void notifyListDataSetChanged() {

		// Runs from onFinish, so the empty hint reflects the list after both success and failure.
		if (recordList.size() > 0) {
			emptyHintLayout.setVisibility(View.GONE);
		} else {
			emptyHintLayout.setVisibility(View.VISIBLE);
		}
		recordListAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds a new row view on every call instead of reusing convertView, and picks the layout
	 * from filterShowStyle. Row clicks read recordList directly, not through getItem.
	 */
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

			// The local TextView named type hides the fragment's type field inside this method.
			View view = null;

			TextView desc, date, type, status, category, storeName, patrolDate, patrolType, statistics, endChar, dateStatus;

			if ("list".equals(filterShowStyle)) {
				// 巡店项目列表
				view = activityContext.getLayoutInflater().inflate(
						R.layout.basic_project_list_item, null);
				dateStatus = (TextView) view
						.findViewById(R.id.basic_project_list_item_rectifyDateStatus_textview);
				// Starting text size for the badge; the ZQ branch lowers it to 12sp.
				dateStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				desc = (TextView) view
						.findViewById(R.id.basic_project_list_item_desc_textview);
				date = (TextView) view
						.findViewById(R.id.basic_project_list_item_date_textview);
				// Default date colour; the ZQ and LQ badges replace it.
				date.setTextColor(0xffff5400); // 设置字体颜色
				type = (TextView) view
						.findViewById(R.id.basic_project_list_item_type_textview);
				status = (TextView) view
						.findViewById(R.id.basic_project_list_item_status_textview);
				category = (TextView) view
						.findViewById(R.id.basic_project_list_item_category_textview);
				storeName = (TextView) view
						.findViewById(R.id.basic_project_list_item_storename_textview);
				List<String> tempImageList = new ArrayList<String>();

				if (recordList.size() <= 0) {
					return null;
				} else {
					QuelityProjectEntity recordEntity = (QuelityProjectEntity) recordList
							.get(position);
					if (From.equals("Rectify_Task")) {
						// Task rows show store name, rectify end date and a due badge. The badge
						// is picked by a case-insensitive match on DQ, ZQ or LQ, and any other
						// status, including null, hides it.
						dateStatus.setVisibility(View.VISIBLE);
						status.setVisibility(View.GONE);
						storeName.setVisibility(View.VISIBLE);
						date.setText(getResources().getString(
								R.string.patrol_record_detail_rectifydate)
								+ recordEntity.getRectifyEndDate());
						storeName.setText(recordEntity.getStoreName());
						// 设置整改到期时间文字与背景
						if ("DQ".equalsIgnoreCase(recordEntity
								.getRectifyDateStatus())) {
							dateStatus.setText(getResources().getString(
									R.string.rectify_list_dq));
							dateStatus.setBackgroundResource(R.drawable.rectify_datestatus_dq_bg);
						} else if ("ZQ".equalsIgnoreCase(recordEntity
								.getRectifyDateStatus())) {
							dateStatus.setText(getResources().getString(
									R.string.rectify_list_zq));
							dateStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
							dateStatus.setBackgroundResource(R.drawable.rectify_datestatus_zq_bg);
							date.setTextColor(0xff87d42c);
						} else if ("LQ".equalsIgnoreCase(recordEntity
								.getRectifyDateStatus())) {
							dateStatus.setText(getResources().getString(
									R.string.rectify_list_lq));
							dateStatus.setBackgroundResource(R.drawable.rectify_datestatus_lq_bg);
							date.setTextColor(0xff0683d2);
						} else {
							// Unknown due status: no badge, and the date keeps the default colour.
							dateStatus.setVisibility(View.GONE);
						}
						tempImageList = recordEntity.getPatrolImageURLList();
					} else if (From.equals("Rectify_Record")) {
						// Record rows show the rectify status text instead of the badge and store
						// name.
						dateStatus.setVisibility(View.GONE);
						status.setVisibility(View.VISIBLE);
						storeName.setVisibility(View.GONE);
						date.setText(getResources().getString(
								R.string.patrol_record_detail_rectifydate)
								+ recordEntity.getRectifyEndDate());
						tempImageList = recordEntity.getPatrolImageURLList();
					}
					desc.setText(recordEntity.getPatrolDesc());
					type.setText(PatrolTypeConst.getPatrolTypeName(recordEntity
							.getPatrolType()));
					category.setText(getResources().getString(
							R.string.patrol_record_detail_category)
							+ recordEntity.getRectifyCategory());
					status.setText(StatusConst.getStatusText(recordEntity
							.getRectifyStatus())); 

					ImageView image1 = (ImageView) view
							.findViewById(R.id.basic_project_list_item_image_1);
					ImageView image2 = (ImageView) view
							.findViewById(R.id.basic_project_list_item_image_2);
					ImageView image3 = (ImageView) view
							.findViewById(R.id.basic_project_list_item_image_3);
					ImageView image4 = (ImageView) view
							.findViewById(R.id.basic_project_list_item_image_4);

					// Up to four thumbnails, each URL built as the fixed host prefix plus the
					// relative path. Example: two paths load images 1 and 2 and hide 3 and 4. With
					// no paths, image 1 shows the notimage drawable and the rest are hidden.
					if (tempImageList.size() >= 1) {
						imageLoader.displayImage("http://app.example"
								+ tempImageList.get(0), image1, options);
						Log.i("Record=:", "http://app.example"
								+ tempImageList.get(0));
					} else {
						// Slot 1 always keeps its space with a placeholder; slots 2 to 4 collapse
						// when they have no path.
						image1.setImageResource(R.drawable.notimage);
					}
					if (tempImageList.size() >= 2) {
						imageLoader.displayImage("http://app.example"
								+ tempImageList.get(1), image2, options);
					} else {
						image2.setVisibility(View.GONE);
					}
					if (tempImageList.size() >= 3) {
						imageLoader.displayImage("http://app.example"
								+ tempImageList.get(2), image3, options);
					} else {
						image3.setVisibility(View.GONE);
					}
					if (tempImageList.size() >= 4) {
						imageLoader.displayImage("http://app.example"
								+ tempImageList.get(3), image4, options);
					} else {
						image4.setVisibility(View.GONE);
					}
				}

			} else {

				// 巡店统计列表
				QuelityStatisticsEntity recordEntity = (QuelityStatisticsEntity) recordList
						.get(position);
				// Statistics rows show store name, patrol date, patrol type and a completed/total
				// count.
				view = activityContext.getLayoutInflater().inflate(
						R.layout.basic_statistics_list_item, null);
				storeName = (TextView) view
						.findViewById(R.id.basic_statistics_list_item_storename_textview);
				patrolDate = (TextView) view
						.findViewById(R.id.basic_statistics_list_item_patroldate_textview);
				statistics = (TextView) view
						.findViewById(R.id.basic_statistics_list_item_statistics_textview);
				patrolType = (TextView) view
						.findViewById(R.id.basic_statistics_list_item_patroltype_textview);
				endChar = (TextView) view
						.findViewById(R.id.basic_statistics_list_item_statisticsendchar_textview);
				storeName.setText(recordEntity.getStoreName());
				patrolDate.setText(getResources().getString(
						R.string.patrol_record_detail_patroldate)
						+ recordEntity.getPatrolDate());

				// 设置项与项的文字
				if ("0".equals(recordEntity.getPatrolIssueTotalNum()) || "1".equals(recordEntity.getPatrolIssueTotalNum())) {
					// Counts of "0" or "1" get the singular suffix and anything else the plural,
					// e.g. "3" gives commom_items.
					endChar.setText(getResources().getString(R.string.commom_item));
				} else {
					endChar.setText(getResources().getString(R.string.commom_items));
				}
				// Example: 2 completed of 5 issues shows "2/5".
				statistics.setText(recordEntity.getRectifyCompleteNum() + "/"
						+ recordEntity.getPatrolIssueTotalNum());
				// Exact string equality on a non-empty count, e.g. "5" and "5", selects the done
				// colour; "05" against "5" would not match.
				if (!TextUtils.isEmpty(recordEntity.getRectifyCompleteNum())
						&& recordEntity.getRectifyCompleteNum().equals(
								recordEntity.getPatrolIssueTotalNum())) {
					statistics.setTextColor(0xff21a018);
				} else {
					statistics.setTextColor(0xffff5400);
				}
				patrolType.setText(PatrolTypeConst.getPatrolTypeName(recordEntity
						.getPatrolType()));
			}

			return view;
		}
	}

	private void changeShowStyle() {

		// Runs only when the style changed since the last load. It clears the rows at once so the
		// adapter never casts old entities for the new layout, then resets sorting to date
		// descending.
		if (!lastShowStyle.equals(filterShowStyle)) {
			recordList.clear();
			recordListAdapter.notifyDataSetChanged();
			
			if ("list".equals(filterShowStyle)) {
				sortBy = "inspect_time";
			} else {
				sortBy = "inspect_time";
			}
			sortType = "DESC";

			currentSortFlag = "date";
			if ("ASC".equals(sortType)) {
				dateSortImage
						.setImageResource(R.drawable.common_sort_asc_icon);
				statusSortImage
						.setImageResource(R.drawable.common_sort_asc_icon);
				categorySortImage
						.setImageResource(R.drawable.common_sort_asc_icon);
			} else {
				dateSortImage
						.setImageResource(R.drawable.common_sort_desc_icon);
				statusSortImage
						.setImageResource(R.drawable.common_sort_desc_icon);
				categorySortImage
						.setImageResource(R.drawable.common_sort_desc_icon);
			}
			// Marks date as the active header with the same background/text colour pair that the
			// date header click uses.
			dateSortView.setBackgroundColor(0xffffffff);
			categorySortView.setBackgroundColor(0xff367dbd);
			statusSortView.setBackgroundColor(0xff367dbd);
			dateSortTextView.setTextColor(0xff367dbd);
			categorySortTextView.setTextColor(0xffffffff);
			statusSortTextView.setTextColor(0xffffffff);
		}
		
		// The category sort exists only for project rows, so it is hidden in statistics style,
		// even when the style did not change.
		if ("list".equals(filterShowStyle)) {
			categorySortView.setVisibility(View.VISIBLE);
		} else {
			categorySortView.setVisibility(View.GONE);
		}
		// Stored last so the next loadData compares against the style actually requested now.
		lastShowStyle = filterShowStyle;
	}

	private void loadData() {

		// Must run before the request is built, because it can reset sortBy and sortType.
		changeShowStyle();

		Map<String, String> params = new HashMap<String, String>();
		// Always asks for page 1; nothing here requests later pages.
		params.put("currentPage", "1");
		params.put("isIndex", "N");
		params.put("orderBy", sortBy);
		params.put("orderType", sortType);
		params.put("storeId", filterStoreId);
		params.put("patrolDateType", filterDate);
		params.put("patrolMonth", filterMonth);
		params.put("patrolType", filterPatrolType);
		params.put("isChecked", isChecked);
		params.put("type", type);
		String jsonStringArg = "";

		Log.i(TAG, "查询记录列表-组装参数：" + params);
		Log.i(TAG, filterPatrolType+"filterPatrolType");
		// The style decides the service name; user must be non-null because its account goes into
		// the request.
		if ("list".equals(filterShowStyle)) {
			jsonStringArg = HttpManager.generateJsonStringArg(params,
					"appInteractionService.rectifyList", false, user.getUserAccount());
		} else {
			jsonStringArg = HttpManager.generateJsonStringArg(params,
					"appInteractionService.inspectionRecordList", false, user.getUserAccount());
		}

		// The whole request travels as one form field named jsonString.
		RequestParams packageParamsToRequestParams = new RequestParams(
				"jsonString", jsonStringArg);
		AsyncHttpClient client = App.getAsyncHttpClient();

		// The async client delivers these callbacks on the thread that created the handler, here
		// the UI thread, so they can touch views directly.
		client.post("http://app.example/interactedApi/dispatcher",
				packageParamsToRequestParams, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// The dialog is modal until onFinish cancels it; the empty hint is hidden
						// while loading.
						super.onStart();
						pd.setMessage(getResources().getString(R.string.commom_loading));
						pd.show();
						emptyHintLayout.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							Log.i(TAG, "查询记录列表-返回报文：" + content);

							ResponseParseResult responseParse = null;
							// The parser and the list field read are chosen by filterShowStyle at
							// the time the response arrives.
							if ("list".equals(filterShowStyle)) {
								responseParse = recordListManager
										.handleProjectListResponse(content, "rectifyList");
								recordList = responseParse.resultList;
							} else {
								responseParse = recordListManager
										.handleStatisticsListResponse(content);
								recordList = responseParse.statisticsResultList;
							}

							String status = responseParse.status;
							// 错误信息
							String statusDesc = responseParse.statusDesc;

							// A non-success status is thrown so it ends in the same log-and-toast
							// path as a parse error.
							if (!"success".equalsIgnoreCase(status)) {
								throw new RuntimeException(statusDesc);
							}

						} catch (Exception e) {
							e.printStackTrace();
							Log.i(TAG, "没有加载到数据：" + e.getMessage());
							Toast.makeText(activityContext,
									getResources().getString(R.string.toast_3),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);

						// Network or HTTP failure: only a toast, recordList is not replaced.
						Log.i(TAG, "没有加载到数据：" + error.getMessage());
						Toast.makeText(activityContext,
								getResources().getString(R.string.toast_3),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						// Runs after either success or failure, so the dialog always closes and
						// the list and empty hint are refreshed.
						super.onFinish();
						Log.i(TAG, "加载记录列表-onFinish()");
						// 隐藏进度对话框
						pd.cancel();
						// ListView通知数据改变
						notifyListDataSetChanged();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 returns a picked store, which is only staged until submit; code 101 reloads
		// after the operate screen, whatever resultCode is.
		if (requestCode == 100) {
			// 门店选择
			if (data != null) {
				StoreEntity backStoreEntity = data
						.getParcelableExtra("StoreEntity");
				// A result without a StoreEntity extra leaves the staged store unchanged.
				if (backStoreEntity != null) {
					tempFilterStoreId = backStoreEntity.getStoreId();
					tempFilterStoreName = backStoreEntity.getStoreName();
					storeTextView.setText(backStoreEntity.getStoreName());
				}
			}
		} else if (requestCode == 101) {
			//来自处理界面的返回，重新加载数据
			loadData();
		}
	}

	/**
	 * 加载门店筛选项
	 */
	private void initStoreFilter() {

		// 初始化门店筛选
		storeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps onStop from locking the drawer closed while the store search activity
				// covers this screen.
				isLockDrawer = false;
				startActivityForResult(new Intent(activityContext,
						SearchStoreActivity.class),
						100);
			}
		});

		// 清除已选门店
		clearStoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the staged store is cleared; the list changes after submit.
				storeTextView.setText("");
				tempFilterStoreId = "";
				tempFilterStoreName = "";
			}
		});
	}

	/**
	 * 加载月份筛选项
	 */
	private void initSpinner() {

		// 月份选项：前三个月、本月、后两个月
		monthValues = new ArrayList<String>();
		// Index 0 is the placeholder and means no single-month filter.
		monthValues.add(getResources().getString(R.string.patrol_record_filter_selectmonth));
		Calendar calendar = Calendar.getInstance();
		// Adds the three previous months, oldest first. The calendar is reset to now on each pass,
		// so every offset counts from the current month and Calendar handles the year change. If
		// the current month is January of year Y, entries 1 to 6 are Y-1 October, November,
		// December, then Y January, February, March.
		for (int i = 3; i >= 1; i--) {// 前3个月
			calendar.setTime(new Date());
			calendar.add(Calendar.MONTH, -i);
			Log.i(TAG, "筛选Spinner : " + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1));
			monthValues.add(calendar.get(Calendar.YEAR) + "-" + ((calendar.get(Calendar.MONTH) + 1) < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1) + ""));
		}
		// Calendar months are zero-based, so 1 is added and values below 10 get a leading zero,
		// giving "yyyy-MM".
		calendar.setTime(new Date());
		if ((calendar.get(Calendar.MONTH) + 1) < 10) {
			monthValues.add(calendar.get(Calendar.YEAR) + "-0" + (calendar.get(Calendar.MONTH) + 1));
		} else {
			monthValues.add(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1));
		}		
		// The two following months, built the same way.
		for (int i = 1; i <= 2; i++) {
			calendar.setTime(new Date());
			calendar.add(Calendar.MONTH, i);
			Log.i(TAG, "筛选Spinner : " + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1));
			monthValues.add(calendar.get(Calendar.YEAR) + "-" + ((calendar.get(Calendar.MONTH) + 1) < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1) + ""));
		}
		// Separate layouts for the closed spinner and its dropdown rows, with the text in
		// txtvwSpinner.
		ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(activityContext, R.layout.filter_spinner_display, R.id.txtvwSpinner, monthValues);

		monthAdapter.setDropDownViewResource(R.layout.filter_spinner_dropdown);
		monthSpinner.setAdapter(monthAdapter);
		monthSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> adapter,
							View view, int position, long id) {
						Log.i(TAG, "筛选Spinner" + position + " " + id);
						// Picking the placeholder removes the month and clears tempFilterDate only
						// if it was "detailMonth", so an earlier today/week/month choice survives
						// the reset made by the date listener.
						if (position == 0) {
							if ("detailMonth".equals(tempFilterDate)) {
								tempFilterDate = "";
							}
							tempFilterMonth = "";
						} else {
							// 取消时间日期列的筛选选择
							dateRadioGroup.clearCheck();
							tempFilterDate = "detailMonth";					
							// A real month clears the date radios and marks the staged date as
							// "detailMonth".
							tempFilterMonth = monthValues.get(position);
						}
						// The index is kept so onDrawerClosed can restore the spinner after
						// submit.
						tempFilterMonthPosition = position;
					}

					public void onNothingSelected(AdapterView<?> adapter) {
					}
				});
	}

	/**
	 * 加载排序项点击监听器
	 */
	private void initSortListener() {
		// 排序item-日期 文字颜色切换监听器
		dateSortView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if ("list".equals(filterShowStyle)) {
					sortBy = "inspect_time";
				} else {
					sortBy = "inspect_time";
				}
				// Same header again flips the direction; switching from another header starts at
				// DESC. Example: date active DESC, tap date gives ASC; tap category gives category
				// DESC.
				if (currentSortFlag.equals("date")) {
					if ("ASC".equals(sortType)) {
						dateSortImage
								.setImageResource(R.drawable.common_sort_desc_icon);
						sortType = "DESC";
					} else {
						dateSortImage
								.setImageResource(R.drawable.common_sort_asc_icon);
						sortType = "ASC";
					}
				} else {
					currentSortFlag = "date";
					dateSortImage
							.setImageResource(R.drawable.common_sort_desc_icon);
					sortType = "DESC";
				}
				dateSortView.setBackgroundColor(0xffffffff);
				categorySortView.setBackgroundColor(0xff367dbd);
				statusSortView.setBackgroundColor(0xff367dbd);
				dateSortTextView.setTextColor(0xff367dbd);
				categorySortTextView.setTextColor(0xffffffff);
				statusSortTextView.setTextColor(0xffffffff);
				Log.i(TAG, sortType);
				loadData();
			}
		});

		// 排序item-类别 点击监听器
		categorySortView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Sorting applies at once and does not wait for the drawer submit.
				sortBy = "category";
				if (currentSortFlag.equals("category")) {
					if ("ASC".equals(sortType)) {
						categorySortImage
								.setImageResource(R.drawable.common_sort_desc_icon);
						sortType = "DESC";
					} else {
						categorySortImage
								.setImageResource(R.drawable.common_sort_asc_icon);
						sortType = "ASC";
					}
				} else {
					currentSortFlag = "category";
					categorySortImage
							.setImageResource(R.drawable.common_sort_desc_icon);
					sortType = "DESC";
				}
				dateSortView.setBackgroundColor(0xff367dbd);
				categorySortView.setBackgroundColor(0xffffffff);
				statusSortView.setBackgroundColor(0xff367dbd);
				dateSortTextView.setTextColor(0xffffffff);
				categorySortTextView.setTextColor(0xff367dbd);
				statusSortTextView.setTextColor(0xffffffff);
				Log.i(TAG, sortType);
				loadData();
			}
		});

		// 排序item-状态 监听器
		statusSortView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if ("list".equals(filterShowStyle)) {
					sortBy = "link_status";
				} else {
					sortBy = "link_status";
				}
				// Sorts by link_status with the same flip-or-start-DESC rule as the other headers.
				if (currentSortFlag.equals("status")) {
					if ("ASC".equals(sortType)) {
						statusSortImage
								.setImageResource(R.drawable.common_sort_desc_icon);
						sortType = "DESC";
					} else {
						statusSortImage
								.setImageResource(R.drawable.common_sort_asc_icon);
						sortType = "ASC";
					}
				} else {
					currentSortFlag = "status";
					statusSortImage
							.setImageResource(R.drawable.common_sort_desc_icon);
					sortType = "DESC";
				}
				dateSortView.setBackgroundColor(0xff367dbd);
				categorySortView.setBackgroundColor(0xff367dbd);
				statusSortView.setBackgroundColor(0xffffffff);
				dateSortTextView.setTextColor(0xffffffff);
				categorySortTextView.setTextColor(0xffffffff);
				statusSortTextView.setTextColor(0xff367dbd);
				Log.i(TAG, sortType);
				loadData();
			}
		});
	}

	/**
	 * 侧滑筛选菜单监听器
	 */
	private void initFilterListener() {

		// Users whose isHead is "Y" in any case get the store search screen; everyone else gets
		// the radio list of their stores.
		if ("Y".equalsIgnoreCase(user.getIsHead())) {
			// 显示门店搜索项
			searchStoreLayout.setVisibility(View.VISIBLE);
			selectStoreListLayout.setVisibility(View.GONE);
		} else {
			// 显示门店列表选项
			searchStoreLayout.setVisibility(View.GONE);
			selectStoreListLayout.setVisibility(View.VISIBLE);
		}

		// 选择全部门店选项
		allStoreRadioButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// An empty store id means no store filter, i.e. all stores.
						if (isChecked) {
							tempFilterStoreId = "";
						}
					}
				});

		// 动态添加选择门店选项
		for (int i = 0; i < selectStoreList.size(); i++) {
			LinearLayout itemView = (LinearLayout) activityContext
					.getLayoutInflater().inflate(
							R.layout.filter_selectstorelist_item, null);
			RadioButton radioButton = (RadioButton) itemView
					.findViewWithTag("radiobutton");
			// The id is the list index, so the checked listener maps back to selectStoreList
			// through getId().
			radioButton.setId(i);
			radioButton.setText(selectStoreList.get(i).getStoreName());
			radioButton
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								tempFilterStoreId = selectStoreList
										.get(buttonView.getId())
										.getStoreId();
							}
						}
					});
			itemView.removeView(radioButton);
			selectStoreRadioGroup.addView(radioButton);
			// A 1px divider goes between items but not after the last one.
			if (i != selectStoreList.size() - 1) {
				View lineView = new View(activityContext);
				lineView.setLayoutParams(new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.MATCH_PARENT, 1));
				lineView.setBackgroundColor(0xffe3e3e3);// 设置分割线颜色
				selectStoreRadioGroup.addView(lineView);
			}
		}

		// 列表/统计图切换-监听器
		showStyleRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Only the staged style changes here; the header and date-title labels
						// change right away to preview the choice.
						switch (checkedId) {
						case R.id.basic_project_filter_showStyle_project_radiobutton:
								// 列表
								tempFilterShowStyle = "list";
								// Only record mode relabels the date as the rectify date for
								// project rows.
								if (From.equals("Rectify_Record")) {
									dateSortTextView.setText(getResources().getString(R.string.patrol_record_menu_rectifydate));
									filterDateTitleTextView.setText(getResources().getString(R.string.patrol_record_filter_rectifydate));
								}
								break;
						case R.id.basic_project_filter_showStyle_statistics_radiobutton:
								// 统计图									
								tempFilterShowStyle = "number";
								dateSortTextView.setText(getResources().getString(R.string.patrol_record_menu_data));
								filterDateTitleTextView.setText(getResources().getString(R.string.patrol_record_filter_patroldate));
								break;
						}

					}
				});
		
		// 时间段选择-监听器
		dateRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// clearCheck reports id -1, for which findViewById returns null, so
						// clearing the group does nothing here; unchecking events are skipped by
						// the isChecked test.
						if (group.findViewById(checkedId) != null) {
							if (((RadioButton) group.findViewById(checkedId))
									.isChecked()) {
								switch (checkedId) {
								case R.id.basic_project_filter_date_day_radiobutton:
									Log.i(TAG, "筛选：今天被选中。。");
									tempFilterDate = "today";
									break;
								case R.id.basic_project_filter_date_week_radiobutton:
									Log.i(TAG, "筛选：最近一周被选中。。");
									tempFilterDate = "week";
									break;
								case R.id.basic_project_filter_date_month_radiobutton:
									Log.i(TAG, "筛选：最近一月被选中。。");
									tempFilterDate = "month";
									break;
								}
								// 取消月份时间选择项
								monthSpinner.setSelection(0);
								// Choosing a date range cancels any month. The spinner's reset to
								// position 0 does not undo this range because tempFilterDate is no
								// longer "detailMonth".
								tempFilterMonth = "";
							}
						}
					}
				});

		// 巡店方式-监听器
		typeRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Stores the codes that loadData sends as patrolType, matching the labels
						// set in onCreateView.
						if (group.findViewById(checkedId) != null) {
							if (((RadioButton) group.findViewById(checkedId))
									.isChecked()) {
								switch (checkedId) {
								case R.id.basic_project_filter_type_all_radiobutton:
									Log.i(TAG, "筛选：全部巡检被选中。。");
									tempFilterPatrolType = "0";
									break;
								case R.id.basic_project_filter_type_month_radiobutton:
									Log.i(TAG, "筛选：月例检被选中。。");
									tempFilterPatrolType = "2";
									break;
								case R.id.basic_project_filter_type_year_radiobutton:
									Log.i(TAG, "筛选：年检被选中。。");
									tempFilterPatrolType = "3";
									break;
								case R.id.basic_project_filter_type_linshi_radiobutton:
									Log.i(TAG, "筛选：临时抽检被选中。。");
									tempFilterPatrolType = "1";
									break;
								}
							}
						}
					}
				});

		// 查询-确定按钮监听器
		filterSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submit is the only place where staged values become active; loadData then sees
				// the new style and resets the list if it changed.
				filterDate = tempFilterDate;
				filterMonth = tempFilterMonth;
				filterMonthPosition = tempFilterMonthPosition;
				filterPatrolType = tempFilterPatrolType;
				filterStoreId = tempFilterStoreId;
				filterStoreName = tempFilterStoreName;
				filterShowStyle = tempFilterShowStyle;
				// Closing fires onDrawerClosed, which re-checks the controls from the values just
				// made active.
				drawerLayout.closeDrawer(Gravity.END);
				loadData();
			}
		});
	}

	@Override
	public void onDrawerClosed(View arg0) {
		// When the drawer closes without submit, the controls go back to the active filters.
		// Re-checking them fires the group listeners, which rewrite the temp fields, so discarded
		// choices are not kept for later.
		Log.i(TAG, "筛选：筛选窗口close");

		// 当前显示状态
		if ("list".equals(filterShowStyle)) {
			// Checking the radio fires the style listener, which sets tempFilterShowStyle and the
			// labels to match the active style.
			showStyleProjectRadioButton.setChecked(true);
		} else {
			showStyleStatisticsRadioButton.setChecked(true);
		}
		// 选择时间段
		dateRadioGroup.clearCheck();
		// The group was cleared first so that re-checking the same button still fires the
		// listener. For "detailMonth" or an empty value no range is checked, and the spinner
		// restore sets the month.
		if ("today".equals(filterDate)) {
			dayRadioButton.setChecked(true);
		} else if ("week".equals(filterDate)) {
			weekRadioButton.setChecked(true);
		} else if ("month".equals(filterDate)) {
			monthRadioButton.setChecked(true);
		}
		// 选择巡检类别
		typeRadioGroup.clearCheck();
		// Same clear-then-check pattern restores the staged patrol type.
		if ("0".equals(filterPatrolType)) {
			allTypeRadioButton.setChecked(true);
		} else if ("1".equals(filterPatrolType)) {
			linshiTypeRadioButton.setChecked(true);
		}else if ("3".equals(filterPatrolType)) {
			yearTypeRadioButton.setChecked(true);
		}else if ("2".equals(filterPatrolType)) {
			monthTypeRadioButton.setChecked(true);
		}
		// 选择门店
		storeTextView.setText(filterStoreName);
		// Only head users have their staged store reset to the active store; the radio list for
		// other users keeps its last check. The month spinner is then set back to the active
		// index, and its listener restores the staged month.
		if ("Y".equalsIgnoreCase(user.getIsHead())) {
			tempFilterStoreId = filterStoreId;
			tempFilterStoreName = filterStoreName;
		}
		// 选择月份
		monthSpinner.setSelection(filterMonthPosition);
	}

	@Override
	public void onDrawerOpened(View drawerView) {
	}

	@Override
	public void onDrawerSlide(View arg0, float arg1) {
	}

	@Override
	public void onDrawerStateChanged(int arg0) {
	}
}
