/*
 * Reads display metrics to give the screen width in pixels and to turn dp into pixels.
 */
package com.melrolix.wanda.hotel.utils;

import android.content.Context;

/**
 * Screen size and unit helpers.
 */
public class UIUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values: 3 dp at density 1.5 gives 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
