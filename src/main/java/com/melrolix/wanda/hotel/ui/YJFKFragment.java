/*
 * Shows two lists of feedback records fetched from the server, one for each radio-button tab, and
 * lets the user reply to records in the DaiZhengGai list. onCreateView inflates the layout once
 * and caches it, and onActivityCreated does the one-time setup (progress dialog, listeners, lists,
 * adapters) before the first loadData call. A tab change sets selectedMenu, and loadData binds the
 * matching adapter and posts a request. handleJSONResponse turns the reply into a new YJFKEntity
 * list, which replaces the field that the adapter reads. A row's reply button opens replay, which
 * calls submitReplayContent; a successful reply reloads the DaiZhengGai list. The user from
 * onCreate, the shared progress dialog pd and both list fields must exist before any request or
 * adapter call.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.entity.User;
import com.melrolix.wanda.hotel.entity.YJFKEntity;
import com.melrolix.wanda.hotel.manager.HttpManager;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.ui.view.CustomePorgressDialog;
import com.melrolix.wanda.hotel.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class YJFKFragment extends Fragment {
    private final String TAG = "YJFKFragment";

    /**
     * Set in onAttach and used for dialogs, toasts, inflation and image views, so every use
     * assumes the fragment has already been attached.
     */
    private Activity activityContext;
    /**
     * Keeps the inflated layout across onCreateView calls, so the widgets and listeners wired once
     * in onActivityCreated are still in place when the view is shown again.
     */
    private View fragmentCacheView;

    private User user;
    /**
     * Reset to false in onCreate and set to true by the first onActivityCreated run, so setup runs
     * once for each onCreate even when the cached view is shown again.
     */
    private boolean isReCreateView = false;
    /**
     * Used by every image load in both adapters: a loading drawable while fetching, notimage for
     * an empty URI or a failed load, caching on disk, and EXIF orientation honoured.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Shared by all three requests: each request's onStart shows it and each onFinish cancels it.
     */
    private ProgressDialog pd;

    private TextView titleText;
    private ImageButton backButton;
    private RadioGroup menuRadioGroup;
    private RadioButton daizhenggaiRadioButton;
    private RadioButton yizhenggaiRadioButton;
    private ListView recordListView;

    private DaiZhengGaiAdapter daiZhengGaiAdapter;
    /**
     * Replaced as a whole on each successful load rather than appended to; the adapter reads this
     * field on every call, so notifyDataSetChanged is enough for it to pick up the new list.
     */
    private List<YJFKEntity> daizhenggaiList;

    private YiZhengGaiAdapter yiZhengGaiAdapter;
    private List<YJFKEntity> yizhenggaiList;

    /**
     * Starts on "DaiZhengGai", so the first loadData fetches the status "0" list; loadData
     * compares it case-insensitively.
     */
    private String selectedMenu = "DaiZhengGai";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");

        // Stored here so it is available before onCreateView and onActivityCreated need it.
        this.activityContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        // Lets onActivityCreated's one-time setup run again whenever this instance goes through
        // onCreate again.
        isReCreateView = false;

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageloading)
                .showImageForEmptyUri(R.drawable.notimage)
                .showImageOnFail(R.drawable.notimage)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        // Read only once; this user's account goes into every request, so a user must be available
        // from UserManager by this point.
        user = UserManager.getUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");

        View v;
        // On reuse, the cached view is first detached from its old parent, because an Android view
        // can have only one parent and adding it while it still has one throws.
        if (fragmentCacheView != null) {
            Log.i(TAG, "onCreateView--直接返回缓存View");
            ViewGroup vp = (ViewGroup) fragmentCacheView.getParent();
            if (vp != null) {
                vp.removeView(fragmentCacheView);
            }
            v = fragmentCacheView;
        } else {
            Log.i(TAG, "onCreateView--重新创建View");
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            v = inflater.inflate(R.layout.fragment_yjfk, container, false);

            titleText = (TextView) v.findViewById(R.id.common_title_textview);

            backButton = (ImageButton) v.findViewById(R.id.common_back_button);
            // Made visible here; its click handler, which pops the back stack, is set in
            // onActivityCreated.
            backButton.setVisibility(View.VISIBLE);

            menuRadioGroup = (RadioGroup) v.findViewById(R.id.yjfk_menu_radiogroup);
            daizhenggaiRadioButton = (RadioButton) v.findViewById(R.id.yjfk_daizhenggai_radiobutton);
            yizhenggaiRadioButton = (RadioButton) v.findViewById(R.id.yjfk_yizhenggai_radiobutton);
            recordListView = (ListView) v.findViewById(R.id.yjfk_data_listview);

            // The cache is filled only on this first inflate, so the findViewById results above
            // stay tied to this one view.
            fragmentCacheView = v;
        }
        return v;
    }

    /**
     * 保证onCreateView方法已执行且onCreateView所有的参数都非空 由于Fragment被遮盖时会重复执行
     * 这里使用isReCreateView限制后续重复执行
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");

        // A second run would create another dialog and replace the lists and adapters while the
        // cached list view is still bound, so later runs return early.
        if (isReCreateView) {
            Log.i(TAG, "onActivityCreated已被阻止重新执行 直接返回...");
            return;
        }
        isReCreateView = true;

        // pd is created here, so no request may start before this line; loadData is therefore
        // called last in this method.
        pd = new CustomePorgressDialog(activityContext);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);

        titleText.setText(getActivity().getResources().getString(R.string.home_grid_yjfk));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Fires on every change of the checked button, and each tab switch fetches its list again
        // instead of reusing the last result.
        menuRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yjfk_daizhenggai_radiobutton) {
                    selectedMenu = "DaiZhengGai";
                    loadData();
                } else if (checkedId == R.id.yjfk_yizhenggai_radiobutton) {
                    selectedMenu = "YiZhengGai";
                    loadData();
                }
            }
        });

        // Both lists are created before the adapters are bound, because getCount reads the list
        // size as soon as an adapter is set on the list view.
        yizhenggaiList = new ArrayList<YJFKEntity>();
        yiZhengGaiAdapter = new YiZhengGaiAdapter();

        daizhenggaiList = new ArrayList<YJFKEntity>();
        daiZhengGaiAdapter = new DaiZhengGaiAdapter();

        loadData();
    }

    /**
     * Binds the adapter first and then starts the request, so until the response arrives the list
     * shows that tab's previous data, or nothing on the first load; any other selectedMenu value
     * does nothing.
     */
    private void loadData() {
        if (selectedMenu.equalsIgnoreCase("DaiZhengGai")) {
            recordListView.setAdapter(daiZhengGaiAdapter);
            loadDaiZhengGaiData();
        } else if (selectedMenu.equalsIgnoreCase("YiZhengGai")) {
            recordListView.setAdapter(yiZhengGaiAdapter);
            loadYiZhengGaiData();
        }
    }

    /**
     * 加载意见反馈-待整改
     */
    private void loadDaiZhengGaiData() {
        // The status "0" filter and the service name appFeedBackService.waitDealList are packed by
        // HttpManager.generateJsonStringArg together with the user's account, then sent as the
        // single form field "jsonString" to the dispatcher endpoint.
        Map<String, String> params = new HashMap<String, String>();
        params.put("status", "0");
        String requestParamsString = HttpManager.generateJsonStringArg(params, "appFeedBackService.waitDealList", false, user.getUserAccount());
        RequestParams requestParams = new RequestParams("jsonString", requestParamsString);
        App.getAsyncHttpClient().post("https://opapp.hotelgroup.example/interactedApi/dispatcher", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                pd.setMessage(getResources().getString(R.string.commom_loading));
                pd.show();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    Log.i("YJFKFragment", "意见反馈-待整改-返回报文：" + content);
                    // A parse error or a false rltFlag goes to the catch below and shows toast_3,
                    // leaving the current list and adapter unchanged.
                    daizhenggaiList = handleJSONResponse(content);
                    daiZhengGaiAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("YJFKFragment", "意见反馈-待整改-错误：" + e.getMessage());
                    Toast.makeText(activityContext, getResources().getString(R.string.toast_3), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.i("YJFKFragment", "意见反馈-待整改-错误：" + error.getMessage());
                // Skips the toast once the fragment is detached, because getResources on a
                // detached Fragment throws.
                if (getActivity() == null) return;
                Toast.makeText(activityContext, getResources().getString(R.string.toast_3), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish follows both success and failure, so the loading dialog is always
                // dismissed.
                pd.cancel();
            }
        });
    }

    /**
     * 加载意见反馈-已整改
     */
    private void loadYiZhengGaiData() {
        Map<String, String> params = new HashMap<String, String>();
        // Same flow as loadDaiZhengGaiData, but with status "1", the alreadyDealList service, and
        // the result stored in yizhenggaiList.
        params.put("status", "1");
        String requestParamsString = HttpManager.generateJsonStringArg(params, "appFeedBackService.alreadyDealList", false, user.getUserAccount());
        RequestParams requestParams = new RequestParams("jsonString", requestParamsString);
        App.getAsyncHttpClient().post("https://opapp.hotelgroup.example/interactedApi/dispatcher", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                pd.setMessage(getResources().getString(R.string.commom_loading));
                pd.show();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    Log.i("YJFKFragment", "意见反馈-已整改-返回报文：" + content);
                    yizhenggaiList = handleJSONResponse(content);
                    yiZhengGaiAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("YJFKFragment", "意见反馈-已整改-错误：" + e.getMessage());
                    Toast.makeText(activityContext, getResources().getString(R.string.toast_3), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.i("YJFKFragment", "意见反馈-已整改-错误：" + error.getMessage());
                if (getActivity() == null) return;
                Toast.makeText(activityContext, getResources().getString(R.string.toast_3), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pd.cancel();
            }
        });
    }

    /**
     * Expects a root object with a boolean rltFlag and an rltInfo object that holds a feedBackList
     * array, and turns each element into a YJFKEntity. A missing rltFlag (getBoolean throws) or a
     * false one (RuntimeException) reaches the caller's catch. id is read with getString, so one
     * record without id fails the whole parse; the other fields use optString and default to an
     * empty string. For example, two records, the second without imgList, give two entities, the
     * second with an empty image list.
     */
    private List<YJFKEntity> handleJSONResponse(String responseContent) throws Exception {
        List<YJFKEntity> list = new ArrayList<YJFKEntity>();
        JSONObject rootJO = new JSONObject(responseContent);
        boolean rltFlag = rootJO.getBoolean("rltFlag");
        if (!rltFlag) {
            throw new RuntimeException("rltFlag为false");
        }
        JSONObject rltInfoJO = rootJO.optJSONObject("rltInfo");
        JSONArray listJO = rltInfoJO.optJSONArray("feedBackList");
        for (int i = 0; i < listJO.length(); i++) {
            YJFKEntity yjfkEntity = new YJFKEntity();
            JSONObject recordJO = listJO.optJSONObject(i);
            yjfkEntity.setId(recordJO.getString("id"));
            yjfkEntity.setOrgName(recordJO.optString("orgName"));
            yjfkEntity.setReceiveDep(recordJO.optString("receiveDep"));
            yjfkEntity.setSubTimeStr(recordJO.optString("subTimeStr"));
            yjfkEntity.setIsReal(recordJO.optString("isReal"));
            yjfkEntity.setUserName(recordJO.optString("userName"));
            yjfkEntity.setUserPhone(recordJO.optString("userPhone"));
            yjfkEntity.setContent(recordJO.optString("content"));
            yjfkEntity.setStatus(recordJO.optString("status"));
            yjfkEntity.setReplyContent(recordJO.optString("replyContent"));
            yjfkEntity.setReplyUserName(recordJO.optString("replyUserName"));
            yjfkEntity.setReplyTimeStr(recordJO.optString("replyTimeStr"));
            yjfkEntity.setEmail(recordJO.optString("email"));
            JSONArray imgArr = recordJO.optJSONArray("imgList");
            List<String> imgList = new ArrayList<String>();
            // The null check sits in the loop condition, so a missing imgList gives an empty list,
            // never null; both adapters call size() on it.
            for (int m = 0; imgArr != null && m < imgArr.length(); m++) {
                String imgURL = imgArr.getString(m);
                imgList.add(imgURL);
            }
            yjfkEntity.setImgList(imgList);

            list.add(yjfkEntity);
        }
        return list;
    }

    /**
     * Opens a modal reply dialog for one feedback id. OK rejects empty text and otherwise hands
     * the dialog to submitReplayContent, so it stays open until the server confirms; Cancel closes
     * it without sending anything.
     */
    private void replay(final String id) {
        final Dialog dialog = new Dialog(activityContext, R.style.CustomDialog);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        //获取屏幕宽
        int width = UIUtils.getScreenWidth(activityContext);
        // The dialog takes 80% of the screen width, truncated to int; for example, a 1080 px wide
        // screen gives 864 px.
        lp.width = (int) (width * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setAttributes(lp);

        View v = activityContext.getLayoutInflater().inflate(R.layout.fragment_yjfk_replay, null);
        final EditText contentText = (EditText) v.findViewById(R.id.yjfk_replay_content_editext);
        Button okButton = (Button) v.findViewById(R.id.yjfk_replay_ok_button);
        Button cancelButton = (Button) v.findViewById(R.id.yjfk_replay_cancel_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = contentText.getText().toString().trim();
                // The text is trimmed first, so text made only of whitespace is rejected with a
                // toast and the dialog stays open.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(activityContext, "请填写回复内容", Toast.LENGTH_SHORT).show();
                } else {
                    submitReplayContent(dialog, id, content);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.setContentView(v);
        // With cancel and outside-touch dismissal turned off, only the two buttons or a successful
        // submit close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Applies the same 80%-width, wrap-content size again, this time to the dialog's window
        // after it has been shown.
        dialog.getWindow().setLayout((int) (UIUtils.getScreenWidth(activityContext) * .8), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Posts the id and the trimmed reply text to appFeedBackService.replyFeedBack, using the same
     * jsonString wrapping as the list requests.
     */
    private void submitReplayContent(final Dialog dialog, String id, String content) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("replyContent", content);
        String requestParamsString = HttpManager.generateJsonStringArg(params, "appFeedBackService.replyFeedBack", false, user.getUserAccount());
        RequestParams requestParams = new RequestParams("jsonString", requestParamsString);
        App.getAsyncHttpClient().post("https://opapp.hotelgroup.example/interactedApi/dispatcher", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                pd.setMessage(getResources().getString(R.string.commom_loading));
                pd.show();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    Log.i("YJFKFragment", "意见反馈-提交回复-返回报文：" + content);

                    JSONObject rootJO = new JSONObject(content);
                    boolean rltFlag = rootJO.getBoolean("rltFlag");
                    if (!rltFlag) {
                        // When rltFlag is false, the dialog_5 text is thrown so that the catch
                        // below shows it as the toast.
                        throw new RuntimeException(getResources().getString(R.string.dialog_5));
                    }
                    JSONObject jo = rootJO.optJSONObject("rltInfo");
                    String status = jo.optString("status");
                    String statusDesc = jo.optString("statusDesc");
                    String statusDescEn = jo.optString("statusDescEn");

                    // Only an rltInfo status equal to "success" (ignoring case) closes the dialog
                    // and reloads the DaiZhengGai list; that reload does not go through loadData,
                    // so the adapter bound to the list view stays as it is.
                    if ("success".equalsIgnoreCase(status)) {
                        Toast.makeText(activityContext, getResources().getString(R.string.dialog_4), Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                        loadDaiZhengGaiData();
                    } else {
                        // When the stored "Language" preference is "en", the English statusDescEn
                        // is used, otherwise statusDesc; either one is thrown so the catch shows
                        // it. A missing field gives an empty message, because optString defaults
                        // to "".
                        if ("en".equalsIgnoreCase(App.getSharePreferenceUtil().getString("Language"))) {
                            throw new RuntimeException(statusDescEn);
                        }
                        throw new RuntimeException(statusDesc);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("YJFKFragment", "意见反馈-提交回复-错误：" + e.getMessage());
                    // The exception message is shown to the user as is, so every message thrown in
                    // this try block is user-facing text.
                    Toast.makeText(activityContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.i("YJFKFragment", "意见反馈-提交回复-错误：" + error.getMessage());
                if (getActivity() == null) return;
                // A transport failure always shows dialog_5, the same text as a false rltFlag.
                Toast.makeText(activityContext, getResources().getString(R.string.dialog_5), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pd.cancel();
            }
        });

    }

    /**
     * Builds one row per entry of daizhenggaiList, with a reply button, the reply block hidden and
     * the status image hidden.
     */
    class DaiZhengGaiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the field on every call, so a list swapped in by loadDaiZhengGaiData is used
            // after notifyDataSetChanged.
            return daizhenggaiList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so the image grid below always starts empty and
            // gets only this entity's images.
            LinearLayout itemLayout = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.fragment_yjfk_daizhenggai_item, null);
            final YJFKEntity entity = daizhenggaiList.get(position);
            TextView descText = (TextView) itemLayout.findViewById(R.id.list_item_desc_textview);
            TextView dateText = (TextView) itemLayout.findViewById(R.id.list_item_date_textview);
            ImageView wanchengStatusImage = (ImageView) itemLayout.findViewById(R.id.list_item_wanchengstatus_imageview);
            // Here the status image and the reply block are hidden; YiZhengGaiAdapter uses the
            // same row layout with these reversed.
            wanchengStatusImage.setVisibility(View.GONE);

            GridLayout imgGrid = (GridLayout) itemLayout.findViewById(R.id.list_item_img_gridlayout);

            TextView storeText = (TextView) itemLayout.findViewById(R.id.list_item_store_textview);
            TextView departmentText = (TextView) itemLayout.findViewById(R.id.list_item_department_textview);
            final TextView shimingText = (TextView) itemLayout.findViewById(R.id.list_item_shiming_textview);
            final TextView mobileText = (TextView) itemLayout.findViewById(R.id.list_item_mobile_textview);
            final TextView emailText = (TextView) itemLayout.findViewById(R.id.list_item_email_textview);

            Button replayButton = (Button) itemLayout.findViewById(R.id.list_item_reply_button);
            LinearLayout replayLayout = (LinearLayout) itemLayout.findViewById(R.id.list_item_huifu_layout);
            replayLayout.setVisibility(View.GONE);

            descText.setText(entity.getContent());
            dateText.setText(entity.getSubTimeStr());

            storeText.setText(entity.getOrgName());
            departmentText.setText(entity.getReceiveDep());

            // isReal "0": the submitter label starts collapsed with icon yjfk_icon_03 and phone
            // and email hidden, and tapping the label toggles the contact details.
            if ("0".equals(entity.getIsReal())) {//实名
                shimingText.setText("实名");
                mobileText.setVisibility(View.GONE);
                emailText.setVisibility(View.GONE);

                Drawable d1 = activityContext.getResources().getDrawable(R.drawable.yjfk_icon_03);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set here from the drawable's minimum size.
                d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
                shimingText.setCompoundDrawables(d1, null, null, null);
                shimingText.setCompoundDrawablePadding(UIUtils.dip2px(activityContext, 2));

                shimingText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The toggle keeps its state in mobileText's visibility. If it is visible,
                        // the row collapses back to the label and icon 03; otherwise it shows the
                        // user name, phone and email with icon 04.
                        if (mobileText.getVisibility() == View.VISIBLE) {
                            shimingText.setText("实名");
                            mobileText.setVisibility(View.GONE);
                            emailText.setVisibility(View.GONE);
                            Drawable d1 = activityContext.getResources().getDrawable(R.drawable.yjfk_icon_03);
                            d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
                            shimingText.setCompoundDrawables(d1, null, null, null);
                            shimingText.setCompoundDrawablePadding(UIUtils.dip2px(activityContext, 2));
                        } else {
                            shimingText.setText(entity.getUserName());
                            mobileText.setText(entity.getUserPhone());
                            mobileText.setVisibility(View.VISIBLE);
                            emailText.setText(entity.getEmail());
                            emailText.setVisibility(View.VISIBLE);

                            Drawable d1 = activityContext.getResources().getDrawable(R.drawable.yjfk_icon_04);
                            d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
                            shimingText.setCompoundDrawables(d1, null, null, null);
                            shimingText.setCompoundDrawablePadding(UIUtils.dip2px(activityContext, 2));
                        }
                    }
                });
            } else if ("1".equals(entity.getIsReal())) {//匿名
                // isReal "1": shows only the label, with no icon and no click handler, so the
                // contact details can't be opened.
                shimingText.setText("匿名");
                mobileText.setVisibility(View.GONE);
                emailText.setVisibility(View.GONE);
                shimingText.setCompoundDrawables(null, null, null, null);
            } else {
                // Any other isReal value, including the empty string optString gives for a missing
                // field, hides the whole submitter block.
                shimingText.setVisibility(View.GONE);
                mobileText.setVisibility(View.GONE);
                emailText.setVisibility(View.GONE);
            }

            // Places images three to a row: index i goes to row i/3 and column i%3, so i=4 lands
            // in row 1, column 1. Each cell is an 80dp square with a 5dp top margin and a 5dp left
            // margin except in the first column.
            int j = entity.getImgList().size();
            for (int i = 0; i < j; i++) {
                GridLayout.Spec rowSpec = GridLayout.spec(i / 3, 1);
                GridLayout.Spec columnSpec = GridLayout.spec(i % 3, 1);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
                layoutParams.width = UIUtils.dip2px(activityContext, 80);
                layoutParams.height = UIUtils.dip2px(activityContext, 80);
                layoutParams.topMargin = UIUtils.dip2px(activityContext, 5);
                if (i % 3 != 0) {
                    layoutParams.leftMargin = UIUtils.dip2px(activityContext, 5);
                }
                ImageView img = new ImageView(activityContext);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                
                // Each image path from the response is appended to a fixed host prefix, so the
                // server is expected to send paths rather than full URLs.
                imageLoader.displayImage("http://opapp.hotelgroup.example" + entity.getImgList().get(i), img, options);
                
                imgGrid.addView(img, layoutParams);
            }

            replayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entity's id goes to replay, and later submitReplayContent sends it as
                    // the "id" parameter.
                    replay(entity.getId());
                }
            });
            return itemLayout;
        }
    }

    /**
     * Uses the same row layout as DaiZhengGaiAdapter but shows the status image and the reply
     * block and hides the reply button, so these rows cannot be replied to.
     */
    class YiZhengGaiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Like DaiZhengGaiAdapter, reads the field on each call so a list swapped in by
            // loadYiZhengGaiData is used.
            return yizhenggaiList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout itemLayout = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.fragment_yjfk_daizhenggai_item, null);
            final YJFKEntity entity = yizhenggaiList.get(position);
            TextView descText = (TextView) itemLayout.findViewById(R.id.list_item_desc_textview);
            TextView dateText = (TextView) itemLayout.findViewById(R.id.list_item_date_textview);
            ImageView wanchengStatusImage = (ImageView) itemLayout.findViewById(R.id.list_item_wanchengstatus_imageview);
            wanchengStatusImage.setVisibility(View.VISIBLE);

            GridLayout imgGrid = (GridLayout) itemLayout.findViewById(R.id.list_item_img_gridlayout);

            TextView storeText = (TextView) itemLayout.findViewById(R.id.list_item_store_textview);
            TextView departmentText = (TextView) itemLayout.findViewById(R.id.list_item_department_textview);
            final TextView shimingText = (TextView) itemLayout.findViewById(R.id.list_item_shiming_textview);
            final TextView mobileText = (TextView) itemLayout.findViewById(R.id.list_item_mobile_textview);
            final TextView emailText = (TextView) itemLayout.findViewById(R.id.list_item_email_textview);

            Button replayButton = (Button) itemLayout.findViewById(R.id.list_item_reply_button);
            replayButton.setVisibility(View.GONE);

            LinearLayout replayLayout = (LinearLayout) itemLayout.findViewById(R.id.list_item_huifu_layout);
            replayLayout.setVisibility(View.VISIBLE);

            TextView huifuContentText = (TextView) itemLayout.findViewById(R.id.list_item_huifu_textview);
            TextView huifuDateTex = (TextView) itemLayout.findViewById(R.id.list_item_huifudate_textview);
            TextView huifuPersonTex = (TextView) itemLayout.findViewById(R.id.list_item_jingbanren_textview);

            descText.setText(entity.getContent());
            dateText.setText(entity.getSubTimeStr());

            storeText.setText(entity.getOrgName());
            departmentText.setText(entity.getReceiveDep());

            // Reply text and handler name get fixed prefixes; with missing fields, optString
            // leaves only the prefix.
            huifuContentText.setText("回复内容：" + entity.getReplyContent());
            huifuDateTex.setText(entity.getReplyTimeStr());
            huifuPersonTex.setText("经办人：" + entity.getReplyUserName());

            // Same named and anonymous label handling as in DaiZhengGaiAdapter: "0" gets the
            // toggle with icons 03 and 04, "1" a plain label, and anything else hides the block.
            if ("0".equals(entity.getIsReal())) {//实名
                shimingText.setText("实名");
                mobileText.setVisibility(View.GONE);
                emailText.setVisibility(View.GONE);

                Drawable d1 = activityContext.getResources().getDrawable(R.drawable.yjfk_icon_03);
                d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
                shimingText.setCompoundDrawables(d1, null, null, null);
                shimingText.setCompoundDrawablePadding(UIUtils.dip2px(activityContext, 2));

                shimingText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // As before, mobileText's visibility tells whether the contact details are
                        // open; each tap flips between the two states.
                        if (mobileText.getVisibility() == View.VISIBLE) {
                            shimingText.setText("实名");
                            mobileText.setVisibility(View.GONE);
                            emailText.setVisibility(View.GONE);
                            Drawable d1 = activityContext.getResources().getDrawable(R.drawable.yjfk_icon_03);
                            d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
                            shimingText.setCompoundDrawables(d1, null, null, null);
                            shimingText.setCompoundDrawablePadding(UIUtils.dip2px(activityContext, 2));
                        } else {
                            shimingText.setText(entity.getUserName());
                            mobileText.setText(entity.getUserPhone());
                            mobileText.setVisibility(View.VISIBLE);
                            emailText.setVisibility(View.VISIBLE);
                            emailText.setText(entity.getEmail());

                            Drawable d1 = activityContext.getResources().getDrawable(R.drawable.yjfk_icon_04);
                            d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
                            shimingText.setCompoundDrawables(d1, null, null, null);
                            shimingText.setCompoundDrawablePadding(UIUtils.dip2px(activityContext, 2));
                        }
                    }
                });
            } else if ("1".equals(entity.getIsReal())) {//匿名
                shimingText.setText("匿名");
                mobileText.setVisibility(View.GONE);
                emailText.setVisibility(View.GONE);
                shimingText.setCompoundDrawables(null, null, null, null);
            } else {
                shimingText.setVisibility(View.GONE);
                mobileText.setVisibility(View.GONE);
                emailText.setVisibility(View.GONE);
            }

            // Same three-column placement as in DaiZhengGaiAdapter: row i/3, column i%3, 80dp
            // cells, and a left margin only from the second column on.
            int j = entity.getImgList().size();
            for (int i = 0; i < j; i++) {
                GridLayout.Spec rowSpec = GridLayout.spec(i / 3, 1);
                GridLayout.Spec columnSpec = GridLayout.spec(i % 3, 1);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
                layoutParams.width = UIUtils.dip2px(activityContext, 80);
                layoutParams.height = UIUtils.dip2px(activityContext, 80);
                layoutParams.topMargin = UIUtils.dip2px(activityContext, 5);
                if (i % 3 != 0) {
                    layoutParams.leftMargin = UIUtils.dip2px(activityContext, 5);
                }
                ImageView img = new ImageView(activityContext);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                
                imageLoader.displayImage("http://opapp.hotelgroup.example" + entity.getImgList().get(i), img, options);
                
                imgGrid.addView(img, layoutParams);
            }
            return itemLayout;
        }
    }

}
