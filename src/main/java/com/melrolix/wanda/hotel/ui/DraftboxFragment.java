/*
 * Shows locally saved patrol (inspection) and rectify drafts in a two-tab list where the user can
 * select, delete, submit or open each draft for editing. currentTag picks the tab, which decides
 * the DraftboxManager query, the text fields shown, the submit call and the edit activity. The row
 * checkboxes, the select-all checkbox, and the delete and submit buttons all share selectList.
 * notifyDraftboxDateSetChanged reloads drafboxList for the current tab and its sort order, and can
 * clear the selection. Submission runs on a background thread that posts messages 10 and 11 to a
 * main-thread Handler to show and then dismiss a progress dialog before reloading.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.entity.LocalImage;
import com.melrolix.wanda.hotel.entity.QuelityProjectEntity;
import com.melrolix.wanda.hotel.entity.User;
import com.melrolix.wanda.hotel.manager.DraftboxManager;
import com.melrolix.wanda.hotel.manager.DraftboxSubmitManager;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.ui.photo.MultiLoadBitmap;
import com.melrolix.wanda.hotel.ui.view.CustomDialogManager;
import com.melrolix.wanda.hotel.ui.view.CustomDialogManager.CustomeDialogSimpleListener;
import com.melrolix.wanda.hotel.ui.view.CustomePorgressDialog;
import com.melrolix.wanda.hotel.utils.SystemServiceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 巡检/整改草稿箱
 */
public class DraftboxFragment extends Fragment
{
	private final String TAG = "DraftboxFragment";
	/**
	 * Set in onAttach, which runs before onCreate, so the progress dialog built in onCreate always
	 * has a context.
	 */
	private Activity activityContext;

	/**
	 * 控件相关
	 */
	private TextView titleText;
	private ImageButton backButton;
	private ListView draftboxListView;

	private RelativeLayout patrolMenuLayout;
	private ImageView patrolMenuImage;
	private RelativeLayout rectifyMenuLayout;
	private ImageView rectifyMenuImage;
	private TextView patrolMenuText,rectifyMenuText;

	private CheckBox selectAllCheckBox;
	private Button submitButton,deleteButton;

	/**
	 * 变量相关
	 */
	private User user;
	/**
	 * Rows the adapter shows; each reload replaces this list with a new one from DraftboxManager
	 * rather than editing it in place.
	 */
	private List<QuelityProjectEntity> drafboxList;
	/**
	 * Entities the user has checked; contains and remove compare against rows of drafboxList, and
	 * clearing it means assigning a new empty list.
	 */
	private List<QuelityProjectEntity> selectList;
	private CompoundButton.OnCheckedChangeListener selectAllListener;
	/**
	 * A no-op listener that is swapped onto the select-all checkbox while code unchecks it, so
	 * that programmatic change does not run selectAllListener.
	 */
	private CompoundButton.OnCheckedChangeListener nullListener;
	private DraftboxAdapter draftboxAdapter;
	private ProgressDialog pd;

	private Handler handler;

	private DraftboxManager drafboxManager;
	private DraftboxSubmitManager submitManager = new DraftboxSubmitManager(App.getInstance());
	/**
	 * Either "patrol" or "rectify"; every branch in this class compares against these two
	 * literals.
	 */
	private String currentTag;
	/**
	 * Each tab keeps its own "ASC"/"DESC" value, so switching tabs does not change the other tab's
	 * order.
	 */
	private String patrolSortType,rectifySortType;

	/**
	 * recordSDF parses the stored record timestamp; recordSDF2 reformats it to the date alone,
	 * dropping the time for the row label.
	 */
	private SimpleDateFormat recordSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat recordSDF2 = new SimpleDateFormat("yyyy-MM-dd");
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		Log.i(TAG,"onAttach");
		this.activityContext = activity;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i(TAG,"onCreate");

		user = UserManager.getUser();

		drafboxManager = new DraftboxManager(App.getInstance());

