package com.melrolix.wanda.hotel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.melrolix.wanda.hotel.AppTestSupport;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.StubServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J28 help and report pages: the URL handed to the WebView, and the login cookie for the report. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	private FragmentActivity main;

	@Before
	public void setUp() {
		StubServer.start();
		AppTestSupport.loginAs("zhangsan");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void helpOpensTheStubsHelpPage() throws Exception {
		main.findViewById(R.id.main_tab_setting_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.setting_help_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView wv = (WebView) main.getSupportFragmentManager().findFragmentByTag("Setting_Help").getView().findViewById(R.id.infodetail_webview);
		String url = shadowOf(wv).getLastLoadedUrl();
		assertTrue(fetch(url, null).contains("帮助中心"));
	}

	@Test
	public void reportCarriesTheLoginCookie() throws Exception {
		String url = "http://opapp.hotel.example/report";
		main.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, new ReportFragment(url, "get", "")).commitNow();
		WebView wv = (WebView) main.findViewById(R.id.report_webview);
		assertEquals(url, shadowOf(wv).getLastLoadedUrl());
		String page = fetch(url, CookieManager.getInstance().getCookie(url));
		assertTrue(page, page.contains("张三"));
	}

	/** What a browser gets for the URL with the given Cookie header. */
	private static String fetch(String url, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		InputStream in = c.getInputStream();
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return body;
	}
}
