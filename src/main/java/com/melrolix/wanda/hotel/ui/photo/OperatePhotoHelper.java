/*
 * Runs a photo wall over a list of LocalImage owned by the caller. PhotoAdapter draws a cell for
 * each entry plus a trailing add cell, and the add cell opens a bottom dialog that starts the
 * camera or opens a full-screen picker over the media store. A camera shot is written to
 * photoFilePath and added only when the activity passes a successful REQUEST_CAMERA result to
 * onActivityResult; picker choices are added on submit. Every add and delete edits the list and
 * refreshes the adapter, so the caller reads the wall's state from its own list.
 */
package com.melrolix.wanda.hotel.ui.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.entity.LocalImage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 巡检/整改照片墙: one operate_photo_item cell per photo with a delete icon, and a last cell that
 * offers the camera or the gallery in photo_dialog. The list handed in is edited in place. The
 * activity hands its results to onActivityResult, where the camera's photo is added.
 */
public class OperatePhotoHelper
{
	/**
	 * Request code the host activity must pass to onActivityResult; results with other codes are
	 * left to the activity.
	 */
	public static final int REQUEST_CAMERA = 11;

	private Activity activity;
	private List<LocalImage> photoList;
	private BaseAdapter photoAdapter;
	/**
	 * Path of the shot in progress. It is set just before the camera starts and read when the
	 * camera's result arrives.
	 */
	private String photoFilePath;
	/**
	 * Quoted text is literal, so a shot is named WD_QMS_, then the date, an underscore, the time
	 * to the second and .jpg.
	 */
	private SimpleDateFormat fileSDF = new SimpleDateFormat("'WD_QMS'_yyyyMMdd_HHmmss");

	public OperatePhotoHelper(Activity activity, GridView gridView, List<LocalImage> photoList)
	{
		this.activity = activity;
		this.photoList = photoList;
		photoAdapter = new PhotoAdapter();
		gridView.setAdapter(photoAdapter);
	}

