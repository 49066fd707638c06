/*
 * Shares one thumbnail loader across callers. getInstance refreshes the resolver and the default
 * bitmap on every call. loadBitmap shows that default, fetches the mini thumbnail on a background
 * task, and sets it on the view only if the view still waits for the same id.
 */
package com.melrolix.wanda.hotel.ui.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

/**
 * Loads the thumbnail of a media-store image, by its id, into an ImageView off the main thread.
 * The view shows the default bitmap until the thumbnail is there.
 */
public class MultiLoadBitmap {
	private final static String TAG = "MultiLoadBitmap";
	private static MultiLoadBitmap instance;
	private ContentResolver contentResolver;
	private Bitmap defaultBitmap;

	public static MultiLoadBitmap getInstance(Context context, Bitmap defaultBitmap) {
		if (instance == null) {
			instance = new MultiLoadBitmap();
		}
		// Taken from the application context, so the shared instance holds no activity; the last
		// caller's default bitmap applies to every later load.
		instance.contentResolver = context.getApplicationContext().getContentResolver();
		instance.defaultBitmap = defaultBitmap;
		return instance;
	}

	@SuppressWarnings("deprecation")
	public void loadBitmap(final int id, final ImageView imageView) {
		// The view keeps the id it waits for, so a recycled row never shows an older image.
		imageView.setTag(id);
		imageView.setImageBitmap(defaultBitmap);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					return MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id,
							MediaStore.Images.Thumbnails.MINI_KIND, null);
				} catch (Exception e) {
					Log.e(TAG, "loadBitmap失败 id=" + id + " " + e.getMessage());
					// A failed lookup returns null, and the view keeps the default bitmap.
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null && Integer.valueOf(id).equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
