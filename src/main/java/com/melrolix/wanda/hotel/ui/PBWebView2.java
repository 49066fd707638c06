/*
 * Installs an anonymous WebViewStatusListener right after the PBWebView constructor runs; only the
 * cancel and error callbacks act, and the page-finished, title and time-out callbacks are left
 * empty.
 */
package com.melrolix.wanda.hotel.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A PBWebView for screens that set no status listener. It sets its own: links load in this view
 * (tel: links go to the system), a failed load shows an inline error page, and cancelling the
 * progress dialog stops the load.
 */
public class PBWebView2 extends PBWebView {

	public PBWebView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStatusListener(new WebViewStatusListener() {
			@Override
			public void onPageFinished() {
			}

			@Override
			public void onProgressDialogCancle() {
				stopLoading();
			}

			@Override
			public void onReceivedTitle(String title) {
			}

			@Override
			public boolean onShouldOverrideUrlLoading(String url) {
				// Returning false leaves every URL to PBWebView's own loading path instead of
				// claiming it here.
				return false;
			}

			@Override
			public void onTimeOut() {
			}

			@Override
			public void onRecevieError() {
				String errorHtml = "<html><head><meta http-equiv=\"content-type\" content=\"text/html;charset=utf-8\"></head><body><h1>访问失败，请检查手机网络连接是否正常。</h1></body></html>";
				// The error page is loaded with empty base and history URLs, so it carries no
				// origin and takes the place of whatever page failed.
				loadDataWithBaseURL("", errorHtml, "text/html", "UTF-8", "");
			}
		});
	}
}
