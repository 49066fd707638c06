/*
 * Extends WebView so that it shows a modal progress dialog while a page loads and reports load
 * events to a WebViewStatusListener. Each page start shows the dialog and arms a 15-second Timer.
 * If progress is still below 90 when the timer fires, the handler receives message 0 and calls
 * onTimeOut; onPageFinished dismisses the dialog and cancels the timer first. get() appends
 * missing query parameters to the URL, while post() sends them as a form body.
 * shouldOverrideUrlLoading, onReceivedTitle and the dialog's cancel handler call statusListener
 * directly, so setStatusListener must be called before any of them can fire.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrolix.wanda.hotel.ui.view.CustomePorgressDialog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

public class PBWebView extends WebView {
    /**
     * Created in both constructors before init, because onPageStarted shows it.
     */
    public ProgressDialog progressDialog;
    public Context context;
    /**
     * Holds the timer from the latest page start only; onPageStarted and onPageFinished both
     * cancel it.
     */
    public Timer timer;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view. The
     * timer thread posts to it, so the progress check and onTimeOut run on that thread.
     */
    public Handler handler;
    public WebViewStatusListener statusListener;
    private Map<String, String> params;


    public PBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The dialog is built before init, so it exists before any page can load.
        initDefaultProgressDialog();
        init(context);
    }

    public PBWebView(Context context) {
        super(context);
        this.context = context;
        initDefaultProgressDialog();
        init(context);
    }

    private void initDefaultProgressDialog() {
        progressDialog = new CustomePorgressDialog(context);
        // Only outside touches are blocked. A cancel by other means, such as the back key, still
        // reaches onProgressDialogCancle.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                statusListener.onProgressDialogCancle();
            }
        });
    }

    public void setStatusListener(WebViewStatusListener listener) {
        statusListener = listener;
    }

    @SuppressWarnings("deprecation")
    private void init(Context context) {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what == 0 is handled; the page-load timer is its only sender in this file.
                switch (msg.what) {
                    case 0:
                        if (statusListener != null) {
                            statusListener.onTimeOut();
                        }
                        break;
                }
            }


        };
        this.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings setting = this.getSettings();
        setting.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE sends every load to the network, not the HTTP cache.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setDefaultTextEncodingName("UTF-8");
        setting.setSavePassword(false);
        setting.setBuiltInZoomControls(true);
        // Wide viewport together with overview mode lays the page out at its declared width and
        // zooms it out to fit the screen.
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);


        // HONEYCOMB is API 11, so the strict greater-than applies this only from API 12 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            setting.setDisplayZoomControls(false);
        }
        // ECLAIR_MR1 is API 7, so this block runs from API 8 on. 1024 * 1024 * 8 caps the app
        // cache at 8,388,608 bytes in the app's cache directory.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            setting.setDomStorageEnabled(true);
            setting.setAppCacheMaxSize(1024 * 1024 * 8);
            String appCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
            setting.setAppCachePath(appCachePath);
            setting.setAllowFileAccess(true);
            setting.setAppCacheEnabled(true);
        }

        /*
         * 监听webview页面加载状态
         */
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // With a listener set, the error page is left to the listener; with none, a fixed
                // UTF-8 message page replaces the content.
                if (statusListener != null) {
                    statusListener.onRecevieError();

                } else {
                    String errorHtml = "<html><head><meta http-equiv=\"content-type\" content=\"text/html;charset=utf-8\"></head><body><h1>访问失败，请检查手机网络连接是否正常。</h1></body></html>";
                    view.getSettings().setDefaultTextEncodingName("UTF-8");
                    view.loadDataWithBaseURL("", errorHtml, "text/html", "UTF-8", "");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When the listener returns true it has handled the URL. Otherwise tel: links go
                // to the system's dialer, and every other URL loads in this view.
                if (!statusListener.onShouldOverrideUrlLoading(url)) {
                    if (url.startsWith("tel:")) {
                        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    } else {
                        view.loadUrl(url);
                    }
                }
                // Returning true in every case means WebView never navigates on its own; each load
                // goes through the branch above.
                return true;
            }

            @Override
            public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on every page start, including each redirect that triggers a new start.
                progressDialog.show();
                try {
                    // Each page start cancels the previous Timer and makes a new one, so the field
                    // holds the only live one, which onPageFinished cancels.
                    if (timer != null) {
                        timer.cancel();
                    }
                    // pageTimer keeps the timer this task belongs to, so the task cancels its own
                    // timer even after a later page start has replaced the field.
                    final Timer pageTimer = timer = new Timer();
                    TimerTask tt = new TimerTask() {
                        @Override
                        public void run() {
                            // The WebView is read on the UI thread, through the handler.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    int progress = getProgress();
                                    // For example, a page at 85% after 15 s triggers a timeout,
                                    // while one at 95% triggers nothing and its timer waits for
                                    // onPageFinished to cancel it.
                                    if (progress < 90) {
                                        Message msg = new Message();
                                        msg.what = 0;
                                        // The timeout goes through a message rather than a direct
                                        // call, so onTimeOut runs on a later pass of the handler's
                                        // looper.
                                        handler.sendMessage(msg);
                                        pageTimer.cancel();
                                        pageTimer.purge();
                                    }
                                }
                            });
                        }
                    };
                    // A single run, 15000 ms after the page starts, not a repeating check.
                    timer.schedule(tt, 15000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    progressDialog.dismiss();
                    // cancel ends the timer thread and purge drops its cancelled tasks. Exceptions
                    // here are caught, so a missing timer or listener only gets logged.
                    timer.cancel();
                    timer.purge();
                    statusListener.onPageFinished();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("PBWebView", "onPageFinished异常可能导致应用崩溃" + e.getMessage());
                }
            }

            @Override
            public void onReceivedSslError(
                    WebView view, SslErrorHandler handler, SslError sslerror) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }
        });
        /**
         * 监听下载
         */
        this.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whatever app handles ACTION_VIEW for the URL, not saved
                // by this view.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
        this.setWebChromeClient(new WebChromeClient() {
            /*
             * 监听进度条
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 不显示进度条
                super.onProgressChanged(view, newProgress);
            }

            /*
             * 监听title
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                statusListener.onReceivedTitle(title);
            }
        });
    }

    /**
     * Adds each map entry to the URL only when the URL lacks that key, percent-encoding values but
     * not keys. For example, "a?x=1" with {x: "2", y: "a b"} loads "a?x=1&y=a%20b".
     */
    public void get(String url, Map<String, String> paramsArg) {
        params = paramsArg;
        if (paramsArg != null) {
            for (Map.Entry<String, String> entry : paramsArg.entrySet()) {
                // The URL is parsed again on each pass, so keys added earlier in the loop count as
                // present.
                if (Uri.parse(url).getQueryParameter(entry.getKey()) == null) {
                    if (url.contains("?")) {
                        url += "&" + entry.getKey() + "=" + Uri.encode(entry.getValue());
                    } else {
                        url += "?" + entry.getKey() + "=" + Uri.encode(entry.getValue());
                    }
                }
            }
        }
        this.loadUrl(url);
    }

    /**
     * Joins the entries as "k1=v1&k2=v2" with encoded values; a null or empty map posts an empty
     * body.
     */
    public void post(String url, Map<String, String> paramsArg) {
        params = paramsArg;
        String postData = "";
        if (paramsArg != null) {
            for (Map.Entry<String, String> entry : paramsArg.entrySet()) {
                postData += entry.getKey() + "=" + Uri.encode(entry.getValue()) + "&";
            }
        }
        if (!TextUtils.isEmpty(postData)) {
            // Drops the trailing '&' that the loop leaves after the last pair.
            postData = postData.substring(0, postData.length() - 1);
        }
        this.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
    }


    /**
     * Callbacks for load events. A true result from onShouldOverrideUrlLoading means the listener
     * has handled the URL.
     */
    interface WebViewStatusListener {
        void onPageFinished();

        void onProgressDialogCancle();

        void onReceivedTitle(String title);

        boolean onShouldOverrideUrlLoading(String url);

        void onTimeOut();

        void onRecevieError();
    }


}
