/*
 * Gives the app one named preference file, private to the app, with typed getters that supply
 * fixed defaults and setters that write each change at once.
 */
package com.melrolix.wanda.hotel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the app's SharedPreferences. A key never written reads as "" or 0, so a value can be bound
 * into SQL or compared with equals() without a null check; the boolean key isRecieveMsg reads as
 * true until the user turns messages off.
 */
public class SharePreferenceUtil {
	private final static String NAME = "wd_preference";
	private SharedPreferences sp;

	public SharePreferenceUtil(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return sp.getString(key, "");
	}

	public void putString(String key, String value) {
		// commit() writes to storage before it returns; its success flag is not read here or in
		// the other setters.
		sp.edit().putString(key, value).commit();
	}

	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, true);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		// After removal the key reads back as its default again, such as "" from getString or true
		// from getBoolean.
		sp.edit().remove(key).commit();
	}
}
