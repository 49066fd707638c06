/*
 * Shows the detail of one inspection item held in the shared entity on App. It fills text rows,
 * two image grids and a rectifier name that is fetched separately. onCreate reads the entity, its
 * two image URL lists and the "from" argument. onCreateView only inflates the layout and looks up
 * views. onActivityCreated then starts the request, fills every field, sets which sections are
 * visible and wires the click handlers. The adapters and the click handlers read the same lists,
 * so a grid position maps straight to an index in the list handed to DetailPhotoZoom.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.consts.PatrolTypeConst;
import com.melrolix.wanda.hotel.consts.StatusConst;
import com.melrolix.wanda.hotel.entity.QuelityProjectEntity;
import com.melrolix.wanda.hotel.entity.User;
import com.melrolix.wanda.hotel.manager.HttpManager;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.ui.view.MeasureGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProjectDetailFragment extends Fragment {
	private final String TAG = "PatrolProjectDetailFragment";
	/**
	 * Read once in onCreate from App.shareQuelityProjectEntity, and every displayed value and
	 * request parameter comes from it, so that shared field must be set before this fragment is
	 * created.
	 */
	private QuelityProjectEntity entity;
	private User user;

	private MeasureGridView patrolImageGridView;
	private MeasureGridView rectifyImageGridView;
	private TextView patrolDescTextView;
	private TextView patrolCategoryTextView;
	private TextView patrolStandardTextView;
	private TextView patrolDateTextView;
	private TextView rectifyDateTextView;
	private TextView patrolTypeTextView;
	private TextView patrolPersonTextView;
	private TextView rectifyPersonTextView;
	private TextView rectifyDescTextView;
	private TextView rectifyStatusTextView;
	private TextView conditionScoreTextView;
	private TextView clearScoreTextView;
	private TextView rectifyDate2TextView;
	private LinearLayout scoreLayout;
	private LinearLayout rectifyLayout;
	private LinearLayout rectifyDate2Layout;

	private TextView titleText;
	private ImageButton backButton;
	private Activity activityContext;
	/**
	 * Relative image paths from the entity; the adapters prefix a fixed server address to each
	 * one, and the click handlers pass the same list on unchanged.
	 */
	private List<String> patrolImageList;
	private List<String> rectifyImageList;
	private PatrolAdapter patrolImageAdapter;
	private RectifyAdapter rectifyImageAdapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Origin of the screen, used only to choose the title text.
	 */
	private String From;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
		// Kept to inflate grid cells in the adapters and to build the photo viewer intents.
		activityContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

		// getArguments() must be non-null here; when there is no "from" key the patrol-record
		// title is used.
		From = getArguments().getString("from", "Patrol_Record");
		imageLoader = ImageLoader.getInstance();
		// Shows a loading placeholder while fetching and the notimage drawable for an empty URI or
		// a failed load; caches on disk and applies EXIF orientation.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imageloading)
				.showImageForEmptyUri(R.drawable.notimage)
				.showImageOnFail(R.drawable.notimage).cacheOnDisk(true)
				.considerExifParams(true).build();
		user = UserManager.getUser();
		entity = App.shareQuelityProjectEntity;
		Log.i(TAG, entity.toString());
		patrolImageList = entity.getPatrolImageURLList();
		patrolImageAdapter = new PatrolAdapter();

		rectifyImageList = entity.getRectifyImageURLList();
		// Both adapters are created before any views exist and are attached to the grids only in
		// onActivityCreated.
		rectifyImageAdapter = new RectifyAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// Only inflates the layout and stores view references; onActivityCreated fills them and
		// relies on every field below being non-null.
		View v = inflater.inflate(R.layout.detail_project, container, false);
		titleText = (TextView) v.findViewById(R.id.common_title_textview);
		backButton = (ImageButton) v.findViewById(R.id.common_back_button);
		patrolImageGridView = (MeasureGridView) v
				.findViewById(R.id.project_detail_gridview);
		rectifyImageGridView = (MeasureGridView) v
				.findViewById(R.id.project_detail_rectifyimage_gridview);
		// 巡检项目内容
		patrolDescTextView = (TextView) v
				.findViewById(R.id.project_detail_desc_textview);
		// 巡检类别
		patrolCategoryTextView = (TextView) v
				.findViewById(R.id.project_detail_category_textview);
		// 巡检标准
		patrolStandardTextView = (TextView) v
				.findViewById(R.id.project_detail_standard_textview);
		// 开始日期
		patrolDateTextView = (TextView) v
				.findViewById(R.id.project_detail_patroldate_textview);
		// 整改期限
		rectifyDateTextView = (TextView) v
				.findViewById(R.id.project_detail_rectifydate_textview);
		// 巡检类型
		patrolTypeTextView = (TextView) v
				.findViewById(R.id.project_detail_type_textview);
		// 被巡检人
		rectifyPersonTextView = (TextView) v
				.findViewById(R.id.project_detail_rectifyperson_textview);
		// 整改状态
		rectifyStatusTextView = (TextView) v
				.findViewById(R.id.project_detail_rectifystatus_textview);
		// 整改情况
		rectifyDescTextView = (TextView) v
				.findViewById(R.id.project_detail_rectifydesc_textview);
		// 巡检人
		patrolPersonTextView = (TextView) v
				.findViewById(R.id.project_detail_patrolperson_textview);
		conditionScoreTextView = (TextView) v
				.findViewById(R.id.project_detail_conditionscore_textview);
		// 清洁情况评分
		clearScoreTextView = (TextView) v
				.findViewById(R.id.project_detail_cleanscore_textview);
		// 整改时间
		rectifyDate2TextView = (TextView) v
				.findViewById(R.id.project_detail_rectifydate2_textview);

		// scoreLayout holds the two score rows, rectifyLayout the rectification images and
		// description, and rectifyDate2Layout the actual rectification time; onActivityCreated
		// shows or hides each one.
		scoreLayout = (LinearLayout) v
				.findViewById(R.id.project_detail_score_layout);
		rectifyDate2Layout = (LinearLayout) v
				.findViewById(R.id.project_detail_rectifydate2_layout);
		rectifyLayout = (LinearLayout) v
				.findViewById(R.id.project_detail_rectify_layout);
		return v;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");

		// Started before the other fields are filled; its callback later sets only
		// rectifyPersonTextView.
		loadData();
		backButton.setVisibility(View.VISIBLE);
		// Any other "from" value leaves the title as it was inflated.
		if (From.equals("Patrol_Record")) {
			titleText.setText(getResources().getString(
					R.string.patrol_record_detail_title));
		} else if (From.equals("Rectify_Record")) {
			titleText.setText(getResources().getString(
					R.string.rectify_record_detail_title));
		}
		patrolImageGridView.setAdapter(patrolImageAdapter);
		// The rectification section and its time row are shown only when the status equals this
		// exact literal. Any other value, including null, hides both, and the rectify grid then
		// gets no adapter. Putting the literal first avoids a NullPointerException on a null
		// status.
		if ("已整改".equals(entity.getRectifyStatus())) {
			rectifyLayout.setVisibility(View.VISIBLE);
			rectifyImageGridView.setAdapter(rectifyImageAdapter);
			rectifyDescTextView.setText(entity.getRectifyResultDesc());
			rectifyDate2Layout.setVisibility(View.VISIBLE);
			rectifyDate2TextView.setText(getResources().getString(
					R.string.patrol_record_detail_rectifydate2)
					+ entity.getRectifyOffDate());
		} else {
			rectifyDate2Layout.setVisibility(View.GONE);
			rectifyLayout.setVisibility(View.GONE);
		}
		patrolDescTextView.setText(getResources().getString(
				R.string.patrol_record_detail_desc)
				+ entity.getPatrolDesc());
		patrolCategoryTextView.setText(getResources().getString(
				R.string.patrol_record_detail_category)
				+ entity.getRectifyCategory());
		patrolStandardTextView.setText(getResources().getString(
				R.string.patrol_record_detail_standard)
				+ entity.getPatrolStandardDesc());
		patrolDateTextView.setText(getResources().getString(
				R.string.patrol_record_detail_patroldate)
				+ entity.getPatrolStartDate());

		// Patrol type "1" hides the score rows; any other value, including null, shows the
		// condition and cleanliness scores.
		if ("1".equals(entity.getPatrolType())) {
			scoreLayout.setVisibility(View.GONE);
		} else {
			scoreLayout.setVisibility(View.VISIBLE);
			conditionScoreTextView.setText(getResources().getString(
					R.string.patrol_record_detail_conditionscore)
					+ entity.getConditionScore());
			clearScoreTextView.setText(getResources().getString(
					R.string.patrol_record_detail_clearscore)
					+ entity.getClearScore());
		}

		patrolPersonTextView.setText(getResources().getString(
				R.string.patrol_record_detail_patrolperson)
				+ entity.getPatrolPerson());

		rectifyDateTextView.setText(getResources().getString(
				R.string.patrol_record_detail_rectifydate)
				+ entity.getRectifyEndDate());
		// Type and status codes are turned into display text by PatrolTypeConst and StatusConst
		// instead of being shown raw.
		patrolTypeTextView.setText(getResources().getString(
				R.string.patrol_record_detail_patroltype)
				+ PatrolTypeConst.getPatrolTypeName(entity.getPatrolType()));
		rectifyStatusTextView.setText(getResources().getString(
				R.string.patrol_record_detail_rectifystatus)
				+ StatusConst.getStatusText(entity.getRectifyStatus()));

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops this fragment off the activity's back stack, which returns to the previous
				// fragment.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		patrolImageGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// An empty list still gives one placeholder cell, and this check keeps
						// that cell from opening the viewer. With 0 images, a tap at position 0
						// does nothing. With 3 images, a tap at position 2 opens the viewer on the
						// third photo.
						if (patrolImageList.size() > 0) {
							Intent intent = new Intent(activityContext,
									DetailPhotoZoom.class);
							// The whole list and the tapped position go to DetailPhotoZoom so it
							// opens on the photo that was tapped.
							intent.putStringArrayListExtra("photoList",
									(ArrayList<String>) patrolImageList);
							intent.putExtra("position", position);
							startActivity(intent);
						}
					}
				});
		rectifyImageGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Same guard as the patrol grid: a tap on the placeholder cell does
						// nothing.
						if (rectifyImageList.size() > 0) {
							Intent intent = new Intent(activityContext,
									DetailPhotoZoom.class);
							intent.putStringArrayListExtra("photoList",
									(ArrayList<String>) rectifyImageList);
							intent.putExtra("position", position);
							startActivity(intent);
						}
					}
				});
	}

	/**
	 * Sends the standard ID, store ID and this item's ID (as rectifyID) to the
	 * "appInteractionService.rectifyUser" service. HttpManager wraps them together with the
	 * current user's account into one JSON string, which is posted as the form field "jsonString".
	 */
	private void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("patrolStandardID", entity.getPatrolStandardId());
		params.put("storeId", entity.getStroeId());

		params.put("rectifyID", entity.getId());
		Log.i(TAG, params.toString());
		String requestParamsString = HttpManager.generateJsonStringArg(params,
				"appInteractionService.rectifyUser", false, user.getUserAccount());
		RequestParams requestParams = new RequestParams("jsonString",
				requestParamsString);
		// The call is asynchronous. Only a successful response whose rltFlag is true changes the
		// screen.
		App.getAsyncHttpClient().post(
				"http://app.example/interactedApi/dispatcher", requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						Log.i(TAG, "搜索:返回报文=" + content);
						try {
							JSONObject rootJO = new JSONObject(content);
							String userName = "";
							// getBoolean throws when rltFlag is missing; the catch below then logs
							// it and the rectifier row keeps its inflated text.
							boolean rltFlag = rootJO.getBoolean("rltFlag");
							if (rltFlag) {
								// A stored Language of "en" in any case selects userNameEn; any
								// other value selects userName. optString returns "" for a missing
								// key, so the label is then shown without a name.
								if ("en"
										.equalsIgnoreCase(App
												.getSharePreferenceUtil()
												.getString("Language"))) {
									userName = rootJO.optJSONObject("rltInfo")
											.optString("userNameEn");
								} else {
									userName = rootJO.optJSONObject("rltInfo")
											.optString("userName");
								}
								rectifyPersonTextView.setText(getResources()
										.getString(
												R.string.patrol_record_detail_rectifyperson)
										+ userName);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, "搜索:失败=" + e.getMessage());
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Failures are only logged; the rectifier row is left unchanged.
						super.onFailure(error, content);
						error.printStackTrace();
						Log.e(TAG, "搜索:失败=" + error.getMessage());
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Always reports at least one cell: the list size when it is non-empty, otherwise 1, a
	 * placeholder that shows notimage. Each call inflates a new cell.
	 */
	class PatrolAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return patrolImageList.size() > 0 ? patrolImageList.size() : 1;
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
			RelativeLayout itemLayout = (RelativeLayout) activityContext
					.getLayoutInflater().inflate(R.layout.detail_photo_item,
							null);
			ImageView photoImage = (ImageView) itemLayout
					.findViewById(R.id.detail_photo_item_imageview);
			if (patrolImageList.size() == 0) {
				photoImage.setImageResource(R.drawable.notimage);
			} else {
				// ImageLoader fetches asynchronously using the options built in onCreate; the full
				// address is the server prefix plus the relative path at this position.
				imageLoader
						.displayImage("http://app.example"
								+ patrolImageList.get(position), photoImage,
								options);
			}
			return itemLayout;
		}
	}

	/**
	 * Same behaviour as PatrolAdapter over rectifyImageList; it is attached only when the item is
	 * rectified.
	 */
	class RectifyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rectifyImageList.size() > 0 ? rectifyImageList.size() : 1;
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
			RelativeLayout itemLayout = (RelativeLayout) activityContext
					.getLayoutInflater().inflate(R.layout.detail_photo_item,
							null);
			ImageView photoImage = (ImageView) itemLayout
					.findViewById(R.id.detail_photo_item_imageview);
			if (rectifyImageList.size() == 0) {
				photoImage.setImageResource(R.drawable.notimage);
			} else {
				imageLoader
						.displayImage("http://app.example"
								+ rectifyImageList.get(position), photoImage,
								options);
			}
			return itemLayout;
		}
	}

}
