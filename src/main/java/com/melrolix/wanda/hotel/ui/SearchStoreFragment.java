/*
 * Lets the user pick a hotel store, first by working out a province and then listing the stores in
 * it. A province comes from the saved "last_loc_*" preferences, from a one-shot location fix, or
 * from a tap in the province grid; each route ends in startSearchKeyWord with a province code.
 * That method posts the province and keyword to the remote dispatcher and fills resultList. It
 * falls back to loadFromLocalDatabase when offline, on failure, on a false rltFlag, on an
 * unparsable reply or on an empty hotel list. A tapped store is either returned to the calling
 * activity or stored in App for PatrolOperateActivity, depending on the "from" argument.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.entity.ProvinceEntity;
import com.melrolix.wanda.hotel.entity.QuelityProjectEntity;
import com.melrolix.wanda.hotel.entity.StoreEntity;
import com.melrolix.wanda.hotel.entity.User;
import com.melrolix.wanda.hotel.manager.HttpManager;
import com.melrolix.wanda.hotel.manager.StoreManager;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.ui.view.CustomDialogManager;
import com.melrolix.wanda.hotel.ui.view.CustomePorgressDialog;
import com.melrolix.wanda.hotel.utils.SharePreferenceUtil;
import com.melrolix.wanda.hotel.utils.SystemServiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchStoreFragment extends Fragment implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * Shared by the network and local paths: the network reply clears and refills this list, while
     * the local query replaces it outright. ResultAdapter reads the field on every call, so it
     * always sees the current list.
     */
    private List<StoreEntity> resultList;
    private ResultAdapter resultAdapter;

    /**
     * Shown instead of resultAdapter when the local query finds nothing; it always reports one
     * placeholder row.
     */
    private NullResultAdapter nullResultAdapter;

    /**
     * Replaced with the stored provinces in onActivityCreated; ProvinceAdapter reads the field, so
     * the new list is picked up.
     */
    private List<ProvinceEntity> provinceList;
    private ProvinceAdapter provinceAdapter;

    private StoreManager storeManager;

    private ProgressDialog pd;

    private Activity activityContext;

    /**
     * Taken from the "from" argument; it sets patrolType and decides what a row tap and the back
     * button do.
     */
    private String from = ""; //启动来源

    private ListView resultListView;
    private GridView provinceGridView;

    private LinearLayout progressLayout;
    private LinearLayout locationLayout;
    private LinearLayout reLocLayout;

    private EditText keywordEditText;
    private TextView locationResultText;
    private TextView changeProvinceText;
    private TextView titleText;

    private ImageButton searchButton;
    private ImageButton clearButton;
    private ImageButton backButton;

    /**
     * "1", "2" or "3" for the three patrol entries and empty otherwise; a non-empty value sends a
     * row tap to PatrolOperateActivity.
     */
    private String patrolType = ""; //参数
    private SharePreferenceUtil preference;
    private User user;

    /**
     * Holds the inflated view so that returning from the back stack reuses it, together with every
     * widget field and listener bound to it.
     */
    private View fragmentCacheView;
    /**
     * Set after the first onActivityCreated, so the location and search run only once per fragment
     * instance, not each time the view is shown again.
     */
    private boolean isReCreateView = false;

    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activityContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preference = App.getSharePreferenceUtil();

        // getArguments is dereferenced directly, so the fragment must be created with an arguments
        // bundle; a missing "from" key becomes "".
        from = getArguments().getString("from", "");

        // 巡检跳转进入定位界面
        if (from.equals("Patrol_LJ")) patrolType = "1";
        else if (from.equals("Patrol_YJ")) patrolType = "2";
        else if (from.equals("Patrol_NJ")) patrolType = "3";
        else patrolType = "";

        // The listener is registered once here; the client is started only by startLocation and
        // stopped in onStop and onDestroy.
        mLocationClient = new LocationClient(activityContext);
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        storeManager = new StoreManager(activityContext);

        // Shown from the request's onStart and cancelled in onFinish; the user can still dismiss
        // it with back, but not by touching outside.
        pd = new CustomePorgressDialog(activityContext);
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);

        // The account of this user is sent with every search, so a logged-in user is a
        // precondition of startSearchKeyWord.
        user = UserManager.getUser();

        resultList = new ArrayList<StoreEntity>();
        resultAdapter = new ResultAdapter();
        nullResultAdapter = new NullResultAdapter();
        provinceList = new ArrayList<ProvinceEntity>();
        provinceAdapter = new ProvinceAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");

        View v;

        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned again.
        if (fragmentCacheView != null) {
            Log.i(TAG, "onCreateView--直接返回缓存View");
            ViewGroup vp = (ViewGroup) fragmentCacheView.getParent();
            if (vp != null)
                vp.removeView(fragmentCacheView);
            v = fragmentCacheView;
        } else {
            Log.i(TAG, "onCreateView--重新创建View");
            v = inflater.inflate(R.layout.search_store2, container, false);

            titleText = (TextView) v.findViewById(R.id.common_title_textview);
            titleText.setText(getResources().getString(R.string.search_hotel_title));

            backButton = (ImageButton) v.findViewById(R.id.common_back_button);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);

            resultListView = (ListView) v.findViewById(R.id.search_store_result_listview);
            // The initial state is the result list visible and the province grid hidden;
            // changeProvinceText swaps them and a grid tap swaps them back.
            resultListView.setVisibility(View.VISIBLE);
            provinceGridView = (GridView) v.findViewById(R.id.search_store_province_girdview);
            provinceGridView.setVisibility(View.GONE);

            keywordEditText = (EditText) v.findViewById(R.id.search_store_keyword_edittext);
            searchButton = (ImageButton) v.findViewById(R.id.search_store_search_button);
            searchButton.setOnClickListener(this);
            clearButton = (ImageButton) v.findViewById(R.id.search_store_clear_button);
            clearButton.setOnClickListener(this);

            progressLayout = (LinearLayout) v.findViewById(R.id.search_store_location_progress);

            locationLayout = (LinearLayout) v.findViewById(R.id.search_store_location_layout);
            locationResultText = (TextView) v.findViewById(R.id.search_store_location_result_text);
            changeProvinceText = (TextView) v.findViewById(R.id.search_store_location_changeprovince_textview);
            reLocLayout = (LinearLayout) v.findViewById(R.id.search_store_relocation_layout);

            resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // getCurrentFocus can be null when nothing has focus; the resulting exception
                    // is caught so that the tap is still handled.
                    try {
                        ((InputMethodManager) activityContext
                                .getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                activityContext.getCurrentFocus()
                                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Indexes resultList directly, which only holds while resultAdapter is
                    // attached; when the placeholder adapter is shown, the touch listener consumes
                    // touches, so no tap reaches here with an empty list.
                    StoreEntity storeEntity = resultList.get(position);

                    // 入口一：从巡检记录->筛选酒店 跳转来的
                    if (from.equals("SearchStoreFromRecordFilter")) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("StoreEntity", storeEntity);
                        SearchStoreFragment.this.getActivity().setResult(Activity.RESULT_CANCELED, resultIntent);
                        SearchStoreFragment.this.getActivity().finish();
                    }
                    //入口二：从拍照巡检公告列表页跳转过来
                    else if (!TextUtils.isEmpty(patrolType)) {
                        QuelityProjectEntity qpEntity = new QuelityProjectEntity();
                        qpEntity.setStroeId(storeEntity.getStoreId());
                        qpEntity.setStoreName(storeEntity.getStoreName());
                        qpEntity.setPatrolType(patrolType);
                        // The store id, name and patrol type are handed over through the static
                        // App.sharePatrolTaskEntity; the intent itself carries only the "from"
                        // extra.
                        App.sharePatrolTaskEntity = qpEntity;

                        Intent intent = new Intent(activityContext, PatrolOperateActivity.class);
                        intent.putExtra("from", "PatrolTaskListActivity");
                        startActivity(intent);
                    }
                    //入口三：其他入口
                    else
                        Toast.makeText(activityContext, getResources().getString(R.string.toast_32), Toast.LENGTH_LONG).show();
                }
            });

            reLocLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the three saved keys makes startLocation take the locate branch
                    // instead of reusing the last province.
                    preference.remove("last_loc_provinceName");
                    preference.remove("last_loc_provinceNameEN");
                    preference.remove("last_loc_provinceCode");
                    startLocation();
                }
            });

            changeProvinceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the relocate and change controls along with the results, so only the
                    // grid is left until a province is tapped.
                    changeProvinceText.setVisibility(View.GONE);
                    reLocLayout.setVisibility(View.GONE);
                    provinceGridView.setVisibility(View.VISIBLE);
                    resultListView.setVisibility(View.GONE);
                }
            });

            fragmentCacheView = v;
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs again whenever the cached view is reattached, so the adapters are rebound each
        // time; only the location start is guarded.
        resultListView.setAdapter(resultAdapter);

        // The list is reloaded from the store manager before the adapter is attached, so the grid
        // shows the stored provinces.
        provinceList = storeManager.getAllProvince();
        provinceGridView.setAdapter(provinceAdapter);
        provinceAdapter.notifyDataSetChanged();

        if (isReCreateView)
            Log.i(TAG, "onActivityCreated已被阻止重新执行 直接返回...");
        else {
            isReCreateView = true;
            startLocation();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // A fix still pending when the fragment leaves the screen is abandoned; the client is not
        // restarted automatically on return.
        mLocationClient.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLocationClient.stop();//未启动即被移除时也停止定位
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_button:
                // The filter entry gets its own activity, so that activity is closed; the other
                // entries pop this fragment off the back stack.
                if (from.equals("SearchStoreFromRecordFilter"))
                    getActivity().finish();
                else
                    getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.search_store_clear_button:
                keywordEditText.setText("");
                break;
            case R.id.search_store_search_button:
                // An empty province code searches the keyword without the located or chosen
                // province.
                startSearchKeyWord("");
                break;
            default:
                break;
        }
    }


    /**
     * 按关键字搜索酒店
     *
     * @param province 省份CODE 可为空字符、不可为空
     */
    private void startSearchKeyWord(final String province) {
        // Read before the request and captured as final, so that every fallback queries the local
        // data with the same keyword.
        final String keyword = keywordEditText.getText().toString();

        try {
            ((InputMethodManager) activityContext
                    .getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    activityContext.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a network the search goes straight to the local data and shows no progress
        // dialog.
        if (!SystemServiceUtils.netIsAvailable()) {
            loadFromLocalDatabase(province, keyword);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("provinceCode", province);
            params.put("hotelName", keyword);
            // The parameters are wrapped with the service method name and the user's account into
            // one JSON string, which is posted as the "jsonString" form field.
            String requestParamsString = HttpManager.generateJsonStringArg(params, "appInteractionService.getPassivityStoreByUserId", false, user.getUserAccount());
            RequestParams requestParams = new RequestParams("jsonString", requestParamsString);
            App.getAsyncHttpClient().post("https://opapp.example/interactedApi/dispatcher", requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    pd.setMessage(getResources().getString(R.string.commom_searching));
                    pd.show();
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.i(TAG, "搜索门店:返回报文=" + content);

                    try {
                        JSONObject jo = new JSONObject(content);
                        boolean rltFlag = jo.getBoolean("rltFlag");
                        // A false rltFlag, missing keys or an empty "hotelList" all fall through
                        // to the local query below.
                        if (rltFlag) {
                            JSONObject join = jo.getJSONObject("rltInfo");
                            JSONArray ja = join.getJSONArray("hotelList");
                            resultList.clear();
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject object = ja.getJSONObject(i);
                                StoreEntity entity = new StoreEntity();
                                entity.setStoreId(object.getString("orgId"));
                                // The "Language" preference decides the display name: enName for
                                // "en" in any case, shortName otherwise.
                                if ("en".equalsIgnoreCase(App.getSharePreferenceUtil().getString("Language"))) {
                                    entity.setStoreName(object.getString("enName"));
                                } else {
                                    entity.setStoreName(object.getString("shortName"));
                                }
                                resultList.add(entity);
                            }
                            if (resultList.size() > 0) {
                                // A listener returning false lets the list handle touches normally
                                // again, undoing the blocking listener set when the placeholder
                                // was shown.
                                resultListView.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        return false;
                                    }
                                });
                                resultListView.setAdapter(resultAdapter);
                                resultAdapter.notifyDataSetChanged();
                                // Returning here is the only way to skip the local fallback after
                                // a response.
                                return;//如数据拿到的数据就退出
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "搜索门店:失败=" + e.getMessage());
                    }
                    // Also reached after a partial parse: resultList may already hold some
                    // entries, but the local query replaces it.
                    loadFromLocalDatabase(province, keyword); //执行到这里说明有问题，改用本地数据
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    error.printStackTrace();
                    Log.e(TAG, "搜索门店:失败=" + error.getMessage());
                    // A transport failure is treated like an empty answer and falls back to local
                    // data.
                    loadFromLocalDatabase(province, keyword); //执行到这里说明有问题，改用本地数据
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after both success and failure, so the dialog is closed whichever
                    // branch was taken.
                    pd.cancel();
                }

            });
        }
    }


    /**
     * 从本地数据库查询门店，无结果时显示无数据提示
     */
    private void loadFromLocalDatabase(String province, String key) {
        // Reassigns the shared list, so a later network reply clears this list rather than the
        // earlier one.
        resultList = storeManager.getStore(province, key);
        if (resultList.size() > 0) {
            resultListView.setAdapter(resultAdapter);
            resultListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        } else {
            // With no rows, the placeholder adapter shows "no data", and a listener returning true
            // swallows every touch, so the row cannot be clicked.
            resultListView.setAdapter(nullResultAdapter);
            resultListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        // Notifies resultAdapter even when the placeholder adapter is attached; the next
        // setAdapter redraws from the current list.
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * 默认启动时定位，若没定位信息则开始定位并调用搜索门店操作
     */
    private void startLocation() {
        //1、 获取上次定位到的省份信息，如无则开始定位
        if (!TextUtils.isEmpty(preference.getString("last_loc_provinceName"))) {
            locationLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            if("en".equalsIgnoreCase(App.getSharePreferenceUtil().getString("Language"))) {
                locationResultText.setText(preference.getString("last_loc_provinceNameEN"));
            } else {
                locationResultText.setText(preference.getString("last_loc_provinceName"));
            }
            startSearchKeyWord(preference.getString("last_loc_provinceCode"));
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            locationLayout.setVisibility(View.GONE);
            // Only the GPS provider is checked; the dialog merely offers the location settings
            // screen, and location starts either way below.
            if (!checkGPS())
                CustomDialogManager.show(activityContext, "", getResources().getString(R.string.dialog_19), true,
                        getResources().getString(R.string.dialog_3), getResources().getString(R.string.dialog_2), false,
                        new CustomDialogManager.CustomeDialogSimpleListener() {
                            @Override
                            public void onClickOk() {
                                Intent intent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }

                            @Override
                            public void onClickCancel() {
                            }
                        }
                );
            //开始定位并自动调用查询下面店面
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationMode.Hight_Accuracy);//设置定位模式为高精度
            option.setCoorType("bd09ll");//设置返回的定位结果坐标系为bd09ll
            // A span of 0 asks for a single fix, so onReceiveLocation fires once per start.
            option.setScanSpan(0);//仅定位一次
            option.setIsNeedAddress(true);//需要地址信息
            option.setOpenGps(true);//使用gps
            mLocationClient.setLocOption(option);
            mLocationClient.start();//开启定位SDK
        }
    }

    /**
     * Saves the province and searches only when the fix names a province that the store manager
     * can match to a stored ProvinceEntity; otherwise no search runs and the list keeps its
     * previous contents.
     */
    private void getLocationInfo(BDLocation location) {
        if (location != null) {
            //根据省份名称获取CODE
            String locProvince = location.getProvince();
            Log.i(TAG, "定位信息：" + locProvince);
            if (!TextUtils.isEmpty(locProvince)) {
                ProvinceEntity provinceEntity = storeManager.getProvinceInfoByName(locProvince);
                if (provinceEntity != null) {
                    //获取数据后保存为最后一次定位
                    preference.putString("last_loc_provinceCode", provinceEntity.getProvinceCode());
                    preference.putString("last_loc_provinceName", provinceEntity.getProvinceName());
                    preference.putString("last_loc_provinceNameEN", provinceEntity.getProvinceNameEN());
                    //根据CODE查询门店数据
                    startSearchKeyWord(provinceEntity.getProvinceCode());
                }
            }
        }

        // The progress area is replaced whatever the outcome, so a failed fix cannot leave the
        // spinner showing.
        progressLayout.setVisibility(View.GONE);
        locationLayout.setVisibility(View.VISIBLE);
        // After the relocate button clears the keys, a fix that cannot be matched leaves them
        // empty, so the "unknown" text is shown.
        if (TextUtils.isEmpty(preference.getString("last_loc_provinceName")))
            locationResultText.setText(getResources().getString(R.string.search_hotel_unknown));
        else
            if ("en".equalsIgnoreCase(App.getSharePreferenceUtil().getString("Language"))) {
                locationResultText.setText(preference.getString("last_loc_provinceNameEN"));
            } else {
                locationResultText.setText(preference.getString("last_loc_provinceName"));
            }

    }


    /**
     * Inflates a fresh row on every call without reusing convertView, and getItem and getItemId
     * return placeholders, so taps are resolved by position in resultList.
     */
    class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return resultList.size();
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
            final StoreEntity entity = resultList.get(position);
            LinearLayout itemLayout = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.search_store_item, null);
            // Even and odd positions get two different backgrounds, giving alternating row
            // shading.
            if (position % 2 == 0) {
                itemLayout.setBackgroundColor(0xffecf0f1);
            } else {
                itemLayout.setBackgroundColor(0xffffffff);
            }
            TextView textView = (TextView) itemLayout.findViewById(R.id.search_store_item_text);
            textView.setText(entity.getStoreName());
            return itemLayout;
        }
    }

    /**
     * Always one row, with text from common_nodata; it has no data source of its own.
     */
    class NullResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 1;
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
            LinearLayout itemLayout = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.search_standard_item, null);
            itemLayout.setBackgroundColor(0xffecf0f1);
            TextView textView = (TextView) itemLayout.findViewById(R.id.search_standard_item_text2);
            textView.setText(getResources().getString(R.string.common_nodata));
            return itemLayout;
        }
    }

    /**
     * Each cell carries its own click handler, so the grid needs no item-click listener.
     */
    class ProvinceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return provinceList.size();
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
            final ProvinceEntity entity = provinceList.get(position);
            LinearLayout itemLayout = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.search_provice_item, null);
            TextView tx = (TextView) itemLayout.findViewById(R.id.search_province_item_text);
            tx.setText(entity.getProvinceName());
            // Stores the choice under the same three keys as a location fix, so a later
            // startLocation reuses it. The header always shows getProvinceName, whatever the
            // Language preference.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preference.putString("last_loc_provinceCode", entity.getProvinceCode());
                    preference.putString("last_loc_provinceName", entity.getProvinceName());
                    preference.putString("last_loc_provinceNameEN", entity.getProvinceNameEN());
                    locationResultText.setText(entity.getProvinceName());//顶部那个
                    changeProvinceText.setVisibility(View.VISIBLE);
                    reLocLayout.setVisibility(View.VISIBLE);
                    provinceGridView.setVisibility(View.GONE);
                    resultListView.setVisibility(View.VISIBLE);
                    startSearchKeyWord(entity.getProvinceCode());
                }
            });
            return itemLayout;
        }
    }

    /**
     * 实现实位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Hands the fix to the fragment; getLocationInfo also accepts a null location and then
            // only updates the header.
            getLocationInfo(location);
        }

    }

    /**
     * 检测GPS开启
     */
    private boolean checkGPS() {
        // Only the GPS provider counts, so network-based location being on still returns false.
        LocationManager locationManager = (LocationManager)
                activityContext.getSystemService(Context.LOCATION_SERVICE);

        // 获取GPS信息
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }

}
