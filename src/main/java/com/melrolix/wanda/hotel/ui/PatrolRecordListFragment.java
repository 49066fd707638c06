/*
 * Shows the user's patrol records from a server query and lets the user re-query them through a
 * slide-out filter drawer, sort tabs and per-row delete. Drawer widgets write only the temp
 * fields. The submit button copies those into the committed fields, which are the only ones
 * loadData reads, so an unsubmitted change is dropped when the drawer closes. filterShowStyle
 * picks both the server method and how RecordListAdapter casts and draws rows. The "list" style
 * shows one QuelityProjectEntity per row; any other style shows one QuelityStatisticsEntity
 * summary per patrol. The view and its listeners are built once per fragment instance and reused
 * when it returns from the back stack.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.melrolix.wanda.hotel.ui.view.CustomDialogManager;
import com.melrolix.wanda.hotel.ui.view.CustomePorgressDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registered as the drawer listener in onActivityCreated so that onDrawerClosed can put the filter
 * widgets back. The other three drawer callbacks do nothing.
 */
public class PatrolRecordListFragment extends Fragment implements DrawerLayout.DrawerListener{

    private final String TAG = "PatrolRecordList";
    /**
     * Set in onAttach, which runs before onCreate, so StoreManager, the inflaters, toasts and
     * dialogs further down can all rely on it.
     */
    private Activity activityContext;

    /**
     * Cleared only when the store search screen is launched from the drawer, so the onStop caused
     * by that screen leaves the drawer unlocked. onStop sets it back to true afterwards, so the
     * next stop locks the drawer again.
     */
    private boolean isLockDrawer = true;

    /**
     * One progress dialog is shared by list loading and deletion. Each request shows it in onStart
     * and cancels it in onFinish.
     */
    private ProgressDialog pd;
    private DrawerLayout drawerLayout;
    private LinearLayout startDrawerLayout;
    private LinearLayout drawerContent;
    private TextView titleText;
    private ImageButton backButton;
    private TextView filterDateTitleTextView;            // 筛选日期选择框标题   日期/周期
    private RadioButton dayRadioButton;                  // 筛选日期选择今天
    private RadioButton weekRadioButton;                 // 筛选日期选择最近一周
    private RadioButton monthRadioButton;                // 筛选日期选择最近一月
    private RadioButton allTypeRadioButton;              // 筛选类型-全部
    private RadioButton monthTypeRadioButton;            // 筛选类型-月例检
    private RadioButton yearTypeRadioButton;             // 筛选类型-年例检
    private RadioButton linshiTypeRadioButton;           // 筛选类型-临时抽检
    private RadioButton allStoreRadioButton;             // 筛选门店-全部门店
    private ImageButton filterImageButton;
    private ListView recordListView;
    private Button filterSubmitButton;
    private Spinner monthSpinner;
    /**
     * Spinner entries: index 0 is a prompt meaning no month, and indexes 1 to 6 are YYYY-MM
     * strings running from three months back to two months ahead. onItemSelected reads the chosen
     * value from here by position.
     */
    private List<String> monthValues;
    private LinearLayout searchStoreLayout;              // 搜索门店布局
    private TextView storeTextView;                      // 点击选择门店
    private ImageButton clearStoreButton;                // 清空门店
    private LinearLayout selectStoreListLayout;          // 门店选择列表布局
    private RadioGroup selectStoreRadioGroup;            // 管辖组织门店列表

    private RelativeLayout emptyHintLayout;
    private ImageView dateSortImage;
    private ImageView endSortImage;
    private ImageView unendSortImage;
    private ImageView statusSortImage;
    private TextView dateSortTextView;
    private TextView endSortTextView;
    private TextView unendSortTextView;
    private TextView statusSortTextView;
    private RelativeLayout dateSortView;
    private RelativeLayout endSortView;
    private RelativeLayout unendSortView;
    private RelativeLayout statusSortView;

    private User user;
    private RecordListAdapter recordListAdapter;
    /**
     * Raw list that holds QuelityProjectEntity rows in list style or QuelityStatisticsEntity rows
     * otherwise. loadData replaces the whole reference on each reply. The adapter casts by
     * filterShowStyle, so the list must be emptied whenever the style changes.
     */
    private List recordList;
    /**
     * Stores offered as radio buttons to users who are not head users. Loaded once in onCreate; a
     * radio button's id is its index into this list.
     */
    private List<StoreEntity> selectStoreList;
    private StoreManager storeManager;
    private RecordListManager recordListManager;

    private ImageLoader imageLoader;                     // 通用缓存实例
    private DisplayImageOptions options;                 // 通用缓存配置

    private LinearLayout showStyleRadioLayout;           // 显示样式布局
    private RadioGroup showStyleRadioGroup;              // 显示样式radio
    private RadioButton showStyleProjectRadioButton;     // 显示按条目形式Radiobutton
    private RadioButton showStyleStatisticsRadioButton;  // 显示按统计形式Radiobutton
    /**
     * The style that the visible tab set and recordList currently belong to. The submit button
     * compares against it to decide when to empty the list and swap tab sets.
     */
    private String lastShowStyle = "";

    /**
     * Committed filter state, read by loadData. These values come from the drawer widgets through
     * the temp copies below, except filterFinishStatus, sortBy and sortType, which the sort tabs
     * set directly.
     */
    private String filterFinishStatus = "";            // 根据是否完成状态筛选
    private String sortBy = "";                        // 根据什么字段排序
    private String sortType = "";                      // 排序规则（升序/降序）
    private String filterDate = "";                    // 筛选时间
    private String filterMonth = "";                   // 所选月份
    private int filterMonthPosition = 0;               // 所选月份的Spinner位置值
    private String filterPatrolType = "";              // 筛选类型
    private String filterStoreId = "";                 // 筛选门店id
    private String filterStoreName = "";               // 筛选门店name
    private String filterShowStyle = "";               // 筛选显示样式

    /**
     * Pending drawer choices. Listeners write here, the submit button copies them upward, and
     * onDrawerClosed overwrites them again through the widgets it re-checks.
     */
    private String tempFilterDate = "";           // 暂存本次筛选条件
    private String tempFilterMonth = "";
    private String tempFilterPatrolType = "";
    private String tempFilterStoreId = "";
    private String tempFilterStoreName = "";
    private String tempFilterShowStyle = "";
    private int tempFilterMonthPosition = 0;

    private CheckBox selectAllCheckBox;  // 全选checkbox
    private Button deleteAllButton;
    /**
     * Records picked for bulk delete. Row checkboxes add or remove entries, select-all replaces
     * the whole list, and a successful delete starts it empty again.
     */
    private List<QuelityProjectEntity> selectList;
    private RelativeLayout unendDeleteLayout;