		// The dialog can't be dismissed by the user; only message 11 from the submit thread
		// cancels it.
		pd = new CustomePorgressDialog(activityContext);
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.i(TAG,"onCreateView");
		View v = inflater.inflate(R.layout.draftbox, container, false);

		titleText = (TextView) v.findViewById(R.id.common_title_textview);
		backButton = (ImageButton) v.findViewById(R.id.common_back_button);
		draftboxListView = (ListView) v.findViewById(R.id.draftbox_listview);

		patrolMenuLayout = (RelativeLayout) v.findViewById(R.id.draftbox_menu_patrol_layout);
		patrolMenuImage = (ImageView) v.findViewById(R.id.draftbox_menu_patrol_imageview);
		rectifyMenuLayout = (RelativeLayout) v.findViewById(R.id.draftbox_menu_rectify_layout);
		rectifyMenuImage = (ImageView) v.findViewById(R.id.draftbox_menu_rectify_imageview);
		patrolMenuText = (TextView)v.findViewById(R.id.draftbox_menu_patrol_textview);
		rectifyMenuText = (TextView)v.findViewById(R.id.draftbox_menu_rectify_textview);
		selectAllCheckBox = (CheckBox) v.findViewById(R.id.draftbox_selectall_checkbox);

		submitButton = (Button) v.findViewById(R.id.draftbox_submit_button);
		deleteButton = (Button) v.findViewById(R.id.draftbox_delete_button);

