/*
 * Shows delay-approval requests in one ListView with two tabs: pending requests (UNVERIFY, loaded
 * from getDelayCheckList into AppalyforDelayAdapter) and reviewed ones (VERIFY, loaded from
 * checkRecord into HasCheckedAdapter). The string field flag records the current tab. It decides
 * the colours and adapter when the view is built, which loader runs on first display, and which
 * loader a tap on the empty hint retries. Each loader shows a shared progress dialog in onStart,
 * sets its adapter and toggles the empty hint after a successful reply, and cancels the dialog in
 * onFinish. Tapping a pending row opens DetailDelayVerifyActivity for result 11, and its return
 * reloads the pending list. Tapping a reviewed row pushes DetailDelayVerifyFragment onto the back
 * stack.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.consts.StatusConst;
import com.melrolix.wanda.hotel.entity.DelayCheckEntity;
import com.melrolix.wanda.hotel.entity.DelayCheckParseResult;
import com.melrolix.wanda.hotel.entity.DelayCheckedListEntity;
import com.melrolix.wanda.hotel.manager.DelayCheckListManager;
import com.melrolix.wanda.hotel.manager.HttpManager;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.ui.view.CustomePorgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplayVerifyListFragment extends Fragment {
	private String TAG = "ApplayVerifyListFragment";
	private TextView tv_title;
	private TextView verifyTextView;
	private TextView unVerifyTextView;
	private ImageView iv_back;
	private RelativeLayout emptyHintLayout;
	private ListView verifyListview;
	private RelativeLayout verifyLayout;// 已审核
	private RelativeLayout unVerifyLayout;// 待审核
	/**
	 * Initialised to an empty list in onCreate, so AppalyforDelayAdapter reports 0 rows until the
	 * first pending reply replaces it.
	 */
	private List<DelayCheckEntity> verifyList;
	/**
	 * Assigned only when a reviewed-list reply succeeds; HasCheckedAdapter and the row-click
	 * handler read it directly.
	 */
	private List<DelayCheckedListEntity> hasVerifyList;
	private AppalyforDelayAdapter adapter;
	private HasCheckedAdapter hasCheckedAdapter;
	/**
	 * Captured in onAttach, which runs before onCreate, so the progress dialog built in onCreate
	 * and every later toast, inflation and intent have a context.
	 */
	private Activity activityContext;
	/**
	 * Written by onScroll and read by onScrollStateChanged to decide whether to show the
	 * end-of-list toast.
	 */
	private boolean isBottom;
	private ProgressDialog pd;
	private String VERIFY = "verify";
	private String UNVERIFY = "unVerify";
	/**
	 * Starts on the pending tab. onCreateView and onActivityCreated read this field, so a view
	 * rebuilt on the same instance reopens on the last selected tab.
	 */
	private String flag = UNVERIFY;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activityContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		verifyList = new ArrayList<DelayCheckEntity>();
		adapter = new AppalyforDelayAdapter();
		hasCheckedAdapter = new HasCheckedAdapter();
		pd = new CustomePorgressDialog(activityContext);
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_applay_verify_list, container, false);
		verifyListview = (ListView) view.findViewById(R.id.applay_verify);
		verifyLayout = (RelativeLayout) view.findViewById(R.id.delay_record_list_verify_layout);
		verifyTextView = (TextView) view.findViewById(R.id.delay_record_list_verify_textview);
		unVerifyLayout = (RelativeLayout) view.findViewById(R.id.delay_record_list_unverify_layout);
		unVerifyTextView = (TextView) view.findViewById(R.id.delay_record_list_unverify_textview);
		emptyHintLayout = (RelativeLayout) view.findViewById(R.id.basic_emptyhint_layout);
		tv_title = (TextView) view.findViewById(R.id.common_title_textview);
		iv_back = (ImageView) view.findViewById(R.id.common_back_button);
		// These colour pairs must match the ones clickFilter sets for the same tab; change both
		// places together.
		if (VERIFY.equals(flag)) {
			unVerifyLayout.setBackgroundColor(0xFF367DBD);
			unVerifyTextView.setTextColor(0xFFFFFFFF);
			verifyLayout.setBackgroundColor(0xffffffff);
			verifyTextView.setTextColor(0xFF367DBD);
		} else {
			unVerifyLayout.setBackgroundColor(0xffffffff);
			unVerifyTextView.setTextColor(0xFF367DBD);
			verifyLayout.setBackgroundColor(0xFF367DBD);
			verifyTextView.setTextColor(0xFFFFFFFF);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tv_title.setText(getResources().getString(R.string.delay_verify_title));
		if (UNVERIFY.equals(flag)) {
			// This adapter only shows the first frame; each loader sets its adapter again once
			// data arrives.
			verifyListview.setAdapter(adapter);
		} else {
			verifyListview.setAdapter(hasCheckedAdapter);
		}
		clickFilter();
		emptyHintLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UNVERIFY.equals(flag)) {
					loadData();
				} else {
					loadHasCheckedData();
				}
			}
		});
		verifyListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter currently attached decides which list is indexed and where the user
				// goes. position maps straight to a list index because no header rows are added.
				if (parent.getAdapter() == hasCheckedAdapter) {
					DetailDelayVerifyFragment detailFragment = new DetailDelayVerifyFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable("entity", hasVerifyList.get(position));
					detailFragment.setArguments(bundle);
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.home_transfer_layout, detailFragment, "DetailDelayVerifyFragment").addToBackStack(
							"DetailDelayVerifyFragment").commit();
				} else {
					Intent intent = new Intent(activityContext, DetailDelayVerifyActivity.class);
					intent.putExtra("entity", verifyList.get(position));
					// Request code 11 is matched in onActivityResult to reload the pending list.
					startActivityForResult(intent, 11);
				}
			}
		});
		verifyListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: with firstVisibleItem 5, visibleItemCount 7 and totalItemCount 12,
				// isBottom is true, so the toast appears when scrolling stops. A list shorter than
				// the screen (0 + n == n) also sets isBottom, so any scroll that settles shows it.
				if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					Toast.makeText(activityContext, getResources().getString(R.string.toast_2), Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops the host activity's fragment back stack to close this list.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		if (UNVERIFY.equals(flag)) {
			loadData();
		} else {
			loadHasCheckedData();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so the pending list reloads however the detail screen was
		// closed.
		if (requestCode == 11) {
			loadData();
		}
	}

	private void clickFilter() {
		verifyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// flag changes before the request, so the empty-hint retry and any rebuilt view
				// follow the new tab even if this load fails.
				flag = VERIFY;
				unVerifyLayout.setBackgroundColor(0xFF367DBD);
				unVerifyTextView.setTextColor(0xFFFFFFFF);
				verifyLayout.setBackgroundColor(0xffffffff);
				verifyTextView.setTextColor(0xFF367DBD);
				loadHasCheckedData();
			}
		});
		unVerifyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = UNVERIFY;
				unVerifyLayout.setBackgroundColor(0xffffffff);
				unVerifyTextView.setTextColor(0xFF367DBD);
				verifyLayout.setBackgroundColor(0xFF367DBD);
				verifyTextView.setTextColor(0xFFFFFFFF);
				loadData();
			}
		});
	}

	private void loadData() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		String requestParamsString = HttpManager.generateJsonStringArg(paramsMap, "planExecuteService.getDelayCheckList",
				false, UserManager.getUser().getUserAccount());
		// paramsMap is empty, so the request is identified only by the method name and the user
		// account passed to generateJsonStringArg.
		RequestParams params = new RequestParams("jsonString", requestParamsString);
		App.getAsyncHttpClient().post("http://opapp.service.example/interactedApi/dispatcher", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				pd.setMessage(getResources().getString(R.string.commom_loading));
				pd.show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.i(TAG, "\u5ef6\u671f\u5ba1\u6838\u901a\u8fc7" + content);
				try {
					DelayCheckParseResult apResult = DelayCheckListManager.handleDelayCheckListResponse(content);
					// Any status other than "success" shows the server's statusDesc. A null result
					// or null status throws inside the try and ends in the generic toast_3
					// message.
					if (apResult.status.equals("success")) {
						verifyList = apResult.getResultList();
						// Re-setting the adapter makes the ListView re-read getCount from the new
						// list and switches the view away from the reviewed adapter.
						verifyListview.setAdapter(adapter);
						// This call only shows or hides the empty hint; row refresh comes from
						// setAdapter above.
						notifyListDataSetChanged();
					} else {
						Toast.makeText(activityContext, apResult.statusDesc, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activityContext, getResources().getString(R.string.toast_3), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(statusCode, content);
			}

			@Override
			public void onFinish() {
				// onFinish runs after both success and failure, so the dialog always closes. A
				// failed request shows no message because onFailure is not overridden.
				pd.cancel();
				super.onFinish();
			}
		});
	}

	private void loadHasCheckedData() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		String requestParamsString = HttpManager.generateJsonStringArg(paramsMap, "planExecuteService.checkRecord",
				false, UserManager.getUser().getUserAccount());
		RequestParams params = new RequestParams("jsonString", requestParamsString);
		App.getAsyncHttpClient().post("http://opapp.service.example/interactedApi/dispatcher", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				pd.setMessage(getResources().getString(R.string.commom_loading));
				pd.show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.i(TAG, "\u5ef6\u671f\u5ba1\u6838\u901a\u8fc7" + content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					// optBoolean yields false when rltFlag is missing or not a boolean, so such
					// replies take the failure branch.
					boolean rltFlag = jsonObject.optBoolean("rltFlag");
					if (rltFlag) {
						JSONObject jsonData = jsonObject.optJSONObject("rltInfo");
						// getJSONArray throws JSONException when checkList is missing or not an
						// array; that is caught below and shown as toast_3.
						JSONArray array = jsonData.getJSONArray("checkList");
						hasVerifyList = DelayCheckListManager.getDelayCheckedList(array);
						verifyListview.setAdapter(hasCheckedAdapter);
						notifyListDataSetChanged2();
					} else {
						Toast.makeText(activityContext, getResources().getString(R.string.toast_3), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					Toast.makeText(activityContext, getResources().getString(R.string.toast_3), Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}
				super.onSuccess(statusCode, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				pd.cancel();
			}
		});
	}

	/**
	 * The empty hint is visible only when the pending list has zero rows. Tapping it then reruns
	 * the loader for the current tab.
	 */
	private void notifyListDataSetChanged() {
		if (verifyList.size() > 0) {
			emptyHintLayout.setVisibility(View.GONE);
		} else {
			emptyHintLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same rule as notifyListDataSetChanged, applied to the reviewed list.
	 */
	private void notifyListDataSetChanged2() {
		if (hasVerifyList.size() > 0) {
			emptyHintLayout.setVisibility(View.GONE);
		} else {
			emptyHintLayout.setVisibility(View.VISIBLE);
		}
	}

	// 未审核列表adapter
	class AppalyforDelayAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count is read from the field on every call, so replacing verifyList in loadData
			// takes effect at the next layout pass.
			return verifyList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are looked up in the lists directly by the click handler, so this return value
			// is never used there.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already holds its ViewHolder in its tag; a newly inflated row gets a
			// holder filled once with findViewById.
			View view = convertView;
			ViewHolder viewHolder = null;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(activityContext).inflate(R.layout.item_applaydelay, parent, false);
				view.setTag(viewHolder);
				viewHolder.people_tv = (TextView) view.findViewById(R.id.applayfor_delay_people_tv);
				viewHolder.time_tv = (TextView) view.findViewById(R.id.applayfor_delay_time_tv);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			if (TextUtils.isEmpty(verifyList.get(position).getApplyDelayUserName())) {
				viewHolder.people_tv.setText(getResources().getString(R.string.delay_verify_rectifyperson));
			}
			// The label resource is joined with the name in one string, so the row reads as label
			// plus value.
			viewHolder.people_tv.setText(getResources().getString(R.string.delay_verify_rectifyperson)
					+ verifyList.get(position).getReformUserName());
			viewHolder.time_tv.setText(getResources().getString(R.string.delay_verify_submitdate)
					+ verifyList.get(position).getApplyDelayTime());
			return view;
		}
	}

	// 已审核列表
	class HasCheckedAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads hasVerifyList directly, so this adapter depends on a successful reviewed-list
			// reply having set it.
			return hasVerifyList.size();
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
			View view = convertView;
			ViewHolder2 viewHolder = null;
			if (view == null) {
				viewHolder = new ViewHolder2();
				view = LayoutInflater.from(activityContext).inflate(R.layout.item_haschecked, parent, false);
				view.setTag(viewHolder);
				viewHolder.people_tv = (TextView) view.findViewById(R.id.applayfor_delay_people_tv);
				viewHolder.time_tv_start = (TextView) view.findViewById(R.id.applayfor_delay_time_tv);
				viewHolder.time_tv_end = (TextView) view.findViewById(R.id.applayfor_check_time_tv);
				viewHolder.check_tv = (TextView) view.findViewById(R.id.applayfor_status_tv);
			} else {
				viewHolder = (ViewHolder2) view.getTag();
			}
			if (TextUtils.isEmpty(hasVerifyList.get(position).getApplyUserName())) {
				viewHolder.people_tv.setText(getResources().getString(R.string.delay_verify_rectifyperson));
			}
			viewHolder.people_tv.setText(getResources().getString(R.string.delay_verify_rectifyperson)
					+ hasVerifyList.get(position).getApplyUserName());
			viewHolder.time_tv_start.setText(getResources().getString(R.string.delay_verify_submitdate)
					+ hasVerifyList.get(position).getApplyDate());
			viewHolder.time_tv_end.setText(getResources().getString(R.string.delay_verify_verifydate)
					+ hasVerifyList.get(position).getCheckDate());
			viewHolder.check_tv.setText(getResources().getString(R.string.delay_verify_verifyresult)
					+ StatusConst.getDelayVerifyStatusText(hasVerifyList.get(position).getStatus()));
			Log.i(TAG, "\u5ef6\u671f\u5ba1\u6838\u901a\u8fc7" + hasVerifyList.get(position).getApplyDate());
			return view;
		}
	}

	/**
	 * Caches a pending row's two TextViews so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView people_tv;
		TextView time_tv;
	}

	/**
	 * Same caching for a reviewed row, which shows the applicant, the submit date, the review date
	 * and the result.
	 */
	class ViewHolder2 {
		TextView people_tv;
		TextView time_tv_start;
		TextView time_tv_end;
		TextView check_tv;
	}
}
