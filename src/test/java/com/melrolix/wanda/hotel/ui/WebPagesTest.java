/*
 * Covers the web-page fragments shown in MainActivity, plus two custom dialogs. Each test starts
 * the stub server, logs in and builds MainActivity, keeping its controller so that a test can
 * recreate the activity. Robolectric's WebView only records the URLs it is given. Tests therefore
 * check those URLs and, where the page content matters, fetch the URL over HTTP themselves,
 * sending the cookie the app set.
 */
package com.melrolix.wanda.hotel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrolix.wanda.hotel.AppTestSupport;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.StubServer;
import com.melrolix.wanda.hotel.ui.view.CustomDialogManager;
import com.melrolix.wanda.hotel.ui.view.CustomePorgressDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Help and report pages: the URL handed to the WebView, and the login cookie for the report. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	/**
	 * Kept so the recreate tests can rebuild the same activity; main is then replaced by the new
	 * instance.
	 */
	private ActivityController<MainActivity> controller;
	private FragmentActivity main;

	@Before
	public void setUp() {
		StubServer.start();
		AppTestSupport.loginAs("zhangsan");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	@Test
	public void helpOpensTheStubsHelpPage() throws Exception {
		// The loaded URL is fetched directly, so the stub server's help page content is checked
		// and not just its address.
		String url = shadowOf(openHelp()).getLastLoadedUrl();
		assertTrue(fetch(url, null).contains("帮助中心"));
	}

	@Test
	public void helpPageComesBackAfterTheActivityIsRecreated() {
		String url = "http://opapp.hotel.example/help";
		// commitNow attaches the fragment at once, so its view exists before the activity is
		// recreated.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, new WebViewFragment(url, "get", "帮助")).commitNow();
		// Recreate destroys and rebuilds the activity; the idle then runs what the restored
		// fragment posts, so its title and reload can be checked.
		main = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("帮助", ((TextView) main.findViewById(R.id.common_title_textview)).getText().toString());
		assertEquals(url, shadowOf((WebView) main.findViewById(R.id.infodetail_webview)).getLastLoadedUrl());
	}

	@Test
	public void helpPagePhoneLinkOpensTheDialer() {
		WebView wv = openHelp();
		// The WebView client is called directly with a phone link; a dial intent with the same
		// data must be started instead of the page loading it.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "tel:4008123123");
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008123123", dial.getDataString());
	}

	@Test
	public void getKeepsAParameterWhoseNameIsInTheHost() {
		PBWebView wv = (PBWebView) openHelp();
		// The host name contains the parameter's name, and the parameter must still be appended as
		// the query.
		wv.get("http://opapp.hotel.example/help", Collections.singletonMap("hotel", "44"));
		assertEquals("http://opapp.hotel.example/help?hotel=44", shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void reportCarriesTheLoginCookie() throws Exception {
		String url = "http://opapp.hotel.example/report";
		main.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, new ReportFragment(url, "get", "")).commitNow();
		WebView wv = (WebView) main.findViewById(R.id.report_webview);
		assertEquals(url, shadowOf(wv).getLastLoadedUrl());
		// The cookie that CookieManager holds for the report URL is sent as the Cookie header; the
		// page must then show the logged-in user's name, which shows that the login cookie was
		// stored for this URL.
		String page = fetch(url, CookieManager.getInstance().getCookie(url));
		assertTrue(page, page.contains("张三"));
	}

	@Test
	public void reportPageComesBackAfterTheActivityIsRecreated() {
		String url = "http://opapp.hotel.example/report";
		main.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, new ReportFragment(url, "get", "报表")).commitNow();
		main = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("报表", ((TextView) main.findViewById(R.id.common_title_textview)).getText().toString());
		assertEquals(url, shadowOf((WebView) main.findViewById(R.id.report_webview)).getLastLoadedUrl());
	}

	@Test
	public void dialogBackPressAndReleaseReportOneBack() {
		// An array, so the anonymous listener can count the calls.
		final int[] backs = {0};
		CustomDialogManager.show(main, "", "", false, "", "", false, new CustomDialogManager.CustomeDialogListener() {
			public void onShow() {}
			public void onCancel() {}
			public void onBackKeyDown() { backs[0]++; }
			public void onClickOk() {}
			public void onClickCancel() {}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		// One full press, a down event and then an up event, which must reach onBackKeyDown once
		// and not twice.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, backs[0]);
	}

	@Test
	public void progressDialogShowsStyledText() {
		CustomePorgressDialog pd = new CustomePorgressDialog(main);
		// Html.fromHtml gives styled text; the view must keep its characters without the markup.
		pd.setMessage(Html.fromHtml("<b>加载中</b>"));
		pd.show();
		assertEquals("加载中", ((TextView) pd.findViewById(R.id.custom_pd_message_textview)).getText().toString());
	}

	/** Opens settings, then help, and answers the help page's WebView. */
	private WebView openHelp() {
		// Each click is followed by an idle, so the fragment change it posts has run before the
		// next view is looked up.
		main.findViewById(R.id.main_tab_setting_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.setting_help_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The help fragment is found by its tag, and the WebView is taken from that fragment's own
		// view.
		return (WebView) main.getSupportFragmentManager().findFragmentByTag("Setting_Help").getView().findViewById(R.id.infodetail_webview);
	}

	/** What a browser gets for the URL with the given Cookie header. */
	private static String fetch(String url, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// With a null cookie no Cookie header is sent.
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		// HttpURLConnection throws here for an error status, so a failing page fails the test.
		InputStream in = c.getInputStream();
		// The \A delimiter makes the whole stream a single token, so next() returns the full body;
		// an empty body makes next() throw.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return body;
	}
}
