/*
 * Binds App.shareRectifyTaskEntity to the rectify form: read-only patrol details and a grid of
 * server photos at the top, the delay verification block filled from the entity and, unless opened
 * as a draft, refreshed by an async request, and editable photos and description below.
 * generateObject copies the description and a fresh record date into the entity before either a
 * save or a submit. Submit runs DraftboxSubmitManager on a worker thread and reports through the
 * handler, which always closes the screen with RESULT_OK. The title back button and system back
 * both go through onBackPressed, which asks before dropping anything entered.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.entity.QuelityProjectEntity;
import com.melrolix.wanda.hotel.manager.DraftboxManager;
import com.melrolix.wanda.hotel.manager.DraftboxSubmitManager;
import com.melrolix.wanda.hotel.manager.HttpManager;
import com.melrolix.wanda.hotel.manager.RecordListManager;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.ui.photo.OperatePhotoHelper;
import com.melrolix.wanda.hotel.ui.view.CustomDialogManager;
import com.melrolix.wanda.hotel.ui.view.CustomePorgressDialog;
import com.melrolix.wanda.hotel.utils.SystemServiceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 整改处理: the item in App.shareRectifyTaskEntity (from the rectify lists, or a rectify draft when
 * "from" is "DraftboxFragment"). It shows the patrol result and the last delay verification, takes
 * the rectification photos and description, and saves them to the draft box (Back) or submits them
 * through the draft box's submission code.
 */
