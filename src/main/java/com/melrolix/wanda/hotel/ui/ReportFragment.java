/*
 * Shows a web page in a PBWebView2 under a title bar with a back button. The constructors store
 * the URL, request type and title in the arguments bundle. onCreate reads them back from there, so
 * a fragment recreated through the no-argument constructor gets the same values. onCreate also
 * adds the login cookie before the page loads, and onActivityCreated starts the load as GET or
 * POST.
 */
package com.melrolix.wanda.hotel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.manager.WDCookieManager;

/**
 * The lint check is suppressed because the URL, request type and title come through constructors,
 * which keep them in the arguments bundle.
 */
@SuppressLint("ValidFragment")
public class ReportFragment extends Fragment {
	private final static String TAG = "ReportFragment";
	private ImageView backButton;
	private Activity activityContext;
	private PBWebView2 wv;
	/**
	 * Stays "post" unless the constructor receives exactly "get".
	 */
	private String requestType = "post";
	private String titleTextStr = "";
	private String entranceURL;

	public ReportFragment() {
	}

	public ReportFragment(final String entranceURL) {
		// Gives POST with an empty title.
		this(entranceURL, null, "");
	}

	public ReportFragment(final String entranceURL, final String requestType,
			final String titleTextStr) {
		this.entranceURL = entranceURL;
		this.titleTextStr = titleTextStr;
		// The comparison is case-sensitive: "get" selects GET, while "GET" or null keep POST.
		if (requestType != null && "get".equals(requestType)) {
			this.requestType = "get";
		}
		final Bundle args = new Bundle();
		args.putString("entranceURL", this.entranceURL);
		args.putString("requestType", this.requestType);
		args.putString("titleTextStr", this.titleTextStr);
		setArguments(args);
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

		activityContext = activity;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read from the arguments rather than the fields, because a recreated fragment only has
		// its arguments.
		entranceURL = getArguments().getString("entranceURL");
		requestType = getArguments().getString("requestType");
		titleTextStr = getArguments().getString("titleTextStr");

		// Runs before onActivityCreated starts loading the page, so the first request carries the
		// login cookie.
		WDCookieManager.addLoginCookie();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		final LinearLayout webViewLayout = (LinearLayout) inflater.inflate(
				R.layout.report_webview, container, false);
		backButton = (ImageView) webViewLayout
				.findViewById(R.id.common_back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		final TextView titleTextView = (TextView) webViewLayout
				.findViewById(R.id.common_title_textview);
		titleTextView.setText(titleTextStr);
		backButton.setVisibility(View.VISIBLE);
		wv = (PBWebView2) webViewLayout.findViewById(R.id.report_webview);
		wv.requestFocus();
		wv.setBackgroundColor(0xfff3f2ed);
		return webViewLayout;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Any stored type other than "get" loads with POST; no extra parameters are sent either
		// way.
		if ("get".equals(requestType)) {
			wv.get(entranceURL, null);
		} else {
			wv.post(entranceURL, null);
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * Returns true after stepping back in the web view's history, and false when there is no
	 * history, so the caller can handle the back press itself.
	 */
	public boolean onBackPressed() {
		if (wv.canGoBack()) {
			wv.goBack();
			return true;
		} else {
			return false;
		}
	}

}
