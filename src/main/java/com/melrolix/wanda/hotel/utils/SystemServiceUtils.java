/*
 * Static helpers that answer network, app-version and device-identity questions. The connectivity
 * and telephony services and the preference store are fetched once, when the class first loads,
 * from the App singleton, so App must be set up before any method here is called. The network
 * checks read the current active network. The device ID falls back through phone identifiers to a
 * random value saved in preferences, so it stays the same across calls.
 */
package com.melrolix.wanda.hotel.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.melrolix.wanda.hotel.App;

import java.util.UUID;

/** 
* @ClassName: SystemServiceUtils 
* @Description: 系统服务工具类
*/
public class SystemServiceUtils {
	private static String TAG = "SystemServiceUtils";
	private static SharePreferenceUtil preference = App.getSharePreferenceUtil();
	private static ConnectivityManager connectivityManager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
	private static TelephonyManager telephonyManager = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

	/** 
	* @Title: netIsAvailable 
	* @Description: 判断网络是否可用
	* @return boolean
	*/
	public static boolean netIsAvailable() {
		// No active network, or one that is not connected, counts as unavailable.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		return false;
	}

	/** 
	* @Title: isWifi 
	* @Description:  判断当前是否为Wifi状态
	* @return boolean 
	*/
	public static boolean isWifi() {
		boolean isWifi = false;
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			// A connected mobile network or any other non-Wi-Fi type yields false.
			isWifi = activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
		}
		return isWifi;
	}

	/** 
	* @Title: getVersionCode 
	* @Description: 取版本号
	* @param context
	* @return int
	*/
	public static int getVersionCode(Context context) {
		int currentVersionCode = 0;
		PackageManager pm = context.getPackageManager();
		try {
			// Flags of 0 ask for no extra package data; a missing package leaves 0 as the result.
			currentVersionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return currentVersionCode;
	}

	/** 
	* @Title: getVersionName 
	* @Description: 取版本名称
	* @param context
	* @return String
	*/
	public static String getVersionName(Context context) {
		String currentVersionName = "";
		PackageManager pm = context.getPackageManager();
		try {
			// A missing package leaves the empty string as the result.
			currentVersionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return currentVersionName;
	}

	/** 
	* @Title: getDeviceBrand 
	* @Description: 取设备品牌
	* @return String
	*/
	public static String getDeviceBrand() {
		String deviceBrand = "";
		try {
			String manufacturer = Build.MANUFACTURER;
			if (manufacturer != null) {
				deviceBrand = manufacturer;
			}
		} catch (Exception e) {
			Log.e(TAG, "取设备品牌异常(类：SystemServiceUtils>>方法：getDeviceBrand),异常信息:" + e.getMessage());
		}
		return deviceBrand;
	}

	/** 
	* @Title: getDeviceModel 
	* @Description: 取设备型号
	* @return String
	*/
	public static String getDeviceModel() {
		String deviceModel = "";
		try {
			String model = Build.MODEL;
			if (model != null) {
				deviceModel = model;
			}
		} catch (Exception e) {
			Log.e(TAG, "取设备型号异常(类：SystemServiceUtils>>方法：getDeviceModel),异常信息:" + e.getMessage());
		}
		return deviceModel;
	}

	/** 
	* @Title: getDeviceOSVersion 
	* @Description: 取设备操作系统版本号
	* @return String
	*/
	public static String getDeviceOSVersion() {
		String deviceOSVersion = "";
		try {
			// Prefixes the release string, so a release of "9" gives "android9".
			deviceOSVersion = "android" + Build.VERSION.RELEASE;
		} catch (Exception e) {
			Log.e(TAG, "取设备操作系统版本号异常(类：SystemServiceUtils>>方法：getDeviceOSVersion),异常信息:" + e.getMessage());
		}
		return deviceOSVersion;
	}

	/** 
	* @Title: getDeviceID 
	* @Description: 取设备识别标识
	* @return String
	*/
	public static String getDeviceID() {
		/* 设备ＩＤ */
		String deviceId = telephonyManager.getDeviceId();
		// The fallback order is hardware device ID, then subscriber ID, then a generated ID; each
		// step runs only when the previous result is null or empty.
		if (TextUtils.isEmpty(deviceId)) {
			/* IMSI */
			deviceId = telephonyManager.getSubscriberId();
			if (TextUtils.isEmpty(deviceId)) {
				if (TextUtils.isEmpty(preference.getString("SystemServiceUtils-getDeviceID"))) {
					UUID uuid = UUID.randomUUID();
					String randomFormat = uuid.toString();
					// Strips the four hyphens from the 36-character UUID text, whose groups span
					// 0-8, 9-13, 14-18, 19-23 and 24-36, leaving 32 hex characters.
					deviceId = randomFormat.substring(0, 8) + randomFormat.substring(9, 13) + randomFormat.substring(14, 18) + randomFormat.substring(19, 23) + randomFormat.substring(24);
					// Stored under a fixed key, so later calls on a device without phone IDs
					// return the same value instead of a new one.
					preference.putString("SystemServiceUtils-getDeviceID", deviceId);
				} else {
					deviceId = preference.getString("SystemServiceUtils-getDeviceID");
				}
			}
		}
		return deviceId;
	}

	/** 
	* @Title: getNETType 
	* @Description: 取网络类型
	* @return String
	*/
	public static String getNETType() {
		String netType = "";
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			// A mobile network reports its extra info string and Wi-Fi reports its type name. Any
			// other connected type, or no connection, gives the empty string.
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				netType = info.getExtraInfo();
			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = info.getTypeName();
			}
		}
		return netType;
	}
}
