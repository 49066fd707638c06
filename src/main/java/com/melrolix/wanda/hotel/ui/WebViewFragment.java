/*
 * Hosts a PBWebView that loads a single entrance URL by GET or POST and shows a title bar with a
 * back button. The constructors store the URL, request type and title in the arguments Bundle.
 * onCreate reads them back, so a copy the system re-creates through the no-argument constructor
 * gets the same values. onCreateView builds the view and a status listener. That listener overlays
 * a tap-to-retry error page and finishes the host activity when the progress dialog is cancelled.
 * onActivityCreated then sends the request. onBackPressed lets the caller step back through the
 * web history first. isRunning is true only between onResume and onPause.
 */
package com.melrolix.wanda.hotel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolix.wanda.hotel.R;

/**
 * 通用WEBVIEW界面
 */
@SuppressLint("ValidFragment")
public class WebViewFragment extends Fragment{
	private static final String TAG = "WebViewFragment";
	//webview
	private PBWebView wv;;
	//上下文
	private FragmentActivity activityContext;
    //是否在运行
	private boolean isRunning = false;
	//标志位
	private String flag = "";
	
	//入口URL
	private String entranceURL;
	//http请求类型
	private String requestType = "post";
	//标题
	private String titleTextStr = "";
	//顶部
	private ImageView backButton;
	
	/**
	 * For the system, which re-creates the fragment with the arguments Bundle it kept.
	 */
	public WebViewFragment(){
	}

	/**
	 * Arguments are kept in the arguments Bundle. With this constructor the request is POST and
	 * the title is empty.
	 */
	public WebViewFragment(String entranceURL){
		// Passing null as the request type leaves requestType at "post".
		this(entranceURL, null, "");
	}

	public WebViewFragment(String entranceURL,String requestType,String titleTextStr){
		this.entranceURL = entranceURL;
		this.titleTextStr = titleTextStr;
		// Only the exact lowercase "get" selects GET; "GET" or any other value keeps POST.
		if(requestType != null && "get".equals(requestType)){
			this.requestType = "get";
		}
		// The values go into the arguments because the fields are lost when the system re-creates
		// the fragment, and onCreate reads only the Bundle.
		Bundle args = new Bundle();
		args.putString("entranceURL", this.entranceURL);
		args.putString("requestType", this.requestType);
		args.putString("titleTextStr", this.titleTextStr);
		setArguments(args);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cached here so the listener callbacks, which run after the view exists, can inflate
		// views and finish the activity.
		activityContext = getActivity();
		entranceURL = getArguments().getString("entranceURL");
		requestType = getArguments().getString("requestType");
		titleTextStr = getArguments().getString("titleTextStr");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		LinearLayout webLayout = (LinearLayout)inflater.inflate(R.layout.infodetail_webview, container, false);
		
		backButton = (ImageView)webLayout.findViewById(R.id.common_back_button);
		//返回
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}});	
		
		TextView titleText = (TextView)webLayout.findViewById(R.id.common_title_textview);
		titleText.setText(titleTextStr);
		backButton.setVisibility(View.VISIBLE);
		
		wv = ((PBWebView)webLayout.findViewById(R.id.infodetail_webview));
		wv.requestFocus();
		wv.setBackgroundColor(0XFFF3F2ED);		
		wv.setStatusListener(new PBWebView.WebViewStatusListener() {			
		
			@Override
			public void onTimeOut() {
				Log.i(TAG, "webview超时回调");
			}
			
			@Override
			public void onReceivedTitle(String title) {
			}
			
			@Override
			public void onRecevieError() {
				Log.i(TAG, "webview加载失败回调");
				// A new full-size error page is added on top of the web view for each failed load;
				// tapping it removes that page and reloads.
				LinearLayout errorLayout = (LinearLayout)activityContext.getLayoutInflater().inflate(R.layout.loaderror, null);	
				errorLayout.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						webLayout.removeView(errorLayout);
						wv.reload();
					}});
				errorLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				webLayout.addView(errorLayout);
			}
			
			@Override
			public void onProgressDialogCancle() {
				Log.i(TAG, "webview进度框cancle回调");
				// Cancelling the progress dialog destroys the web view and finishes the whole host
				// activity, not just this fragment.
				wv.clearView();
				wv.destroy();
				activityContext.finish();
			}

			@Override
			public void onPageFinished() {
				// History is cleared only when flag holds this exact marker; the flag is then
				// reset, so later page loads keep their history.
				if(flag.equals("byNotifyRelevantFragmentSetChanged")){
					Log.i(TAG, "onPageFinished---清空历史记录");
					wv.clearHistory();
					flag = "";
				}
			}

			@Override
			public boolean onShouldOverrideUrlLoading(String url) {
				return false;
			}
			
		});
		return webLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//请求URL
		if("get".equals(requestType)){
			wv.get(entranceURL, null);
		}else{
			wv.post(entranceURL, null);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();	
		// showTimeOutDialog checks this flag, so no dialog is built while the fragment is paused.
		isRunning = true;
		flag = "";
	}

	@Override
	public void onPause() {
		super.onPause();
		isRunning = false;
	}
	
	public boolean onBackPressed(){
        boolean backed = false;		
		// Returns true when the back press was used to go back in the web history, and false to
		// tell the caller to handle it.
		if(wv.canGoBack()){
			wv.goBack();
			backed = true;
		}else{
			backed = false;
		}
		return backed;
	}

	//加载超时对话框
	private void showTimeOutDialog(){
		// Skipped when the fragment is not resumed, so no dialog is built against a paused screen.
		if(isRunning){
			AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
			builder.setCancelable(false);
			builder.setMessage("加载缓慢 是否继续等待?");
			builder.setTitle("温馨提示");
			builder.setPositiveButton("等待", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Choosing cancel ends the same way as cancelling the progress dialog: the web
					// view is destroyed and the activity finishes.
					wv.clearView();
					wv.destroy();
					activityContext.finish();
				}
			});
			builder.create().show();
		}
	}
}