public class RectifyOperateActivity extends Activity
{
	/**
	 * Held by reference, so the delay fields loaded by loadDelayVerify are written into the shared
	 * object.
	 */
	private QuelityProjectEntity entity;
	/**
	 * "DraftboxFragment" here marks a draft and skips the delay refresh.
	 */
	private String from;
	private EditText rectifyDescEditText;
	private View verifyRecordLayout;
	private OperatePhotoHelper photoHelper;
	private CustomePorgressDialog pd;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private SimpleDateFormat recordSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rectify_operate);
		entity = App.shareRectifyTaskEntity;
		from = getIntent().getStringExtra("from");
		pd = new CustomePorgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
		imageLoader = ImageLoader.getInstance();
		// Shows a loading image while fetching and notimage for an empty or failed URI; images are
		// cached on disk and turned by their EXIF data.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.imageloading)
				.showImageForEmptyUri(R.drawable.notimage).showImageOnFail(R.drawable.notimage)
				.cacheOnDisk(true).considerExifParams(true).build();

		((TextView) findViewById(R.id.common_title_textview)).setText(getResources().getString(R.string.rectify_operate_title));
		View backButton = findViewById(R.id.common_back_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Routes through onBackPressed so the title button gets the same save prompt as
				// the system back key.
				onBackPressed();
			}
		});

		// 巡检结果
		GridView patrolPhotoGridView = (GridView) findViewById(R.id.rectify_operate_patrolphoto_gridview);
		patrolPhotoGridView.setAdapter(new PatrolPhotoAdapter());
		patrolPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(RectifyOperateActivity.this, DetailPhotoZoom.class);
				// The list is copied into an ArrayList because putStringArrayListExtra takes only
				// that type; position opens the zoom view at the tapped photo.
				intent.putStringArrayListExtra("photoList", new ArrayList<String>(entity.getPatrolImageURLList()));
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		((TextView) findViewById(R.id.rectify_operate_patroldesc_textview)).setText(getResources().getString(
				R.string.rectify_operate_patroldesc) + entity.getPatrolDesc());
		((TextView) findViewById(R.id.rectify_operate_rectifycategory_textview)).setText(getResources().getString(
				R.string.rectify_operate_category) + entity.getRectifyCategory());
		((TextView) findViewById(R.id.rectify_operate_patrolstandard_textview)).setText(getResources().getString(
				R.string.rectify_operate_standard) + entity.getPatrolStandardDesc());
		((TextView) findViewById(R.id.rectify_operate_patrolperson_textview)).setText(getResources().getString(
				R.string.patrol_record_detail_patrolperson) + entity.getPatrolPerson());

		// 延期审核记录: a draft keeps the one it was saved with
		verifyRecordLayout = findViewById(R.id.rectify_verify_record);
		// What the entity already holds is shown first, then refreshed from the server unless this
		// is a draft.
		showDelayVerify();
		if (!"DraftboxFragment".equals(from))
			loadDelayVerify();

		// 整改结果
		photoHelper = new OperatePhotoHelper(this, (GridView) findViewById(R.id.rectify_operate_photo_gridview),
				entity.getLocalImageList());
		rectifyDescEditText = (EditText) findViewById(R.id.rectify_operate_rectifydesc_edittext);
		rectifyDescEditText.setText(entity.getRectifyResultDesc());

		// 申请延期: DetailApplyForDelayActivity reads App.shareRectifyTaskEntity
		if (!"Y".equals(entity.getIsShowDelay()))
		{
			// The listener below is still set, but a hidden button cannot be tapped.
			findViewById(R.id.rectify_operate_delay_button).setVisibility(View.GONE);
			findViewById(R.id.rectify_operate_delay_emptyview).setVisibility(View.GONE);
		}
		findViewById(R.id.rectify_operate_delay_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(RectifyOperateActivity.this, DetailApplyForDelayActivity.class));
			}
		});

		findViewById(R.id.rectify_operate_submit_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Network is checked before the description; photos are not required to submit.
				if (!SystemServiceUtils.netIsAvailable())
				{
					Toast.makeText(RectifyOperateActivity.this, getResources().getString(R.string.toast_8),
							Toast.LENGTH_SHORT).show();
				}
				else if (TextUtils.isEmpty(rectifyDescEditText.getText().toString().trim()))
				{
					Toast.makeText(RectifyOperateActivity.this, getResources().getString(R.string.toast_26),
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					submit();
				}
			}
		});
	}

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Any message other than 1 shows dialog_5, and both outcomes set RESULT_OK so the
			// caller can refresh.
			super.handleMessage(msg);
			// 1 = sent; otherwise what was not sent is in the draft box
			pd.cancel();
			Toast.makeText(RectifyOperateActivity.this,
					getResources().getString(msg.what == 1 ? R.string.dialog_4 : R.string.dialog_5), Toast.LENGTH_SHORT)
					.show();
			setResult(RESULT_OK);
			finish();
		}
	};

	private void submit()
	{
		generateObject();
		pd.setMessage(getResources().getString(R.string.commom_submiting));
		pd.show();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// A fresh manager is made per submit, and its boolean becomes message 1 or 0.
				boolean sent = new DraftboxSubmitManager(getApplicationContext()).startSubmitRecfity(entity);
				handler.sendEmptyMessage(sent ? 1 : 0);
			}
		}).start();
	}

	/**
	 * 保存到草稿箱; a draft opened from the draft box is replaced
	 */
	private void save()
	{
		generateObject();
		// Closes with RESULT_OK after the insert whatever it returned.
		new DraftboxManager(this).insertRectifyEntity(entity);
		setResult(RESULT_OK);
		finish();
	}

	private void generateObject()
	{
		entity.setRectifyResultDesc(rectifyDescEditText.getText().toString().trim());
		// The record date is overwritten on every save or submit.
		entity.setRectifyRecordDate(recordSDF.format(new Date()));
	}

	@Override
	public void onBackPressed()
	{
		// Only a trimmed description or a local photo counts as input; with neither, the screen
		// closes without asking.
		if (TextUtils.isEmpty(rectifyDescEditText.getText().toString().trim()) && entity.getLocalImageList().isEmpty())
		{
			finish();
			return;
		}
		// The ok choice saves to the draft box; cancel closes and drops what was typed from this
		// screen.
		CustomDialogManager.show(this, "", getResources().getString(R.string.dialog_13), true,
				getResources().getString(R.string.dialog_3), getResources().getString(R.string.patrol_operate_save), true,
				new CustomDialogManager.CustomeDialogSimpleListener()
				{
					@Override
					public void onClickOk()
					{
						save();
					}

					@Override
					public void onClickCancel()
					{
						finish();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Photo picks are the only results this screen starts, so the helper's return value is not
		// needed.
		photoHelper.onActivityResult(requestCode, resultCode, data);
	}

	private void showDelayVerify()
	{
		// The block is shown only when there is a reason; the texts are set even while it is
		// hidden.
		verifyRecordLayout.setVisibility(TextUtils.isEmpty(entity.getDelayVerifyReason()) ? View.GONE : View.VISIBLE);
		((TextView) findViewById(R.id.rectify_operate_verifyperson_textview)).setText(getResources().getString(
				R.string.rectify_operate_delayperson) + entity.getDelayVerifyPersonName());
		((TextView) findViewById(R.id.rectify_operate_verifystatus_textview)).setText(getResources().getString(
				R.string.rectify_operate_delaystatus) + entity.getDelayVerifyStatus());
		((TextView) findViewById(R.id.rectify_operate_verifytime_textview)).setText(getResources().getString(
				R.string.rectify_operate_delaydata) + entity.getDelayVerifyTime());
		((TextView) findViewById(R.id.rectify_operate_reason_textview)).setText(getResources().getString(
				R.string.rectify_operate_delayreason) + entity.getDelayVerifyReason());
	}

	/**
	 * 该项最近一次延期申请及其审核
	 */
	private void loadDelayVerify()
	{
		Map<String, String> params = new HashMap<String, String>();
		// The item's id is the rectifyID sent to appDelayInspectService.getLastDelayInspect,
		// wrapped as the jsonString form field.
		params.put("rectifyID", entity.getId());
		String requestParamsString = HttpManager.generateJsonStringArg(params,
				"appDelayInspectService.getLastDelayInspect", false, UserManager.getUser().getUserAccount());
		App.getAsyncHttpClient().post("http://opapp.hotel.example/interactedApi/dispatcher",
				new RequestParams("jsonString", requestParamsString), new AsyncHttpResponseHandler()
				{
					@Override
					public void onSuccess(int statusCode, String content)
					{
						// Only the four delay fields are copied from the parsed record; only
						// onSuccess is handled, so on failure the values already shown stay.
						QuelityProjectEntity record = new RecordListManager().handleRecfityResponse(content);
						entity.setDelayVerifyPersonName(record.getDelayVerifyPersonName());
						entity.setDelayVerifyStatus(record.getDelayVerifyStatus());
						entity.setDelayVerifyTime(record.getDelayVerifyTime());
						entity.setDelayVerifyReason(record.getDelayVerifyReason());
						showDelayVerify();
					}
				});
	}

	/**
	 * 巡检照片墙 (server images)
	 */
	class PatrolPhotoAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// The patrol image list holds one entry per photo; getItem and getItemId are unused,
			// as the click listener works by position.
			return entity.getPatrolImageURLList().size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new item view is inflated on every call and convertView is not reused.
			View itemLayout = getLayoutInflater().inflate(R.layout.detail_photo_item, null);
			// Each stored entry is a path appended to a fixed host prefix.
			imageLoader.displayImage("http://app.example" + entity.getPatrolImageURLList().get(position),
					(ImageView) itemLayout.findViewById(R.id.detail_photo_item_imageview), options);
			return itemLayout;
		}
	}
}