	/**
	 * Returns true when the result is the camera's; a taken photo has id 0 and is found by its path.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != REQUEST_CAMERA)
			return false;
		// A cancelled shot still returns true, so the activity treats the result as handled, but
		// nothing is added.
		if (resultCode == Activity.RESULT_OK)
			addPhoto(0, photoFilePath);
		return true;
	}

	private void addPhoto(int id, String path)
	{
		LocalImage li = new LocalImage();
		li.setId(id);
		li.setPath(path);
		photoList.add(li);
		photoAdapter.notifyDataSetChanged();
	}

	/**
	 * 拍照/相册选择
	 */
	private void showPhotoDialog()
	{
		final Dialog dialog = new Dialog(activity, R.style.photo_dialog_style);
		dialog.setContentView(R.layout.photo_dialog);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setWindowAnimations(R.style.photo_dialog_animation);
		OnClickListener listener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Every button closes the dialog first; the close button does nothing more.
				dialog.dismiss();
				if (v.getId() == R.id.photo_dialog_pz_button)
					doTakePhoto();
				else if (v.getId() == R.id.photo_dialog_gallery_button)
					showPhotoList();
			}
		};
		dialog.findViewById(R.id.photo_dialog_pz_button).setOnClickListener(listener);
		dialog.findViewById(R.id.photo_dialog_gallery_button).setOnClickListener(listener);
		dialog.findViewById(R.id.photo_dialog_close_button).setOnClickListener(listener);
		dialog.show();
	}

	private void doTakePhoto()
	{
		try
		{
			// The file name is appended directly to App.getPhotoDirPath().
			photoFilePath = App.getPhotoDirPath() + fileSDF.format(new Date()) + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image to this file instead of returning
			// a small bitmap in the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoFilePath)));
			activity.startActivityForResult(intent, REQUEST_CAMERA);
		}
		catch (ActivityNotFoundException e)
		{
			// When no app can take the capture intent, toast_14 is shown; photoFilePath keeps the
			// unused new path.
			Toast.makeText(activity, activity.getResources().getString(R.string.toast_14), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 相册: the media store's images, newest first; the checked ones are added on submit with
	 * their media-store id.
	 */
	private void showPhotoList()
	{
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
		dialog.setContentView(R.layout.photo_list);
		// ids and paths are parallel lists indexed by grid position; selected holds the checked
		// positions in click order.
		final List<Integer> ids = new ArrayList<Integer>();
		final List<String> paths = new ArrayList<String>();
		final List<Integer> selected = new ArrayList<Integer>();
		Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " desc");
		// A null cursor leaves both lists empty and the grid blank.
		while (cursor != null && cursor.moveToNext())
		{
			ids.add(cursor.getInt(0));
			paths.add(cursor.getString(1));
		}
		if (cursor != null)
			cursor.close();

		final TextView countText = (TextView) dialog.findViewById(R.id.photo_list_selected_count_textview);
		final Button submitButton = (Button) dialog.findViewById(R.id.photo_list_submit_button);
		countText.setText("0");
		// Submit stays disabled until at least one image is checked.
		submitButton.setEnabled(false);
		((GridView) dialog.findViewById(R.id.photo_gridview)).setAdapter(new BaseAdapter()
		{
			@Override
			public int getCount()
			{
				return ids.size();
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
			public View getView(final int position, View convertView, ViewGroup parent)
			{
				// A new cell every time, so no listener of an earlier cell is left on it.
				View itemLayout = activity.getLayoutInflater().inflate(R.layout.photo_list_item, null);
				final CheckBox checkBox = (CheckBox) itemLayout.findViewById(R.id.photo_list_item_checkbox);
				ImageView imageView = (ImageView) itemLayout.findViewById(R.id.photo_list_item_imageview);
				// Uses the shared loader with no default bitmap, so a cell stays empty until its
				// thumbnail arrives.
				MultiLoadBitmap.getInstance(activity, null).loadBitmap(ids.get(position), imageView);
				// Restores the check mark from selected, since cells are rebuilt as the grid
				// scrolls.
				checkBox.setChecked(selected.contains(position));
				itemLayout.findViewById(R.id.photo_list_item_layout).setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						checkBox.setChecked(!checkBox.isChecked());
						if (checkBox.isChecked())
							selected.add(position);
						else
							selected.remove(Integer.valueOf(position));
						countText.setText(String.valueOf(selected.size()));
						submitButton.setEnabled(selected.size() > 0);
					}
				});
				return itemLayout;
			}
		});
		submitButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Adds the images in click order with their media-store ids; an image already on
				// the wall is added again.
				for (int position : selected)
					addPhoto(ids.get(position), paths.get(position));
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 照片墙适配器
	 */
	class PhotoAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// One extra cell for adding photos, so an empty list still shows one cell.
			return photoList.size() + 1;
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
			// Inflated anew for every position and ignoring convertView, so no listener from an
			// earlier position stays on a reused cell.
			View itemLayout = activity.getLayoutInflater().inflate(R.layout.operate_photo_item, null);
			View photoLayout = itemLayout.findViewById(R.id.operate_photo_layout);
			if (position == photoList.size())
			{
				// The last cell adds photos; with none yet it shows the empty-wall cell.
				photoLayout.setVisibility(View.GONE);
				itemLayout.findViewById(photoList.isEmpty() ? R.id.operate_zerophoto_layout
						: R.id.operate_addphoto_layout).setVisibility(View.VISIBLE);
				itemLayout.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						showPhotoDialog();
					}
				});
				return itemLayout;
			}
			final LocalImage li = photoList.get(position);
			ImageView imageView = (ImageView) itemLayout.findViewById(R.id.operate_photo_imageview);
			// As in the draft box: an id above 0 goes through MultiLoadBitmap, a camera photo is
			// decoded from its file at 1/8 of each side.
			if (li.getId() > 0)
			{
				MultiLoadBitmap.getInstance(activity, null).loadBitmap(li.getId(), imageView);
			}
			else
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A 3264 x 2448 file loads as 408 x 306, which is 1/64 of its pixels.
				options.inSampleSize = 8;
				imageView.setImageBitmap(BitmapFactory.decodeFile(li.getPath(), options));
			}
			itemLayout.findViewById(R.id.operate_photo_delete_imageview).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Removes the entry shown in this cell and redraws the wall, so the add cell
					// moves up by one.
					photoList.remove(li);
					photoAdapter.notifyDataSetChanged();
				}
			});
			return itemLayout;
		}
	}
}
