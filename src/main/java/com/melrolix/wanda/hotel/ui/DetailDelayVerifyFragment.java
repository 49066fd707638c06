/*
 * Shows the read-only detail of one delay request that has already been checked. onCreate reads
 * the list row passed in under "entity". onActivityCreated then sends two independent POSTs to the
 * dispatcher. One fetches the full delay detail, which fills `entity`, the photo list and every
 * label through setUI. The other fetches the number of delay applications and appends it to its
 * label. The photo grid reads the shared photoList through PhotoAdapter, and tapping a cell opens
 * DetailPhotoZoom with the whole list and the tapped index.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.melrolix.wanda.hotel.consts.StatusConst;
import com.melrolix.wanda.hotel.entity.DelayCheckEntity;
import com.melrolix.wanda.hotel.entity.DelayCheckedListEntity;
import com.melrolix.wanda.hotel.manager.DelayCheckListManager;
import com.melrolix.wanda.hotel.manager.HttpManager;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.ui.view.CustomePorgressDialog;
import com.melrolix.wanda.hotel.ui.view.MeasureGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DetailDelayVerifyFragment extends Fragment {

    private ImageView iv_back;
    private TextView tv_title;

    private final String TAG ="DetailDelayVerify";

    /**
     * Row handed in by the caller. It supplies the rectify and record ids for both requests and
     * the applicant name shown in setUI.
     */
    private DelayCheckedListEntity hasCheckedEntity;
    /**
     * Full detail parsed from the server. It stays null until loadDetailData succeeds, so setUI
     * may only run after that point.
     */
    private DelayCheckEntity entity;
    private CustomePorgressDialog pd;
    /**
     * Host activity stored in onAttach. It is the context for the progress dialog, the toasts,
     * cell inflation and the zoom intent.
     */
    private Activity activityContext;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private PhotoAdapter adapter;

    private LinearLayout linearLayout;


    private TextView patrolStoreTextView, patrolDescTextView, patrolCategoryTextView, patrolStandardTextView, rectifyDateTextView,
            patrolDateTextView,rectifyPersonTextView, patrolTypeTextView, rectifyStatusTextView,utileDateTextView,applayNumTextView,
    submitDateTextView, rectifyDescTextView, verifyTime, verifyStatus, verifyReason;

    private MeasureGridView gridview;

    /**
     * Relative image paths split from entity.getImgNames(). The grid adapter and the zoom screen
     * share this list. It starts empty and only grows in setUI.
     */
    private List<String> photoList;


    @Override
    public void onAttach(Activity activity) {
        // onAttach runs before onCreate, so the context is already set when the progress dialog is
        // built there.
        this.activityContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        // Shows placeholders while loading and on an empty path or failure; images are cached on
        // disk and turned according to their EXIF data.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageloading)
                .showImageForEmptyUri(R.drawable.notimage)
                .showImageOnFail(R.drawable.notimage)
                .cacheOnDisk(true).considerExifParams(true).build();
        // The fragment must be created with arguments holding a DelayCheckedListEntity under
        // "entity". The next line dereferences it, so a missing entry throws here.
        hasCheckedEntity = (DelayCheckedListEntity)getArguments().getSerializable("entity");
        Log.i(TAG,"延期审核已通过"+ hasCheckedEntity.toString());

        photoList = new ArrayList<>();
        adapter = new PhotoAdapter();

        // The dialog can't be dismissed by the user. loadDetailData shows it in onStart and closes
        // it in onFinish.
        pd = new CustomePorgressDialog(activityContext);
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_detail_check_applay_for_delay, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        // The response comes back in a later callback, so the grid already has its adapter when
        // setUI fills photoList and notifyDataSetChanged is called.
        loadDetailData();

        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activityContext, DetailPhotoZoom.class);
                // The raw cast suits putStringArrayListExtra, which needs an ArrayList. photoList
                // is always the ArrayList created in onCreate.
                intent.putStringArrayListExtra("photoList", (ArrayList)photoList);
                // Position is the photo index. With no photos, the single placeholder cell sends
                // position 0 together with an empty list.
                intent.putExtra("position",position);
                startActivity(intent);
            }
        });
        loadApplayNum();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Asks the getDelayCount service for the number of delay applications on this rectify id. When
     * rltFlag is true, it reads rltInfo.delayNum and appends it to the prefix set in initView. Any
     * parse error is only printed, which leaves the bare prefix. No progress dialog is shown for
     * this request.
     */
    private void loadApplayNum(){
        Map<String,String> params = new HashMap<String,String>();
        params.put("rectifyID",hasCheckedEntity.getRectifyId());

        String requestParamsString = HttpManager.generateJsonStringArg(params, "appDelayInspectService.getDelayCount", false, UserManager.getUser().getUserAccount());
        RequestParams requestParams = new RequestParams("jsonString", requestParamsString);
        App.getAsyncHttpClient().post("https://app.service.example/interactedApi/dispatcher", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    Log.i("CESHI","已经申请延期次数："+ content);
                JSONObject jo = new JSONObject(content);
                // optBoolean gives false when the key is missing, so such a response leaves the
                // label untouched.
                boolean rltFlag = jo.optBoolean("rltFlag");
                if (rltFlag) {
                    // For example, {"rltFlag":true,"rltInfo":{"delayNum":"2"}} produces the prefix
                    // followed by "2". A missing rltInfo or delayNum ends in the catch below.
                    String delyaNum = jo.optJSONObject("rltInfo").getString("delayNum");
                    applayNumTextView.setText(getResources().getString(R.string.delay_verify_detail_delaynums)
                            + delyaNum);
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
     * Looks up every view in the inflated layout. It must run before onActivityCreated uses
     * iv_back and gridview, and before any response callback writes labels.
     */
    private void initView(View v){

        gridview = (MeasureGridView)v.findViewById(R.id.project_detail_gridview);

        tv_title = (TextView)v.findViewById(R.id.common_title_textview);
        iv_back = (ImageView)v.findViewById(R.id.common_back_button);

        linearLayout = (LinearLayout)v.findViewById(R.id.summitlayout);
        // The submit area is hidden because this screen only displays a finished check.
        linearLayout.setVisibility(View.GONE);


        iv_back.setVisibility(View.VISIBLE);

        patrolStoreTextView = (TextView)v.findViewById(R.id.project_detail_store_textview);
        patrolDescTextView = (TextView)v.findViewById(R.id.verify_detail_desc_textview);
        patrolCategoryTextView = (TextView)v.findViewById(R.id.verify_detail_category_textview);
        patrolStandardTextView = (TextView)v.findViewById(R.id.verfify_detail_standard_textview);
        patrolDateTextView = (TextView)v.findViewById(R.id.project_detail_patroldate_textview);
        rectifyDateTextView = (TextView)v.findViewById(R.id.project_detail_rectifydate_textview);
        patrolTypeTextView = (TextView)v.findViewById(R.id.project_detail_type_textview);
        rectifyPersonTextView = (TextView)v.findViewById(R.id.project_detail_rectifyperson_textview);
        rectifyStatusTextView = (TextView)v.findViewById(R.id.project_detail_rectifystatus_textview);
        rectifyDescTextView = (TextView)v.findViewById(R.id.verify_rectifyDescTextView);
        utileDateTextView = (TextView)v.findViewById(R.id.verify_utileDateTextView);
        applayNumTextView = (TextView)v.findViewById(R.id.verify_applynum_TextView);
        // Only the prefix shows until loadApplayNum appends the count.
        applayNumTextView.setText(getResources().getString(R.string.delay_verify_detail_delaynums));
        submitDateTextView = (TextView)v.findViewById(R.id.verify_submitDateTextView);

        verifyTime = (TextView)v.findViewById(R.id.rectify_operate_verifytime_textview);
        verifyStatus = (TextView)v.findViewById(R.id.rectify_operate_verifystatus_textview);
        verifyReason = (TextView)v.findViewById(R.id.rectify_operate_reason_textview);
    }


    /**
     * Fills photoList and every label from entity. Each label is a localized prefix string
     * followed by a value. It is called only from the detail success path, after entity is
     * assigned. It appends to photoList without clearing it first.
     */
    private void setUI(){
        String imgString = entity.getImgNames();

        if(!TextUtils.isEmpty(imgString)) {
            // For example, "/a.jpg,,/b.jpg" splits into three entries; the empty middle one is
            // skipped, which leaves two paths.
            String[] imgUrlArray = imgString.split(",");

            if (imgUrlArray != null) {
                for (int i = 0; i < imgUrlArray.length; i++) {
                    if (!TextUtils.isEmpty(imgUrlArray[i])) {
                        photoList.add(imgUrlArray[i]);
                    }
                }
            }
        }

        tv_title.setText(getResources().getString(R.string.delay_verify_title));
        patrolStoreTextView.setText(getResources().getString(R.string.delay_verify_detail_store) + entity.getStoreName());
        patrolDescTextView.setText(getResources().getString(R.string.delay_verify_detail_desc)+entity.getResContent());
        patrolCategoryTextView.setText(getResources().getString(R.string.delay_verify_detail_category) + entity.getTypeHierarchy());
        patrolStandardTextView.setText(getResources().getString(R.string.delay_verify_detail_standard)+entity.getItemStandard());

        patrolDateTextView.setText(getResources().getString(R.string.delay_verify_detail_patroldate) + entity.getBeginTime());
        rectifyDateTextView.setText(getResources().getString(R.string.delay_verify_detail_rectifydate) + entity.getEndTime());
        // The inspection type code is turned into display text by PatrolTypeConst.
        patrolTypeTextView.setText(getResources().getString(R.string.delay_verify_detail_patroltype) + PatrolTypeConst.getPatrolTypeName(entity.getInspectType()));
        // The applicant name comes from the row passed in, not from the server detail.
        rectifyPersonTextView.setText(getResources().getString(R.string.delay_verify_detail_rectifyperson) + hasCheckedEntity.getApplyUserName());
        // The status label always shows a fixed string resource rather than a value from entity.
        rectifyStatusTextView.setText(getResources().getString(R.string.delay_verify_detail_rectifystatus) + getResources().getString(R.string.delay_verify_detail_hasverify));
        rectifyDescTextView.setText(getResources().getString(R.string.delay_verify_detail_delayreason) + entity.getDelayReason());
        // The day count sits between a prefix and a unit string, e.g. prefix + 3 + unit.
        utileDateTextView.setText(getResources().getString(R.string.delay_verify_detail_delaydays)+entity.getDelayDays()+getResources().getString(R.string.delay_verify_detail_day));
        submitDateTextView.setText(getResources().getString(R.string.delay_verify_detail_submitdate)+entity.getApplyDelayTime());


        verifyTime.setText(getResources().getString(R.string.delay_verify_detail_verifydate)+ entity.getCheckDate());
        // The check status code is turned into text by StatusConst.
        verifyStatus.setText(getResources().getString(R.string.delay_verify_detail_verifystatus)+StatusConst.getDelayVerifyStatusText(entity.getCheckStatus()));
        verifyReason.setText(getResources().getString(R.string.delay_verify_detail_reason) + entity.getCheckReason());

    }

    /**
     * Fetches the full detail for this rectify and record id. It acts only when rltFlag is true
     * and rltInfo.status is "success". It then parses dealyDetail, picks the store name from
     * rltInfo.org, calls setUI and refreshes the grid. Any other flag or status does nothing.
     * Parse exceptions and request failures show the toast_3 message.
     */
    private void loadDetailData(){
        Map<String,String> params = new HashMap<String,String>();
        params.put("rectifyID",hasCheckedEntity.getRectifyId());
        params.put("recordId",hasCheckedEntity.getRecordId());

        String requestParamsString = HttpManager.generateJsonStringArg(params,"appDelayInspectService.getAlreadyDelayInspect",false, UserManager.getUser().getUserAccount());
        RequestParams requestParams = new RequestParams("jsonString",requestParamsString);

        App.getAsyncHttpClient().post("https://app.service.example/interactedApi/dispatcher", requestParams, new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                pd.show();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.i(TAG,"延期审核已通过"+ content);
                // The fragment may be detached by the time the response arrives. getResources and
                // the views can't be used then, so the response is dropped.
                if (getActivity() == null) return;
                try{

                    JSONObject jsonObject = new JSONObject(content);
                    // getBoolean throws when the key is missing, which sends such a response to
                    // the catch and its toast.
                    boolean success = jsonObject.getBoolean("rltFlag");
                    if(success){

                        JSONObject jo = jsonObject.getJSONObject("rltInfo");

                        String status = jo.getString("status");
                        if("success".equals(status)) {
                            entity = DelayCheckListManager.getDelayCheckEntity(jo.getJSONObject("dealyDetail"));
                            // An "en" language preference, in any case, selects orgNameEn; any
                            // other value selects orgName. The choice overrides the store name set
                            // by the parser.
                            if ("en".equalsIgnoreCase(App.getSharePreferenceUtil().getString("Language"))) {
                                entity.setStoreName(jo.getJSONObject("org").getString("orgNameEn"));
                            } else {
                                entity.setStoreName(jo.getJSONObject("org").getString("orgName"));
                            }
                            setUI();
                            // Makes the grid swap its single placeholder cell for the parsed
                            // photos.
                            adapter.notifyDataSetChanged();
                            Log.i(TAG,"延期审核已通过"+ entity.toString());
                        }

                    }

                }catch (Exception e){


                    Toast.makeText(activityContext,getResources().getString(R.string.toast_3), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                if (getActivity() == null) return;
                Toast.makeText(activityContext,getResources().getString(R.string.toast_3), Toast.LENGTH_SHORT).show();
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish follows both success and failure, so the dialog closes even when
                // onSuccess returned early.
                pd.cancel();
            }
        });
    }


    /**
     * Grid adapter over photoList. The click handler uses only the position, and getItem and
     * getItemId return fixed values.
     */
    public class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // a single placeholder cell is shown when there are no photos
            return photoList.size()>0? photoList.size() : 1;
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
            // Inflates a fresh cell on every call instead of reusing convertView.
            RelativeLayout rl = (RelativeLayout)activityContext.getLayoutInflater().inflate(R.layout.detail_photo_item,null);
            ImageView imageView = (ImageView)rl.findViewById(R.id.detail_photo_item_imageview);
            if(photoList.size() == 0){
                imageView.setImageResource(R.drawable.notimage);
            }else{
                // Stored paths are relative, so the server host is prepended before loading.
                imageLoader.displayImage("https://app.service.example" + photoList.get(position), imageView, options);
            }

            return rl;
        }
    }
}