    /**
     * Recomputed on every onScroll so the idle-state callback knows whether the last row is on
     * screen.
     */
    private boolean isBottom; // 是否滚到底部
    /**
     * Root view kept for the life of this instance, so onCreateView can return the same tree, with
     * its field references and listeners, instead of inflating again.
     */
    private View fragmentCacheView;
    /**
     * Set when a statistics row opens its detail screen. onResume then reloads once and clears the
     * flag.
     */
    private boolean requestReLoadData = false;

    /**
     * Becomes true after the first onActivityCreated, so later calls on this instance skip the
     * one-time setup that goes with the cached view.
     */
    private boolean isReCreateView = false;


    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public PatrolRecordListFragment() {

    }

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
        isReCreateView = false;
        // Row photos use this configuration: the imageloading drawable while fetching, notimage
        // for an empty URI or a failed load, disk caching, and rotation by EXIF data.
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageloading)
                .showImageForEmptyUri(R.drawable.notimage)
                .showImageOnFail(R.drawable.notimage)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // Supplies the account sent with every request, the employee id compared against row
        // owners, and the isHead flag that picks the store filter form.
        user = UserManager.getUser();
        recordListManager = new RecordListManager();

        storeManager = new StoreManager(activityContext);
        // Loaded once here; the result fills the store radio group in initFilterListener.
        selectStoreList = storeManager.getStore("", "");
        // Both lists start empty, so getCount and the delete button work before the first reply
        // arrives.
        recordList = new ArrayList();
        selectList = new ArrayList<>();
        recordListAdapter = new RecordListAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View v = null;

        // Reuse path: none of the lookups in the else branch run again, so every field still
        // points into this same tree.
        if (fragmentCacheView != null) {
            Log.i(TAG, "onCreateView--直接返回缓存View");
            // 如果fragment的view加入了container(父容器)，先remove再add当前的view
            ViewGroup vp = (ViewGroup) fragmentCacheView.getParent();
            if (vp != null) {
                vp.removeView(fragmentCacheView);
            }
            v = fragmentCacheView;
        }
        else {
            Log.i(TAG, "onCreateView--重新创建View");
            // attachToRoot is false because the fragment manager adds the returned view itself.
            v = inflater.inflate(R.layout.patrol_record_list, container, false);
            titleText = (TextView) v.findViewById(R.id.common_title_textview);
            backButton = (ImageButton) v.findViewById(R.id.common_back_button);
            backButton.setVisibility(View.VISIBLE);
            recordListView = (ListView) v.findViewById(R.id.basic_list_listview);
            // The drawer and its start panel live in the host activity's layout, not in this
            // fragment's view, so they are looked up through getActivity().
            drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
            startDrawerLayout = (LinearLayout) getActivity().findViewById(R.id.start_drawer);
            // The filter panel is inflated without a parent. It is attached to the start drawer
            // only in onActivityCreated, after the drawer's old children are removed.
            drawerContent = (LinearLayout) inflater.inflate(R.layout.patrol_record_filter, null);
            filterDateTitleTextView = (TextView) drawerContent.findViewById(R.id.basic_project_filter_datetite_textview);
            selectStoreRadioGroup = (RadioGroup) drawerContent.findViewById(R.id.basic_project_filter_storelist_radiogroup);

            showStyleRadioLayout = (LinearLayout) drawerContent.findViewById(R.id.basic_project_filter_showStyle_layout);
            showStyleRadioGroup = (RadioGroup) drawerContent.findViewById(R.id.basic_project_filter_showStyle_radiogroup);

            dateRadioGroup = (RadioGroup) drawerContent.findViewById(R.id.basic_project_filter_date_radiogroup);  // 筛选日期
            typeRadioGroup = (RadioGroup) drawerContent.findViewById(R.id.basic_project_filter_type_radiogroup);  // 筛选类型
            filterSubmitButton = (Button) drawerContent.findViewById(R.id.basic_project_filter_submit_button);
            filterImageButton = (ImageButton) v.findViewById(R.id.basic_list_menu_filter_imagebutton);

            showStyleProjectRadioButton = (RadioButton) drawerContent.findViewById(R.id.basic_project_filter_showStyle_project_radiobutton);
            showStyleStatisticsRadioButton = (RadioButton) drawerContent.findViewById(R.id.basic_project_filter_showStyle_statistics_radiobutton);

            dayRadioButton = (RadioButton) drawerContent.findViewById(R.id.basic_project_filter_date_day_radiobutton);         // 筛选日期
            weekRadioButton = (RadioButton) drawerContent.findViewById(R.id.basic_project_filter_date_week_radiobutton);
            monthRadioButton = (RadioButton) drawerContent.findViewById(R.id.basic_project_filter_date_month_radiobutton);

            allTypeRadioButton = (RadioButton) drawerContent.findViewById(R.id.basic_project_filter_type_all_radiobutton);        // 筛选类型
            monthTypeRadioButton = (RadioButton) drawerContent.findViewById(R.id.basic_project_filter_type_month_radiobutton);
            yearTypeRadioButton = (RadioButton) drawerContent.findViewById(R.id.basic_project_filter_type_year_radiobutton);
            linshiTypeRadioButton = (RadioButton) drawerContent.findViewById(R.id.basic_project_filter_type_linshi_radiobutton);

            allStoreRadioButton = (RadioButton) drawerContent.findViewById(R.id.basic_project_filter_storelist_all_radiobutton); // 筛选门店

            // The type buttons take their labels from PatrolTypeConst, using the same codes the
            // type listener writes to tempFilterPatrolType: month button 2, linshi button 1, year
            // button 3.
            monthTypeRadioButton.setText(PatrolTypeConst.getPatrolTypeName("2"));
            linshiTypeRadioButton.setText(PatrolTypeConst.getPatrolTypeName("1"));
            yearTypeRadioButton.setText(PatrolTypeConst.getPatrolTypeName("3"));

            monthSpinner = (Spinner) drawerContent.findViewById(R.id.basic_project_filter_month_spinner);
            searchStoreLayout = (LinearLayout) drawerContent.findViewById(R.id.basic_project_filter_searchstore_layout);
            storeTextView = (TextView) drawerContent.findViewById(R.id.basic_project_filter_searchstore_textview);
            clearStoreButton = (ImageButton) drawerContent.findViewById(R.id.basic_project_filter_searchstore_clear);
            selectStoreListLayout = (LinearLayout) drawerContent.findViewById(R.id.basic_project_filter_storelist_layout);

            emptyHintLayout = (RelativeLayout) v.findViewById(R.id.basic_emptyhint_layout);

            dateSortView = (RelativeLayout) v.findViewById(R.id.basic_list_menu_date_layout);
            endSortView = (RelativeLayout) v.findViewById(R.id.basic_list_menu_end_layout);
            unendSortView = (RelativeLayout) v.findViewById(R.id.basic_list_menu_unend_layout);
            statusSortView = (RelativeLayout) v.findViewById(R.id.basic_list_menu_status_layout);
            dateSortImage = (ImageView) v.findViewById(R.id.basic_list_menu_date_imageview);
            endSortImage = (ImageView) v.findViewById(R.id.basic_list_menu_end_imageview);
            unendSortImage = (ImageView) v.findViewById(R.id.basic_list_menu_unend_imageview);
            statusSortImage = (ImageView) v.findViewById(R.id.basic_list_menu_status_imageview);
            dateSortTextView = (TextView) v.findViewById(R.id.basic_list_menu_date_textview);
            endSortTextView = (TextView) v.findViewById(R.id.basic_list_menu_end_textview);
            unendSortTextView = (TextView) v.findViewById(R.id.basic_list_menu_unend_textview);
            statusSortTextView = (TextView) v.findViewById(R.id.basic_list_menu_status_textview);

            unendDeleteLayout = (RelativeLayout) v.findViewById(R.id.patrol_record_unenddelete_layout);
            selectAllCheckBox = (CheckBox) v.findViewById(R.id.patrol_record_selectall_checkbox);
            deleteAllButton = (Button) v.findViewById(R.id.patrol_record_delete_button);

            // Stored only after every lookup has run, so a reused view always comes with its
            // fields filled.
            fragmentCacheView = v;

            Log.i(TAG, filterPatrolType + "filterPatrolType");
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");

        // On a second call the widgets already hold their state and listeners. Running the
        // defaults again would wipe the user's committed filters and sort.
        if (isReCreateView) {
            Log.i(TAG, "onActivityCreated已被阻止重新执行 直接返回...");
        }
        else {
            isReCreateView = true;

            pd = new CustomePorgressDialog(activityContext);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);

            titleText.setText(getActivity().getResources().getString(R.string.patrol_record_title));
            // Default query: newest inspection time first, statistics style, all patrol types,
            // last week. The temp copies are seeded by hand because the widgets below are checked
            // before initFilterListener attaches their listeners, so no listener fires to seed
            // them.
            sortBy = "inspect_time";
            sortType = "DESC";
            filterShowStyle = "number";
            lastShowStyle = filterShowStyle;
            tempFilterShowStyle = filterShowStyle;
            filterPatrolType = "0";
            tempFilterPatrolType = filterPatrolType;
            filterDate = "week";
            tempFilterDate = filterDate;
            showStyleStatisticsRadioButton.setChecked(true);
            allTypeRadioButton.setChecked(true);
            weekRadioButton.setChecked(true);
            allStoreRadioButton.setChecked(true);
            // Statistics style shows the date and status tabs. The date tab starts as the active
            // one, with a white background and 0xff367dbd text, and its icon shows the current
            // sortType without flipping it.
            dateSortView.setVisibility(View.VISIBLE);
            endSortView.setVisibility(View.GONE);
            unendSortView.setVisibility(View.GONE);
            dateSortView.setBackgroundColor(0xffffffff);
            dateSortTextView.setTextColor(0xff367dbd);
            if ("ASC".equals(sortType)) {
                dateSortImage.setImageResource(R.drawable.common_sort_asc_icon);
            }
            else {
                dateSortImage.setImageResource(R.drawable.common_sort_desc_icon);
            }
            unendDeleteLayout.setVisibility(View.GONE);

            // Stays hidden until the first reply decides whether the list is empty.
            emptyHintLayout.setVisibility(View.GONE);
            recordListView.setAdapter(recordListAdapter);
            Log.i(TAG, filterPatrolType + "filterPatrolTypeload");
            // The first request is sent before the listeners below exist. Its reply only touches
            // the list, the dialog and the empty hint.
            loadData(); // 加载数据

            // removeAllViews clears whatever is already in the shared start drawer before this
            // filter panel is added to fill it.
            startDrawerLayout.removeAllViews();
            startDrawerLayout.addView(drawerContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Unlocked here and locked again in onStop, so the filter drawer can be used only
            // while this screen is showing.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);   // 放开侧边栏
            drawerLayout.setDrawerListener(this);

            filterImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the drawer on the end edge, where the filter panel was placed.
                    drawerLayout.openDrawer(Gravity.END);
                }
            });

            // Tapping the empty hint retries the current committed query.
            emptyHintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });

            // Shows a toast when scrolling stops with the last row visible. Example:
            // firstVisibleItem 10 plus visibleItemCount 5 equals totalItemCount 15, so isBottom is
            // true; with 16 rows it is false. loadData always asks for page 1, and nothing here
            // requests further pages.
            recordListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        Toast.makeText(activityContext, getResources().getString(R.string.toast_2), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    isBottom = ((firstVisibleItem + visibleItemCount) == totalItemCount);
                }
            });
            // These attach the listeners that write the temp and sort fields. They run once per
            // instance because of the isReCreateView guard.
            initStoreFilter();  //初始化门店筛选组件
            initSpinner();      //初始化月份筛选组件
            initSortListener(); //排序监听
            initFilterListener();//初始化筛选按钮组件
            initUnEndOperate();  //初始化未完结项目操作按钮（全选、删除）
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads once after coming back from the statistics detail screen, then clears the flag
        // so later resumes don't refetch.
        if (requestReLoadData) {
            loadData();
            requestReLoadData = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        // Skipped when isLockDrawer was cleared by opening the store search, so the drawer still
        // works when that screen returns. The flag is reset either way, so the next stop locks the
        // drawer.
        if (isLockDrawer) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);  // 锁定侧边栏
        }
        isLockDrawer = true;
    }

    /**
     * 刷新ListView 并显示隐藏"无记录"提示
     */
    private void notifyListDataSetChanged() {
        // Shows the empty hint only when recordList has no rows, then redraws the visible rows.
        // Called after every load and whenever the select-all box changes.
        if (recordList.size() > 0) {
            emptyHintLayout.setVisibility(View.GONE);
        }
        else {
            emptyHintLayout.setVisibility(View.VISIBLE);
        }
        recordListAdapter.notifyDataSetChanged(); // 刷新ListView
    }

    /**
     *  加载数据
     */
    private void loadData() {
        // Builds the query only from committed fields and always asks for page 1. With the
        // defaults it sends orderBy inspect_time, orderType DESC, patrolDateType week and
        // patrolType 0, with storeId, patrolMonth and isFinished empty.
        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", "1");
        params.put("isIndex", "N");
        params.put("orderBy", sortBy);
        params.put("orderType", sortType);
        params.put("storeId", filterStoreId);
        params.put("patrolDateType", filterDate);
        params.put("patrolMonth", filterMonth);
        params.put("patrolType", filterPatrolType);
        params.put("type", "patrol");
        params.put("isFinished", filterFinishStatus);
        Log.i(TAG, "查询记录列表-组装参数：" + params);
        String requestParamsString;
        // The server method follows filterShowStyle: "list" requests rectifyList, and any other
        // value requests inspectionRecordList. onSuccess must parse with the matching handler.
        if ("list".equals(filterShowStyle)) {
            requestParamsString = HttpManager.generateJsonStringArg(params, "appInteractionService.rectifyList", false, user.getUserAccount());
        }
        else {
            requestParamsString = HttpManager.generateJsonStringArg(params, "appInteractionService.inspectionRecordList", false, user.getUserAccount());
        }
        // The whole JSON argument is sent as a single form field named jsonString.
        RequestParams requestParams = new RequestParams("jsonString", requestParamsString);

        // The post is asynchronous, so the callbacks below run later. onFinish runs after either
        // onSuccess or onFailure.
        App.getAsyncHttpClient().post("http://opapp.example/interactedApi/dispatcher",
                requestParams, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        pd.setMessage(getResources().getString(R.string.commom_loading));
                        pd.show();
                        // Hiding the empty hint keeps it from showing behind the loading dialog.
                        emptyHintLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        try {
                            Log.i(TAG, "查询记录列表-返回报文：" + content);
                            ResponseParseResult result = null;
                            // filterShowStyle is read again when the reply arrives. It picks both
                            // the parser and which result list becomes recordList.
                            if ("list".equals(filterShowStyle)) {
                                result = recordListManager.handleProjectListResponse(content, "rectifyList");
                                recordList = result.resultList;
                            }
                            else {
                                result = recordListManager.handleStatisticsListResponse(content);
                                recordList = result.statisticsResultList;
                            }

                            // recordList has already been replaced at this point. A non-success
                            // status only adds the failure toast, through the catch.
                            String status = result.status;
                            String statusDesc = result.statusDesc;
                            // The comparison ignores case, so "SUCCESS" also passes.
                            if (!"success".equalsIgnoreCase(status)) {
                                throw new RuntimeException(statusDesc);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i(TAG, "查询记录列表-错误：" + e.getMessage());
                            Toast.makeText(activityContext, getResources().getString(R.string.toast_3), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        Log.i(TAG, "查询记录列表-错误：" + error.getMessage());
                        Toast.makeText(activityContext, getResources().getString(R.string.toast_3), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        Log.i(TAG, "查询记录列表-onFinish()");
                        // Runs after success or failure, so the dialog always closes and the empty
                        // hint and rows always match recordList.
                        pd.cancel();
                        notifyListDataSetChanged();
                    }
                });
    }

    /**
     * 删除未完结记录
     * @param ids
     */
    public void deleteUnEndRecord(String ids) {

        // ids is one record id, or several joined by commas, sent as detailId to the delDetails
        // method.
        Map<String, String> params = new HashMap<String, String>();
        params.put("detailId", ids);

        Log.i(TAG, "删除未完结任务-组装参数：" + params);
        String requestParamsString = HttpManager.generateJsonStringArg(params, "appInteractionService.delDetails", false, user.getUserAccount());
        RequestParams requestParams = new RequestParams("jsonString", requestParamsString);

        App.getAsyncHttpClient().post("http://opapp.example/interactedApi/dispatcher",
                requestParams, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        pd.setMessage(getResources().getString(R.string.commom_deleting));
                        pd.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        try {
                            Log.i(TAG, "删除未完结任务-返回报文：" + content);
                            // The reply is checked in two layers: rltFlag must be true, then
                            // rltInfo.status must be success. A missing rltFlag makes getBoolean
                            // throw, which lands in the same catch.
                            JSONObject rootJO = new JSONObject(content);

                            boolean rltFlag = rootJO.getBoolean("rltFlag");
                            if (!rltFlag) {
                                throw new RuntimeException("rltFlag=false");
                            }

                            // On success the steps below run in order. The selection is dropped,
                            // select-all is unchecked (its listener also resets selectList and
                            // redraws), and the list is reloaded so deleted rows disappear.
                            JSONObject jo = rootJO.optJSONObject("rltInfo");
                            String status = jo.optString("status");
                            String statusDesc = jo.optString("statusDesc");
                            if (!"success".equalsIgnoreCase(status)) {
                                throw new RuntimeException(statusDesc);
                            }

                            // 清空已勾选item
                            selectList = new ArrayList<>();
                            // 取消全选
                            selectAllCheckBox.setChecked(false);
                            // 加载数据
                            loadData();

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i(TAG, "删除未完结任务-错误：" + e.getMessage());
                            // Reply errors and network failures both show the delete-failed toast
                            // and leave the list and selection as they were.
                            Toast.makeText(activityContext, getResources().getString(R.string.toast_11), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        Log.i(TAG, "删除未完结任务-错误：" + error.getMessage());
                        Toast.makeText(activityContext, getResources().getString(R.string.toast_11), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Only the dialog is closed here. The list is refreshed by the loadData
                        // call made on success.
                        pd.cancel();
                    }
                });
    }


    /**
     * Draws rows straight from recordList by position. Every row is inflated fresh and convertView
     * is ignored, so visibility changes made for one record never carry over to another row.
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

            View view = null;

            // The row type follows filterShowStyle, and recordList must hold the matching entity
            // type or the cast throws ClassCastException. This is why a style switch empties the
            // list before redrawing.
            if ("list".equals(filterShowStyle)) {
                if(recordList.size()<=0){
                    view=null;
                }else{
                final QuelityProjectEntity entity = (QuelityProjectEntity) recordList.get(position);
                view = activityContext.getLayoutInflater().inflate(R.layout.patrol_record_project_list_item, null);

                TextView descText = (TextView) view.findViewById(R.id.patrol_record_project_list_item_desc_textview);
                TextView dateText = (TextView) view.findViewById(R.id.patrol_record_project_list_item_date_textview);
                TextView typeText = (TextView) view.findViewById(R.id.patrol_record_project_list_item_type_textview);
                TextView statusText = (TextView) view.findViewById(R.id.patrol_record_project_list_item_status_textview);
                TextView categoryText = (TextView) view.findViewById(R.id.patrol_record_project_list_item_category_textview);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.patrol_record_project_list_item_select_checkbox);
                Button deleteButton = (Button) view.findViewById(R.id.patrol_record_project_list_item_delete_button);

                // On the finished tab (filterFinishStatus "Y") the row is read-only and shows its
                // status. Otherwise it is the unfinished tab: the status, type and category texts
                // are hidden, and delete appears only when the signed-in employee id equals the
                // record's patrol person id.
                if (filterFinishStatus.equals("Y")) {
                    checkBox.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                    Log.i("CESHI", UserManager.getUser().getEmployeeId()+"  "+entity.getPatrolPersonId());
                    if (UserManager.getUser().getEmployeeId().equals(entity.getPatrolPersonId())) {
                        deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        deleteButton.setVisibility(View.GONE);
                    }
                    statusText.setVisibility(View.GONE);
                    typeText.setVisibility(View.GONE);
                    categoryText.setVisibility(View.GONE);
                }

                // Texts are set even on hidden views, so the two tabs differ only in which views
                // are visible.
                dateText.setText(getResources().getString(R.string.patrol_record_list_patroldate)+entity.getPatrolStartDate());
                descText.setText(entity.getPatrolDesc());
                typeText.setText(PatrolTypeConst.getPatrolTypeName(entity.getPatrolType()));
                categoryText.setText(getResources().getString(R.string.patrol_record_list_patrolcategory)+entity.getRectifyCategory());
                statusText.setText(StatusConst.getStatusText(entity.getRectifyStatus()));

                // Up to four photos are shown, and each relative path is prefixed with the server
                // host. Example: three paths fill image1 to image3 and hide image4. With no paths,
                // image1 shows notimage and the other three are hidden.
                List<String> tempImageList = new ArrayList<>();
                tempImageList = entity.getPatrolImageURLList();
                ImageView image1 = (ImageView) view.findViewById(R.id.patrol_record_project_list_item_image_1);
                ImageView image2 = (ImageView) view.findViewById(R.id.patrol_record_project_list_item_image_2);
                ImageView image3 = (ImageView) view.findViewById(R.id.patrol_record_project_list_item_image_3);
                ImageView image4 = (ImageView) view.findViewById(R.id.patrol_record_project_list_item_image_4);

                if (tempImageList.size() >= 1) {
                    imageLoader.displayImage("http://opapp.example" + tempImageList.get(0), image1, options);
                    Log.i("Record=:", "http://opapp.example" + tempImageList.get(0));
                } else {
                    image1.setImageResource(R.drawable.notimage);
                }
                if (tempImageList.size() >= 2) {
                    imageLoader.displayImage("http://opapp.example" + tempImageList.get(1), image2, options);
                } else {
                    image2.setVisibility(View.GONE);
                }
                if (tempImageList.size() >= 3) {
                    imageLoader.displayImage("http://opapp.example" + tempImageList.get(2), image3, options);
                } else {
                    image3.setVisibility(View.GONE);
                }
                if (tempImageList.size() >= 4) {
                    imageLoader.displayImage("http://opapp.example" + tempImageList.get(3), image4, options);
                } else {
                    image4.setVisibility(View.GONE);
                }

                // The checkbox state is taken from selectList each time the row is drawn, so
                // select-all appears after notifyListDataSetChanged. It is set before the listener
                // is attached, so setting it here adds or removes nothing.
                if (selectList.contains(entity)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                // Adds or removes this entity in selectList. Removal matches by the entity's
                // equals.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            selectList.add(entity);
                        } else {
                            selectList.remove(entity);
                        }
                    }
                });

                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation first. Only onClickOk deletes, and it sends this
                        // single record's id.
                        CustomDialogManager.show(activityContext,
                                "",
                                getResources().getString(R.string.dialog_6),
                                true,
                                getResources().getString(R.string.dialog_3),
                                getResources().getString(R.string.dialog_12),
                                true,
                                new CustomDialogManager.CustomeDialogSimpleListener() {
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

                // Finished records, patrol type 1, and records by another employee open the
                // read-only detail fragment through HomeTransferFragment. The user's own
                // unfinished records of other types open PatrolUnEndEditActivity with request code
                // 200, and onActivityResult reloads when it returns.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entity is handed over through a static field on App, so it is set
                        // before either screen is opened.
                        App.shareQuelityProjectEntity = entity;
                        if (entity.isEnd() || entity.getPatrolType().equalsIgnoreCase("1") || !UserManager.getUser().getEmployeeId().equals(entity.getPatrolPersonId())) {
                            ((HomeTransferFragment) getActivity().getSupportFragmentManager().findFragmentByTag("Home_Transfer")).replaceFragment("Project_Detail", "Patrol_Record");
                        }
                        else {
                            startActivityForResult(new Intent(activityContext, PatrolUnEndEditActivity.class), 200);
                        }

                    }
                });
            }
            }

            else {
                final QuelityStatisticsEntity entity = (QuelityStatisticsEntity) recordList.get(position);

                view = activityContext.getLayoutInflater().inflate(R.layout.patrol_record_statistics_list_item, null);
                TextView storeName = (TextView) view.findViewById(R.id.patrol_record_statistics_item_storename_textview);
                TextView dateText = (TextView) view.findViewById(R.id.patrol_record_statistics_item_patroldate_textview);
                TextView typeText = (TextView) view.findViewById(R.id.patrol_record_statistics_item_patroltype_textview);
                TextView statisticsText = (TextView) view.findViewById(R.id.patrol_record_statistics_item_statistics_textview);
                TextView endcharText = (TextView) view.findViewById(R.id.patrol_record_statistics_item_statisticsendchar_textview);
                TextView finishedStatusText = (TextView) view.findViewById(R.id.patrol_record_statistics_item_finishedstatus_textview);

                // The finished-status label starts hidden and is shown only for unfinished
                // patrols.
                finishedStatusText.setVisibility(View.GONE);

                storeName.setText(entity.getStoreName());
                dateText.setText(getResources().getString(R.string.patrol_record_list_patroldate)+entity.getPatrolDate());
                // Unfinished rows show only the total issue count, in 0xffff5400. Finished rows
                // show complete/total, in 0xff21a018 when complete is non-empty and the two
                // strings match ignoring case, otherwise in 0xffff5400. Example: complete 3 and
                // total 5 give 3/5 in 0xffff5400; 5 and 5 give 5/5 in 0xff21a018.
                if (!entity.isEnd()) {
                    statisticsText.setText(entity.getPatrolIssueTotalNum());
                    // 未完结
                    finishedStatusText.setVisibility(View.VISIBLE);
                    statisticsText.setTextColor(0xffff5400);
                }
                else {
                    // 已完结
                    statisticsText.setText(entity.getRectifyCompleteNum()+"/"+entity.getPatrolIssueTotalNum());
                    if (!TextUtils.isEmpty(entity.getRectifyCompleteNum()) && entity.getRectifyCompleteNum().equalsIgnoreCase(entity.getPatrolIssueTotalNum())) {
                        statisticsText.setTextColor(0xff21a018);
                    }
                    else {
                        statisticsText.setTextColor(0xffff5400);
                    }

                }
                // 0或1项时用单数
                if ("0".equals(entity.getPatrolIssueTotalNum())||"1".equals(entity.getPatrolIssueTotalNum())) {
                    endcharText.setText(getResources().getString(R.string.commom_item));
                }
                else {
                    endcharText.setText(getResources().getString(R.string.commom_items));
                }
                // The type label uses the same codes as the type filter buttons.
                typeText.setText(PatrolTypeConst.getPatrolTypeName(entity.getPatrolType()));

                // Opening the statistics detail sets requestReLoadData, so the list refetches when
                // this fragment resumes. The entity is handed over through App, like the list
                // rows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestReLoadData = true;
                        App.shareQuelityStatisticsEntity = entity;
                        ((HomeTransferFragment) getActivity().getSupportFragmentManager().findFragmentByTag("Home_Transfer")).replaceFragment("Patrol_Statistics_Detail", "Patrol_Record");
                    }
                });
            }

            return view;
        }
    }

    private RadioGroup dateRadioGroup;       // 筛选日期单选组
    private RadioGroup typeRadioGroup;       // 筛选类型单选组

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the store search. The chosen store only fills the pending store fields
        // and the label, and takes effect on submit. A result without a StoreEntity extra leaves
        // the pending store as it was.
        if (requestCode == 100 && data != null) {
            StoreEntity backStoreEntity = data.getParcelableExtra("StoreEntity");
            if (backStoreEntity != null) {
                tempFilterStoreId = backStoreEntity.getStoreId();
                tempFilterStoreName = backStoreEntity.getStoreName();
                storeTextView.setText(backStoreEntity.getStoreName());
            }
        }

        // Request 200 is the unfinished-record editor. The list reloads whatever the result code,
        // so edits made there appear.
        if (requestCode == 200) {
            // 编辑未完结项目返回
            loadData();
        }
    }

    /**
     * 初始化门店筛选项
     */
    private void initStoreFilter() {
        // Head users pick a store on a separate search screen. isLockDrawer is cleared first so
        // the onStop caused by that screen leaves the drawer unlocked.
        storeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLockDrawer = false;
                startActivityForResult(new Intent(activityContext, SearchStoreActivity.class), 100);
            }
        });

        // Clearing empties only the pending store. The committed store filter still applies until
        // the next submit.
        clearStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storeTextView.setText("");
                tempFilterStoreId = "";
                tempFilterStoreName = "";
            }
        });
    }

    /**
     * 初始化月份Spinner筛选项
     */
    private void initSpinner() {
        monthValues = new ArrayList<>();

        monthValues.add(getResources().getString(R.string.patrol_record_filter_selectmonth));

        // Each month is built from a fresh current date because Calendar.add changes the instance;
        // add also rolls the year. Example in January: months 10, 11 and 12 of the previous year,
        // then 01, 02 and 03 of the current year, each written as YYYY-MM.
        Calendar calendar = Calendar.getInstance();
        for (int i = 3; i >= 1; i--) {
            calendar.setTime(new Date());
            calendar.add(Calendar.MONTH,-i);

            String tempVlaue = calendar.get(Calendar.YEAR) + "-";
            String tempMonth = (calendar.get(Calendar.MONTH)+1) + "";
            tempMonth = (tempMonth.length() == 1) ? "0" + tempMonth : tempMonth;
            tempVlaue += tempMonth;
            Log.i(TAG, "筛选Spinner : " + tempVlaue);
            monthValues.add(tempVlaue);
        }

        // In the current-month entry, both branches produce a two-digit month; only a single digit
        // gets a 0 in front.
        calendar.setTime(new Date());
        String currentMonth = (calendar.get(Calendar.MONTH)+1) + "";
        if (currentMonth.length() == 1) {
            currentMonth = "0"+currentMonth;
            monthValues.add(calendar.get(Calendar.YEAR) + "-" + currentMonth);
            Log.i(TAG, "筛选Spinner : " + calendar.get(Calendar.YEAR) + "-" + currentMonth);
        }
        else {
            monthValues.add(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1));
            Log.i(TAG, "筛选Spinner : " + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1));
        }

        for (int i = 1; i <= 2; i++) {
            calendar.setTime(new Date());
            calendar.add(Calendar.MONTH,i);

            String tempVlaue = calendar.get(Calendar.YEAR) + "-";
            String tempMonth = (calendar.get(Calendar.MONTH)+1) + "";
            tempMonth = (tempMonth.length() == 1) ? "0" + tempMonth : tempMonth;
            tempVlaue += tempMonth;
            Log.i(TAG, "筛选Spinner : " + tempVlaue);
            monthValues.add(tempVlaue);
        }

        // The adapter shows monthValues in order, so a position in the listener is the same index
        // into monthValues.
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(activityContext, R.layout.filter_spinner_display, R.id.txtvwSpinner, monthValues);
        monthAdapter.setDropDownViewResource(R.layout.filter_spinner_dropdown);
        monthSpinner.setAdapter(monthAdapter);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "筛选Spinner" + position + " "+id);
                // Position 0 is the prompt. It cancels month filtering only if month mode was
                // active, so the setSelection(0) calls from the date listener and from
                // onDrawerClosed leave a chosen day, week or month range alone.
                if (position == 0) {
                    if ("detailMonth".equals(tempFilterDate)) {
                        // 未选择月份时，取消按月筛选
                        tempFilterDate = "";
                    }

                    tempFilterMonth = "";
                }
                else {
                    // 选择了具体月份，清除日期radiogroup勾选并按所选月份筛选
                    dateRadioGroup.clearCheck();
                    // The clearCheck just above reports id -1, which the date listener ignores, so
                    // the detailMonth value set here is not overwritten.
                    tempFilterDate = "detailMonth";
                    tempFilterMonth = monthValues.get(position);
                }
                // Saved so onDrawerClosed can put the spinner back on the committed month.
                tempFilterMonthPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Wires the four sort tabs. All of them share one sortType, so each click flips the direction
     * left by the last tab: with DESC, a tap on status gives ASC. Each tab updates its icon, gives
     * itself the active look (white background, 0xff367dbd text) and its partner the opposite,
     * then reloads.
     */
    private void initSortListener() {
        dateSortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("list".equals(filterShowStyle)) {
                    sortBy = "inspect_time";
                }
                else {
                    sortBy = "inspect_time";
                }

                // The date and status tabs belong to the statistics style and send no finish
                // filter.
                filterFinishStatus = "";

                if ("ASC".equals(sortType)) {
                    dateSortImage.setImageResource(R.drawable.common_sort_desc_icon);
                    sortType = "DESC";
                }
                else {
                    dateSortImage.setImageResource(R.drawable.common_sort_asc_icon);
                    sortType = "ASC";
                }
                dateSortView.setBackgroundColor(0xffffffff);
                statusSortView.setBackgroundColor(0xff367dbd);

                dateSortTextView.setTextColor(0xff367dbd);
                statusSortTextView.setTextColor(0xffffffff);

                Log.i("RecordListFragment", sortType);
                loadData();
            }
        });

        endSortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching from the other finish tab empties the list at once, so rows of the old
                // status don't show under the new tab while loading. Tapping the active tab again
                // keeps the rows and only flips the order.
                if(!filterFinishStatus.equals("Y")){
                    recordList.clear();
                    recordListAdapter.notifyDataSetChanged();
                }
                filterFinishStatus = "Y";
                sortBy = "inspect_time";
                if ("ASC".equals(sortType)) {
                    endSortImage.setImageResource(R.drawable.common_sort_desc_icon);
                    sortType = "DESC";
                }
                else {
                    endSortImage.setImageResource(R.drawable.common_sort_asc_icon);
                    sortType = "ASC";
                }
                endSortView.setBackgroundColor(0xffffffff);
                unendSortView.setBackgroundColor(0xff367dbd);

                endSortTextView.setTextColor(0xff367dbd);
                unendSortTextView.setTextColor(0xffffffff);

                Log.i("RecordListFragment", sortType);
                loadData();
            }
        });


        unendSortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the finished tab for "N": it empties only when switching, then shows
                // itself as the active tab.
                if(!filterFinishStatus.equals("N")){
                    recordList.clear();
                    recordListAdapter.notifyDataSetChanged();
                }
                filterFinishStatus = "N";
                sortBy = "inspect_time";
                if ("ASC".equals(sortType)) {
                    unendSortImage.setImageResource(R.drawable.common_sort_desc_icon);
                    sortType = "DESC";
                }
                else {
                    unendSortImage.setImageResource(R.drawable.common_sort_asc_icon);
                    sortType = "ASC";
                }
                endSortView.setBackgroundColor(0xff367dbd);
                unendSortView.setBackgroundColor(0xffffffff);

                endSortTextView.setTextColor(0xffffffff);
                unendSortTextView.setTextColor(0xff367dbd);

                Log.i("RecordListFragment", sortType);
                loadData();
            }
        });


        statusSortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status tab sorts by link_status in either style.
                if ("list".equals(filterShowStyle)) {
                    sortBy = "link_status";
                }
                else {
                    sortBy = "link_status";
                }

                filterFinishStatus = "";

                if ("ASC".equals(sortType)) {
                    statusSortImage.setImageResource(R.drawable.common_sort_desc_icon);
                    sortType = "DESC";
                }
                else {
                    statusSortImage.setImageResource(R.drawable.common_sort_asc_icon);
                    sortType = "ASC";
                }
                dateSortView.setBackgroundColor(0xff367dbd);
                statusSortView.setBackgroundColor(0xffffffff);

                dateSortTextView.setTextColor(0xffffffff);
                statusSortTextView.setTextColor(0xff367dbd);

                Log.i("RecordListFragment", sortType);
                loadData();
            }
        });
    }

    private void initFilterListener() {
        // Head users choose any store through search; other users choose from the stores loaded in
        // onCreate.
        if ("Y".equalsIgnoreCase(user.getIsHead())) {
            searchStoreLayout.setVisibility(View.VISIBLE);
            selectStoreListLayout.setVisibility(View.GONE);
        }
        else {
            searchStoreLayout.setVisibility(View.GONE);
            selectStoreListLayout.setVisibility(View.VISIBLE);//选择门店（综合查询管辖组织门店）
        }

        // 全部门店的选项事件
        allStoreRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Choosing all stores clears the pending store id; the pending name is left
                // unchanged.
                if (isChecked) {
                    tempFilterStoreId = "";
                }
            }
        });

        // 循环添加门店到筛选面板
        for (int i = 0; i < selectStoreList.size(); i++) {

            // Each store gets a radio button whose id is its index in selectStoreList, which the
            // listener uses to look the store back up. Example: the third store gets id 2 and maps
            // to selectStoreList.get(2).
            LinearLayout storeItem = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.filter_selectstorelist_item, null);
            RadioButton radioButton = (RadioButton) storeItem.findViewWithTag("radiobutton");
            radioButton.setId(i);
            radioButton.setText(selectStoreList.get(i).getStoreName());
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        tempFilterStoreId = selectStoreList.get(buttonView.getId()).getStoreId();
                    }
                }
            });

            // The button is taken out of its inflated wrapper because a view can have only one
            // parent. Putting it directly into the RadioGroup lets the group keep a single button
            // checked.
            storeItem.removeView(radioButton);
            selectStoreRadioGroup.addView(radioButton);

            // 添加分割线
            if (i != selectStoreList.size() - 1) {
                // A one-pixel line goes between buttons, but not after the last one.
                View view = new View(activityContext);
                view.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                view.setBackgroundColor(0xffe3e3e3);
                selectStoreRadioGroup.addView(view);
            }
        }

        // The project button means "list" and the statistics button means "number". Any other id,
        // such as one reported by clearCheck, leaves the pending style alone.
        showStyleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.basic_project_filter_showStyle_project_radiobutton:
                        tempFilterShowStyle = "list";
                        break;
                    case R.id.basic_project_filter_showStyle_statistics_radiobutton:
                        tempFilterShowStyle = "number";
                        break;
                }
            }
        });

        // 筛选日期的radiogroup事件
        dateRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Acts only when a real button became checked. clearCheck reports -1, which finds
                // no view, so clearing the group keeps the pending date.
                if (group.findViewById(checkedId) != null && ((RadioButton) group.findViewById(checkedId)).isChecked()) {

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

                    // Choosing a range resets the spinner to its prompt and drops the month.
                    // tempFilterDate is already set by then, so the prompt's callback does not
                    // clear it.
                    monthSpinner.setSelection(0);
                    tempFilterMonth = "";
                }
            }
        });

        // 筛选类型的radiogroup事件
        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The -1 reported by clearCheck passes this check but matches no case, so
                // tempFilterPatrolType stays as it was.
                if (group.findViewById(checkedId) == null || ((RadioButton)group.findViewById(checkedId)).isChecked()) {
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
        });

        // 筛选面板提交事件
        filterSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commit point: every pending choice becomes part of the filter that loadData
                // sends.
                filterDate = tempFilterDate;
                filterMonth = tempFilterMonth;
                filterMonthPosition = tempFilterMonthPosition;
                filterPatrolType = tempFilterPatrolType;
                filterStoreId = tempFilterStoreId;
                filterStoreName = tempFilterStoreName;
                filterShowStyle = tempFilterShowStyle;
                // Closing triggers onDrawerClosed, which rebuilds the widgets from the values just
                // committed.
                drawerLayout.closeDrawer(Gravity.END);
                // A style change must empty the list before the adapter redraws, because the old
                // rows hold the other entity type. List style shows the finished and unfinished
                // tabs with finished active ("Y"). Statistics style shows the date and status tabs
                // with date active and no finish filter. sortBy goes back to inspect_time, and the
                // icon shows sortType without flipping it.
                if(!lastShowStyle.equals(filterShowStyle)){
                    recordList.clear();
                    recordListAdapter.notifyDataSetChanged();
                    if("list".equals(filterShowStyle)){
                        dateSortView.setVisibility(View.GONE);
                        statusSortView.setVisibility(View.GONE);
                        endSortView.setVisibility(View.VISIBLE);
                        unendSortView.setVisibility(View.VISIBLE);
                        endSortView.setBackgroundColor(0xffffffff);
                        unendSortView.setBackgroundColor(0xff367dbd);
                        endSortTextView.setTextColor(0xff367dbd);
                        unendSortTextView.setTextColor(0xffffffff);
                        sortBy = "inspect_time";
                        filterFinishStatus = "Y";

                        if ("ASC".equals(sortType)) {
                            endSortImage.setImageResource(R.drawable.common_sort_asc_icon);
                        }
                        else {
                            endSortImage.setImageResource(R.drawable.common_sort_desc_icon);
                        }
                    }else{
                        dateSortView.setVisibility(View.VISIBLE);
                        statusSortView.setVisibility(View.VISIBLE);
                        endSortView.setVisibility(View.GONE);
                        unendSortView.setVisibility(View.GONE);
                        dateSortView.setBackgroundColor(0xffffffff);
                        statusSortView.setBackgroundColor(0xff367dbd);
                        dateSortTextView.setTextColor(0xff367dbd);
                        statusSortTextView.setTextColor(0xffffffff);
                        sortBy = "inspect_time";
                        filterFinishStatus = "";

                        if ("ASC".equals(sortType)) {
                            dateSortImage.setImageResource(R.drawable.common_sort_asc_icon);
                        }
                        else {
                            dateSortImage.setImageResource(R.drawable.common_sort_desc_icon);
                        }
                    }
                }
                lastShowStyle = filterShowStyle;
                // Reloads even when nothing changed, so submit also works as a refresh.
                loadData();
            }
        });
    }

    // 侧边筛选栏监听
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    /**
     * Puts every drawer widget back to the committed filter, whether the drawer closed by submit
     * or by a swipe. Checking buttons fires their listeners, which rewrite the temp fields to
     * match. The date and type groups are cleared first so no stale check remains. With filterDate
     * detailMonth no date button is checked, and the spinner restore brings month mode back.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        Log.i(TAG, "筛选：筛选窗口close");
        // 恢复filter上次的选择条件
        if ("list".equals(filterShowStyle)) {
            showStyleProjectRadioButton.setChecked(true);
        }
        else {
            showStyleStatisticsRadioButton.setChecked(true);
        }
        dateRadioGroup.clearCheck(); // 清空日期radiogroup已有选择条件
        if ("today".equals(filterDate)) {
            dayRadioButton.setChecked(true);
        } else if ("week".equals(filterDate)) {
            weekRadioButton.setChecked(true);
        } else if ("month".equals(filterDate)) {
            monthRadioButton.setChecked(true);
        }

        typeRadioGroup.clearCheck();   // 清空类型radiogroup已有选择条件
        if ("0".equals(filterPatrolType)) {
            allTypeRadioButton.setChecked(true);
        } else if ("2".equals(filterPatrolType)) {
            monthTypeRadioButton.setChecked(true);
        } else if ("1".equals(filterPatrolType)) {
            linshiTypeRadioButton.setChecked(true);
        } else if ("3".equals(filterPatrolType)) {
            yearTypeRadioButton.setChecked(true);
        }

        // The label shows the committed name for every user. Only head users get their pending
        // store id and name reset; the store radio group is not touched.
        storeTextView.setText(filterStoreName);
        if ("Y".equalsIgnoreCase(user.getIsHead())) {
            tempFilterStoreId = filterStoreId;
            tempFilterStoreName = filterStoreName;
        }

        // Runs last. The spinner reports the selection later, and any position other than 0 sets
        // tempFilterDate back to detailMonth.
        monthSpinner.setSelection(filterMonthPosition);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onDestroy() {
        filterPatrolType = "0";  //每次记录页面生命周期结束，重置为“全部巡检”
        super.onDestroy();
    }

    /**
     * 初始化未完结项目操作按钮
     */
    public void initUnEndOperate() {
        // 全选操作
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, every loaded record is selected by pointing selectList at
                // recordList; when unchecked, the selection starts empty. Both cases redraw the
                // rows so their checkboxes follow selectList.
                if (isChecked) {
                    selectList = recordList;
                    notifyListDataSetChanged();
                }
                else {
                    selectList = new ArrayList<>();
                    notifyListDataSetChanged();
                }
            }
        });

        // 删除操作-确认是否删除
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, a hint is shown and no request is sent.
                if (selectList.size() <= 0) {
                    Toast.makeText(activityContext, getResources().getString(R.string.toast_7), Toast.LENGTH_SHORT).show();
                    return;
                }

                CustomDialogManager.show(activityContext,
                        "",
                        getResources().getString(R.string.dialog_6),
                        true,
                        getResources().getString(R.string.dialog_3),
                        getResources().getString(R.string.dialog_12),
                        true,
                        new CustomDialogManager.CustomeDialogSimpleListener() {
                            @Override
                            public void onClickOk() {
                                // Ids are joined with commas and no trailing comma. Example: ids
                                // 11, 12 and 13 give "11,12,13"; a single id is sent as it is.
                                String ids = "";
                                for (int i = 0; i < selectList.size(); i++) {
                                    if (i == selectList.size() - 1) {
                                        ids += selectList.get(i).getId();
                                    }
                                    else {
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
        });
    }
}