		return v;
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG,"onActivityCreated");
		
		titleText.setText(getString(R.string.drafbox_title));
		backButton.setVisibility(View.VISIBLE);
		currentTag = "patrol";

		// Patrol access needs any one of the three LOCAL codes, and rectify access needs
		// LOCAL-ZGXX.
		boolean canPatrol = false, canRectify = false;
		if (UserManager.getUser().getUserPermissionList().contains("LOCAL-LJ")
				|| UserManager.getUser().getUserPermissionList().contains("LOCAL-YJ")
				|| UserManager.getUser().getUserPermissionList().contains("LOCAL-NJ"))
		{
			canPatrol = true;
		}
		if (UserManager.getUser().getUserPermissionList().contains("LOCAL-ZGXX"))
		{
			canRectify = true;
		}

		// 只有巡检
		if (canPatrol && !canRectify)
		{
			currentTag = "patrol";
			// White paints the selected tab and blue the unselected one; the text colors are the
			// reverse.
			patrolMenuLayout.setBackgroundColor(Color.WHITE);
			rectifyMenuLayout.setBackgroundColor(0xFF367DBD);
			patrolMenuText.setTextColor(0xFF367DBD);
			rectifyMenuText.setTextColor(Color.WHITE);
			patrolMenuLayout.setEnabled(true);
			rectifyMenuLayout.setEnabled(false);
		}
		// 只有整改信息-默认选整改
		else if (!canPatrol && canRectify)
		{
			currentTag = "rectify";
			patrolMenuLayout.setBackgroundColor(0xFF367DBD);
			rectifyMenuLayout.setBackgroundColor(Color.WHITE);
			patrolMenuText.setTextColor(Color.WHITE);
			rectifyMenuText.setTextColor(0xFF367DBD);
			patrolMenuLayout.setEnabled(false);
			rectifyMenuLayout.setEnabled(true);
		}
		else
		{
			currentTag = "patrol";
			patrolMenuLayout.setBackgroundColor(Color.WHITE);
			rectifyMenuLayout.setBackgroundColor(0xFF367DBD);
			patrolMenuText.setTextColor(0xFF367DBD);
			rectifyMenuText.setTextColor(Color.WHITE);
			patrolMenuLayout.setEnabled(true);
			rectifyMenuLayout.setEnabled(true);
		}
		
		// Both tabs start as DESC with the asc icon; a tap on the active tab gives ASC with the
		// desc icon, and the next tap returns to DESC with the asc icon.
		patrolMenuImage.setImageResource(R.drawable.common_sort_asc_icon);
		rectifyMenuImage.setImageResource(R.drawable.common_sort_asc_icon);
		patrolSortType = "DESC";
		rectifySortType = "DESC";

		selectList = new ArrayList<QuelityProjectEntity>();
		drafboxList = new ArrayList<QuelityProjectEntity>();
		draftboxAdapter = new DraftboxAdapter();
		draftboxListView.setAdapter(draftboxAdapter);

		backButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Back removes this fragment by popping the activity's fragment back stack.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		patrolMenuLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				patrolMenuLayout.setBackgroundColor(Color.WHITE);
				rectifyMenuLayout.setBackgroundColor(0xFF367DBD);
				patrolMenuText.setTextColor(0xFF367DBD);
				rectifyMenuText.setTextColor(Color.WHITE);
				// Only a tap on the tab that is already selected flips its sort order; coming from
				// the other tab just switches tabs and keeps the saved order.
				if (currentTag.equals("patrol"))
				{
					if("ASC".equals(patrolSortType)){
						patrolMenuImage.setImageResource(R.drawable.common_sort_asc_icon);
						patrolSortType = "DESC";
					}else{
						patrolMenuImage.setImageResource(R.drawable.common_sort_desc_icon);
						patrolSortType = "ASC";
					}
				}
				currentTag = "patrol";
				// Reloading with true clears the selection, because selectList holds entities from
				// the tab being left.
				notifyDraftboxDateSetChanged(true);
			}
		});

		rectifyMenuLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				rectifyMenuLayout.setBackgroundColor(Color.WHITE);
				patrolMenuLayout.setBackgroundColor(0xFF367DBD);
				patrolMenuText.setTextColor(Color.WHITE);
				rectifyMenuText.setTextColor(0xFF367DBD);
				
				// Same toggle rule as the patrol tab: rectifySortType flips only when rectify was
				// already the current tab.
				if (currentTag.equals("rectify"))
				{
					if("ASC".equals(rectifySortType)){
						rectifyMenuImage.setImageResource(R.drawable.common_sort_asc_icon);
						rectifySortType = "DESC";
					}else{
						rectifyMenuImage.setImageResource(R.drawable.common_sort_desc_icon);
						rectifySortType = "ASC";
					}
				}
				
				currentTag = "rectify";
				notifyDraftboxDateSetChanged(true);
			}
		});

		selectAllListener = new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					// Checking "select all" copies drafboxList into selectList, so every row shows
					// as checked. Unchecking starts an empty selection and reloads without touching
					// the checkbox again.
					selectList = new ArrayList<QuelityProjectEntity>(drafboxList);
					// Only the adapter is refreshed, not reloaded, so the rows stay the same
					// objects selectList now holds and every row's checkbox renders checked.
					draftboxAdapter.notifyDataSetChanged();
				}
				else
				{
					selectList = new ArrayList<QuelityProjectEntity>();
					// false is passed because the box is already unchecked; the reload redraws
					// every row unchecked.
					notifyDraftboxDateSetChanged(false);
				}
			}
		};

		nullListener = new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
			}
		};

		selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);

		deleteButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Deleting needs at least one checked row; otherwise only a toast is shown.
				if (selectList.size() > 0)
				{
					CustomDialogManager.show(activityContext, "", getResources().getString(R.string.dialog_6), true,
							getResources().getString(R.string.dialog_3), getResources().getString(R.string.dialog_12), true,
							new CustomeDialogSimpleListener()
							{
								@Override
								public void onClickOk()
								{
									// The same deletePatrolEntity call is made for selected rows
									// on either tab, and its return value is not checked here; the
									// reload afterwards clears the selection.
									for (int i = 0; i < selectList.size(); i++)
									{
										drafboxManager.deletePatrolEntity(selectList.get(i));
									}
									notifyDraftboxDateSetChanged(true);
								}

								@Override
								public void onClickCancel()
								{

								}
							});
				}
				else
				{
					Toast.makeText(activityContext, getResources().getString(R.string.toast_7), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		submitButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Network availability is checked before any validation, so offline taps never
				// reach the checks below.
				if (!SystemServiceUtils.netIsAvailable())
				{
					Toast.makeText(activityContext, getResources().getString(R.string.toast_8),
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					if (selectList.size() > 0)
					{
						// 巡检数据包含不合格项是否填写整改措施
						boolean needToast = false;
						boolean needToastDesc = false;
						// The loop stops at the first failing entity. For that entity, a missing
						// rectify category when the patrol type is not "1" wins over an empty
						// description. For example, type "2" with no category shows toast_10 and
						// nothing is submitted.
						for (int i = 0; i < selectList.size(); i++)
						{
							if (TextUtils.isEmpty(selectList.get(i).getRectifyCategory())
									&& !selectList.get(i).getPatrolType().equals("1"))
							{
								needToast = true;
								break;
							}else if(TextUtils.isEmpty(currentTag.equals("patrol") ? selectList.get(i).getPatrolDesc() : selectList.get(i).getRectifyResultDesc())){
								needToastDesc = true;
								break;
							}
						}
						
						if(needToast){
							Toast.makeText(activityContext,getResources().getString(R.string.toast_10),Toast.LENGTH_SHORT).show();
							return;
						}
						if(needToastDesc){
							Toast.makeText(activityContext,getResources().getString(R.string.toast_26),Toast.LENGTH_SHORT).show();
							return;
						}
						
						// Submission starts only after the user confirms this dialog.
						CustomDialogManager.show(activityContext, "", getResources().getString(R.string.dialog_7),
								true, getResources().getString(R.string.dialog_3),
								getResources().getString(R.string.dialog_2), true, new CustomeDialogSimpleListener()
								{
									@Override
									public void onClickOk()
									{
										submit();
									}

									@Override
									public void onClickCancel()
									{
									}
								});
					}
					else
					{
						Toast.makeText(activityContext, getResources().getString(R.string.toast_9),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Created with no arguments in onActivityCreated, this Handler binds to the main thread's
		// Looper, so the submit thread's messages reach the dialog on the UI thread. 10 shows the
		// dialog; 11 cancels it and reloads with the selection cleared.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (msg.what == 10)
				{
					pd.setMessage(getResources().getString(R.string.commom_submiting));
					pd.show();
				}
				else if (msg.what == 11)
				{
					pd.cancel();
					notifyDraftboxDateSetChanged(true);
				}
			}
		};

		// First load of the patrol or rectify list, chosen by the permission checks above.
		notifyDraftboxDateSetChanged(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code rows use to open the edit activities; any result code triggers a
		// reload, so edits made there show up here.
		if (requestCode == 101)
		{
			notifyDraftboxDateSetChanged(true);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.i(TAG, "onResume");
	}

	private void notifyDraftboxDateSetChanged(boolean resetSelect)
	{
		// The listener swap matters: unchecking with selectAllListener attached would call this
		// method again with false and reload twice.
		if (resetSelect)
		{
			selectAllCheckBox.setOnCheckedChangeListener(nullListener);
			selectAllCheckBox.setChecked(false);
			selectList = new ArrayList<QuelityProjectEntity>();
			selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);
		}
		// If currentTag matched neither value, drafboxList would keep its old contents and the
		// refresh would redraw them.
		if (currentTag.equals("patrol"))
		{
			drafboxList = drafboxManager.getPatrolDraftboxData(patrolSortType);
		}
		else if (currentTag.equals("rectify"))
		{
			drafboxList = drafboxManager.getRectifyDraftboxData(rectifySortType);
		}
		draftboxAdapter.notifyDataSetChanged();
	}

	/**
	 * 提交
	 */
	private void submit()
	{
		// All selected entities are submitted one after another on a single worker thread. Message
		// 10 is posted before the loop and 11 after it, so the progress dialog covers the whole
		// batch and the reload happens once at the end.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				handler.sendEmptyMessage(10);

				for (int i = 0; i < selectList.size(); i++)
				{
					QuelityProjectEntity submitEntity = selectList.get(i);
					// currentTag is read for each entity, so the choice between patrol and rectify
					// submission follows the tab that was current when each entity is reached.
					if (currentTag.equals("patrol"))
					{
						submitManager.startSubmitPatrol(submitEntity);
						Log.i(TAG, "提交巡检-循环完成" + (i + 1) + "个");
					}
					else
					{
						submitManager.startSubmitRecfity(submitEntity);
						Log.i(TAG, "提交整改销项-循环完成" + (i + 1) + "个");
					}
				}

				handler.sendEmptyMessage(11);
			}
		}).start();
	}
	
	/**
	 * 草稿箱适配器
	 */
	class DraftboxAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// The count comes straight from the drafboxList field, so assigning a new list and
			// calling notifyDataSetChanged is enough to refresh the rows.
			return drafboxList.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final QuelityProjectEntity entity = drafboxList.get(position);
			// A fresh row is inflated on every call and convertView is never reused, so each row
			// gets new listeners bound to its own entity.
			LinearLayout itemLayout = (LinearLayout) activityContext.getLayoutInflater().inflate(
					R.layout.draftbox_list_item, null);
			TextView warningText = (TextView) itemLayout.findViewById(R.id.draftbox_list_item_warning_textview);
			TextView descText = (TextView) itemLayout.findViewById(R.id.draftbox_list_item_desc_textview);
			CheckBox checkBox = (CheckBox) itemLayout.findViewById(R.id.draftbox_list_item_select_checkbox);
			ImageButton delButton = (ImageButton) itemLayout.findViewById(R.id.draftbox_list_item_delete_imagebutton);
			TextView recordDateText = (TextView)itemLayout.findViewById(R.id.draftbox_list_item_date_textview);
			
			// The warning uses the same rule that blocks submission: no rectify category and a
			// patrol type other than "1".
			if (TextUtils.isEmpty(entity.getRectifyCategory()) && !entity.getPatrolType().equals("1"))
			{
				warningText.setVisibility(View.VISIBLE);
			}
			else
			{
				warningText.setVisibility(View.GONE);
			}
			
			// If parsing fails, the exception is only printed and the label shows its prefix
			// followed by an empty date.
			String recordDateStr = "";
			try
			{
				if(currentTag.equals("patrol")){
					recordDateStr = recordSDF2.format(recordSDF.parse(entity.getPatrolRecordDate()));
				}else{
					recordDateStr = recordSDF2.format(recordSDF.parse(entity.getRectifyRecordDate()));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (currentTag.equals("patrol"))
			{
				descText.setText(entity.getPatrolDesc());
				recordDateText.setText(getResources().getString(R.string.drafbox_recroddate)+recordDateStr);
			}
			else
			{
				descText.setText(entity.getRectifyResultDesc());
				recordDateText.setText(getResources().getString(R.string.drafbox_rectifydate)+recordDateStr);
			}

			// The state is set before the listener is attached, so restoring it from selectList
			// does not add or remove anything.
			checkBox.setChecked(false);
			if (selectList.contains(entity))
			{
				checkBox.setChecked(true);
			}
			// Row checks edit selectList directly and leave the select-all checkbox as it is.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if (isChecked)
					{
						selectList.add(entity);
					}
					else
					{
						selectList.remove(entity);
					}
				}
			});

			delButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					CustomDialogManager.show(activityContext, "", getResources().getString(R.string.dialog_6), true,
							getResources().getString(R.string.dialog_3), getResources().getString(R.string.dialog_12),
							true, new CustomeDialogSimpleListener()
							{
								@Override
								public void onClickOk()
								{
									// Deleting a single row reloads only when the manager reports
									// success; otherwise it shows toast_11 and leaves the list
									// unchanged.
									boolean b = drafboxManager.deletePatrolEntity(entity);
									if (b)
									{
										notifyDraftboxDateSetChanged(true);
									}
									else
									{
										Toast.makeText(activityContext, getResources().getString(R.string.toast_11),
												Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onClickCancel()
								{

								}
							});
				}
			});

			ImageView image1 = (ImageView) itemLayout.findViewById(R.id.draftbox_list_item_image_1);
			ImageView image2 = (ImageView) itemLayout.findViewById(R.id.draftbox_list_item_image_2);
			ImageView image3 = (ImageView) itemLayout.findViewById(R.id.draftbox_list_item_image_3);
			ImageView image4 = (ImageView) itemLayout.findViewById(R.id.draftbox_list_item_image_4);

			Bitmap bm;
			Options options = new BitmapFactory.Options();
			// inSampleSize 8 decodes at one eighth of the width and height, so a 4000x3000 photo
			// becomes a 500x375 bitmap, which keeps the memory for each thumbnail small.
			options.inSampleSize = 8;

			// At most four thumbnails are shown. An image with an id above 0 loads through
			// MultiLoadBitmap by that id, and any other image is decoded from its file path. With
			// no images, the first slot shows the notimage placeholder.
			if (entity.getLocalImageList().size() >= 1)
			{
				LocalImage localImage1 = entity.getLocalImageList().get(0);
				if(localImage1.getId() > 0){
					MultiLoadBitmap.getInstance(getActivity(), image1.getDrawingCache()).loadBitmap(
							localImage1.getId(), image1);
				}else{
					bm = BitmapFactory.decodeFile(entity.getLocalImageList().get(0).getPath(), options);
					image1.setImageBitmap(bm);
				}
			}
			else
			{
				image1.setImageResource(R.drawable.notimage);
			}

			if (entity.getLocalImageList().size() >= 2)
			{
				LocalImage localImage2 = entity.getLocalImageList().get(1);
				if(localImage2.getId() > 0){
					MultiLoadBitmap.getInstance(getActivity(), image1.getDrawingCache()).loadBitmap(
							localImage2.getId(), image2);
				}else{
					bm = BitmapFactory.decodeFile(entity.getLocalImageList().get(1).getPath(), options);
					image2.setImageBitmap(bm);
				}
			}
			else
			{
				// Slots two to four are hidden rather than given a placeholder when the draft has
				// fewer images.
				image2.setVisibility(View.GONE);
			}

			if (entity.getLocalImageList().size() >= 3)
			{
				LocalImage localImage3 = entity.getLocalImageList().get(2);
				if(localImage3.getId() > 0){
					MultiLoadBitmap.getInstance(getActivity(), image1.getDrawingCache()).loadBitmap(
							localImage3.getId(), image3);
				}else{
					bm = BitmapFactory.decodeFile(entity.getLocalImageList().get(2).getPath(), options);
					image3.setImageBitmap(bm);
				}
				
			}
			else
			{
				image3.setVisibility(View.GONE);
			}

			if (entity.getLocalImageList().size() >= 4)
			{
				LocalImage localImage4 = entity.getLocalImageList().get(3);
				if(localImage4.getId() > 0){
					MultiLoadBitmap.getInstance(getActivity(), image1.getDrawingCache()).loadBitmap(
							localImage4.getId(), image4);
				}else{
					bm = BitmapFactory.decodeFile(entity.getLocalImageList().get(3).getPath(), options);
					image4.setImageBitmap(bm);
				}
				
			}
			else
			{
				image4.setVisibility(View.GONE);
			}

			itemLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Drafts whose status is "Y" can't be opened and show toast_13 instead.
					if (entity.getDraftStatus().equals("Y"))
					{
						Toast.makeText(activityContext, getResources().getString(R.string.toast_13),
								Toast.LENGTH_SHORT).show();
					}
					else
					{
						if (currentTag.equals("patrol"))
						{
							// The entity reaches the edit activity through a static field on App,
							// not through the intent; the "from" extra only names this fragment as
							// the caller.
							App.sharePatrolTaskEntity = entity;
							Intent intent = new Intent(activityContext, PatrolOperateActivity.class);
							intent.putExtra("from", "DraftboxFragment");
							startActivityForResult(intent, 101);
						}
						else
						{
							App.shareRectifyTaskEntity = entity;
							Intent intent = new Intent(activityContext, RectifyOperateActivity.class);
							intent.putExtra("from", "DraftboxFragment");
							startActivityForResult(intent, 101);
						}
					}
				}
			});

			return itemLayout;
		}
	}
}
