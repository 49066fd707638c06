/*
 * A single static call copies every cookie that App keeps into the WebView's cookie store and then
 * syncs, so it has an effect only once the login cookies exist.
 */
package com.melrolix.wanda.hotel.manager;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.melrolix.wanda.hotel.App;

import org.apache.http.cookie.Cookie;

/**
 * Hands the cookies that the app's HTTP client keeps (the login session among them) to the
 * WebView, so pages opened in the app are signed in too.
 */
public class WDCookieManager {
	private final static String TAG = "WDCookieManager";

	@SuppressWarnings("deprecation")
	public static void addLoginCookie() {
		// createInstance must come first, because getInstance().sync() below needs an existing
		// instance.
		CookieSyncManager.createInstance(App.getInstance());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		for (Cookie cookie : App.getPersistentCookiesList()) {
			// A domain cookie is stored as ".host"; the WebView wants a URL to set it for.
			String domain = cookie.getDomain();
			String host = domain.startsWith(".") ? domain.substring(1) : domain;
			String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain=" + domain + "; path="
					+ (cookie.getPath() == null ? "/" : cookie.getPath());
			cookieManager.setCookie((cookie.isSecure() ? "https://" : "http://") + host, cookieString);
			Log.i(TAG, "addLoginCookie:" + cookieString);
		}
		CookieSyncManager.getInstance().sync();
	}
}
