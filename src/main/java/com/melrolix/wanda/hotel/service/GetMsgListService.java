/*
 * Runs one background thread that polls a server for message-box entries every 180 seconds, stores
 * them, shows a system notification for each, and then broadcasts "UpdatePushUIBrodcast". A poll
 * is made only when SystemServiceUtils.netIsAvailable() reports the network is up, the
 * "isRecieveMsg" preference is true and the current user has a non-empty account. onCreate starts
 * the thread once per service instance. onDestroy clears the volatile flag and interrupts the
 * thread, which wakes it from its sleep so the while loop exits. The HTTP reply arrives
 * asynchronously in the response handler, which does all parsing, storing and notifying.
 */
package com.melrolix.wanda.hotel.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.entity.MsgboxEntity;
import com.melrolix.wanda.hotel.entity.MsgboxListParseResult;
import com.melrolix.wanda.hotel.manager.HttpManager;
import com.melrolix.wanda.hotel.manager.MsgboxListManager;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.ui.NotifyActivity;
import com.melrolix.wanda.hotel.utils.SystemServiceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 定时接口：获取消息列表
 */
public class GetMsgListService extends Service {
	private final static String TAG="GetMsgListService";
	
	/**
	 * Written by onDestroy on the main thread and read by the polling thread; volatile makes the
	 * false value visible to the loop without locking.
	 */
	private volatile boolean flag=true;
	private NotificationManager nNotificationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		nNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Starting the thread here rather than in onStartCommand means repeated startService calls
		// never create extra polling loops.
		getMsghread.start();
	}
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate again and restarts polling.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	
	@Override
	public void onDestroy() {
		flag=false;
		// Interrupting ends the 180-second sleep early: the InterruptedException is caught below,
		// the loop re-tests flag, finds it false and the thread returns.
		getMsghread.interrupt();
		super.onDestroy();
	}


	private Thread getMsghread = new Thread(){
		@Override
		public void run() {
			while(flag){
				//第一步：判断监听是否断开（网络正常）
				if(SystemServiceUtils.netIsAvailable()){
					// The preference and the account are re-read every cycle, so switching
					// messages off or logging out takes effect at the next wake-up without
					// restarting the service.
					boolean isRecieveMsg = App.getSharePreferenceUtil().getBoolean("isRecieveMsg");
					Log.i(TAG,isRecieveMsg+"  get msg run!    "+!TextUtils.isEmpty(UserManager.getUser().getUserAccount()));
					if(isRecieveMsg && !TextUtils.isEmpty(UserManager.getUser().getUserAccount())){
						Log.i(TAG,"get msg run!");
						getMsgBoxList();
					}
				}
				try {
					// The sleep runs whether or not a poll was made, so the first check happens
					// immediately on start and later ones every 180 × 1000 ms = 3 minutes.
					sleep(180 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	
	/**
	 * 消息盒子
	 */
	private void getMsgBoxList() {
		// The account is read again here because it can change between the loop's check and this
		// call.
		String userAccount = UserManager.getUser().getUserAccount();
		if (!TextUtils.isEmpty(userAccount)) {
			Map<String, String> paramsMap = new HashMap<String, String>();

			paramsMap.put("userCode", userAccount);
			
			String requestParamsString = HttpManager.generateJsonStringArg(paramsMap, "appGetMsgService.pullMsgList", false,UserManager.getUser().getUserAccount());
	        
			//填充数据合集
	        Map<String, String> sendData = new HashMap<String, String>();
	        
	        sendData.put("jsonString", requestParamsString);
	        
	        //构建请求参数数据
	        RequestParams params = new RequestParams(sendData);
	        
			// post returns at once; the loop goes back to sleep while the handler below processes
			// the reply later.
			App.getAsyncHttpClient().post("http://opapp.service.example/interactedApi/dispatcher",params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					
					Log.d(TAG,"service get msg:"+content);
					MsgboxListParseResult apResult;
					try {
						apResult = MsgboxListManager.handleMsgboxListResponse(content);
						if (apResult != null && apResult.resultList != null) {
							Log.i("CESHI","\u6d4b\u8bd5\u6d88\u606f\u76d2\u5b50\uff1a \u63a5\u6536\u6d88\u606f\u6570\u91cf-"+apResult.resultList.size());
							
							// Stores the size of this batch only, replacing any earlier value
							// instead of adding to it.
							App.getSharePreferenceUtil().putInt("user_msgbox_count", apResult.resultList.size());
							
							
							MsgboxListManager manager = new MsgboxListManager(GetMsgListService.this);
							// Every entity is stored before any notification is shown, so
							// NotifyActivity can find the messages when it is opened.
							for (MsgboxEntity msgboxEntity : apResult.resultList) {
								manager.insertMsgEntity(msgboxEntity);
							}
							
			                for (int i = 0 ; i < apResult.resultList.size() ;i++) {
			                	//显示一条通知栏
			                	MsgboxEntity entity = apResult.resultList.get(i);
			                	//  第一步：设置参数
			                    int icon = R.drawable.ic_launcher;
			                    CharSequence tickerText = entity.getMsgContent();
			                    long when = System.currentTimeMillis();
			                    
			                    Notification mNotification = new Notification(icon, tickerText, when);
			                    mNotification.defaults = Notification.DEFAULT_ALL;  //默认声音，震动，闪烁
			                    mNotification.flags = Notification.FLAG_AUTO_CANCEL;  //自动消除

			                    CharSequence contentTitle = "";
			                    CharSequence contentText = entity.getMsgContent();
			                    //点击其中某一条消息跳转到消息列表的
			                    Intent notificationIntent = new Intent(GetMsgListService.this, NotifyActivity.class);
			                    // Request code 0 and an identical intent give every notification
			                    // the same PendingIntent, so any of them opens NotifyActivity.
			                    PendingIntent contentIntent = PendingIntent.getActivity(GetMsgListService.this, 0, notificationIntent, 0);

			                    // The notification id passed to notify is the list index i, so
			                    // each poll reuses ids 0..n-1. For example, after a poll with 3
			                    // messages and then one with 2, ids 0 and 1 are replaced and id 2
			                    // stays from the earlier poll.
			                    mNotification = new Notification.Builder(GetMsgListService.this).setSmallIcon(icon).setTicker(tickerText).setWhen(when).setDefaults(mNotification.defaults).setAutoCancel(true).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();

			                   // 第三步：启动通知
			                   nNotificationManager.notify(i, mNotification);
			                   Log.i("CESHI","\u6d4b\u8bd5\u6d88\u606f\u76d2\u5b50\uff1a\u53d1\u9001\u4e00\u6761\u7cfb\u7edf\u901a\u77e5");
			                    
			                }
			                
			               // Sent whenever resultList is non-null, even when it is empty, so
			               // listeners refresh after every parsed reply.
			               sendBroadcast(new Intent("UpdatePushUIBrodcast"));
						}
					} catch (Exception e) {
						// Any exception while parsing, storing or notifying is only logged.
						// Entries handled earlier in the batch stay stored and shown, and the rest
						// wait for the next poll.
						Log.i("CESHI","\u6d4b\u8bd5\u6d88\u606f\u76d2\u5b50\uff1a\u62a5\u9519"+e.getMessage());
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					// A failed request is not retried; the next attempt is the next 3-minute
					// cycle.
					super.onFailure(error, content);
				}
				
			});
		}
	}
}
