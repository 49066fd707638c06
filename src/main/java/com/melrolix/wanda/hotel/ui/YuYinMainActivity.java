/*
 * An Android screen that captures speech through the shared VoiceRecognizer singleton and sends
 * the recognized text back to the caller. onCreate binds the views and calls initRecognizer, which
 * configures the singleton with a silence timeout and this activity as listener, initialises it,
 * and starts recording without waiting for a tap. After that, the recognizer's callbacks drive the
 * screen: onGetVoiceRecordState and onGetError update mRecoState and the hint layouts, and
 * onGetResult either shows the failure hint or finishes with the text. Taps on the microphone
 * layout move mRecoState between idle, recording and canceling. onDestroy releases the singleton.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.wx.voice.recognizer.VoiceRecognizer;
import com.qq.wx.voice.recognizer.VoiceRecognizerListener;
import com.qq.wx.voice.recognizer.VoiceRecognizerResult;
import com.qq.wx.voice.recognizer.VoiceRecordState;
import com.melrolix.wanda.hotel.R;

/**
 * Implementing the listener lets preInitVoiceRecognizer register this activity, so every
 * recognizer callback arrives in the on* methods below.
 */
public class YuYinMainActivity extends Activity implements VoiceRecognizerListener{
	
	private TextView titleText;
	private ImageButton backButton;
	private ImageView leftVoiceImage;
	private ImageView rightVoiceImage;
	private ImageView huatongImage;
	private LinearLayout huatongLayout;
	private LinearLayout helpHintLayout;
	private LinearLayout failHintLayout;
	private TextView changeWayTextView;
	private TextView recogingTextView;
	private final String TAG="YuYinMainActivity";
	/**
	 * Holds the code returned by init; the check in preInitVoiceRecognizer treats 0 as success.
	 */
	private int mInitSucc = 0;
	/**
	 * Rebuilt on each onGetResult call; an empty string means the session produced no usable
	 * words.
	 */
	private String mRecognizerResult;
	/**
	 * Session state: 0 idle, 1 recording, 2 recognizing after a stop, 3 canceling. The microphone
	 * click handler acts only in states 0, 1 and 3, so taps while recognizing are ignored.
	 */
	private int mRecoState = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyin_main);
		
		titleText=(TextView) findViewById(R.id.common_title_textview);
		titleText.setText(this.getResources().getString(R.string.patrol_operate_title));
		backButton=(ImageButton) findViewById(R.id.common_back_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YuYinMainActivity.this.finish();
			}
		});
		
		//录音时显示的两侧动画图片
		leftVoiceImage=(ImageView) findViewById(R.id.yuyin_voice_image_left);
		rightVoiceImage=(ImageView) findViewById(R.id.yuyin_voice_image_right);
		
		//点单点话筒，开始搜索
		huatongImage=(ImageView) findViewById(R.id.yuyin_huatong_image);
		huatongLayout=(LinearLayout) findViewById(R.id.yuyin_huatong_layout);
		
		//识别的各种情况提示控件
		
		helpHintLayout=(LinearLayout) findViewById(R.id.yuyin_main_helphint_layout);//默认情况下呈现
		failHintLayout=(LinearLayout) findViewById(R.id.yuyin_main_failhint_layout);//失败情况下呈现
		changeWayTextView=(TextView) findViewById(R.id.yuyin_main_changeway_textview);//转其他方式搜索
		recogingTextView=(TextView) findViewById(R.id.yuyin_main_recoging_textview);//正在识别语音 识别完语音 取消语音
		
		initRecognizer();
	}

	/**
	 * Sets the silence timeout and the listener before calling init. A nonzero init code only
	 * shows a toast, and initRecognizer still goes on to call startRecognizer.
	 */
	private void preInitVoiceRecognizer() {
		//设置静默时间，静默一定的时间后自动结束录音，单位是毫秒
		VoiceRecognizer.shareInstance().setSilentTime(3000);
		// 设置监听
		VoiceRecognizer.shareInstance().setListener(this);
		mInitSucc = VoiceRecognizer.shareInstance().init(YuYinMainActivity.this, "YOUR_VOICE_APP_ID");
		if (mInitSucc != 0) {
			Toast.makeText(YuYinMainActivity.this,this.getResources().getString(R.string.toast_34), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Reduces every nonzero SDK start code to -1, so callers only compare with 0. For example, if
	 * start() returns 5, a toast is shown, -1 is returned and the caller leaves mRecoState
	 * unchanged.
	 */
	private int startRecognizer() {
		int startResult = 0;
		startResult = VoiceRecognizer.shareInstance().start();
		if (startResult == 0) {
			// 提示开始录音
			recogingTextView.setText(this.getResources().getString(R.string.yuyin_1));
		} else {
			// 启动录音失败时提示
			Toast.makeText(YuYinMainActivity.this,this.getResources().getString(R.string.toast_35), Toast.LENGTH_SHORT).show();
			startResult = -1;
		}

		return startResult;
	}
	
	/**
	 * Works like startRecognizer: any nonzero stop code becomes -1, but no toast is shown, and the
	 * label changes only on success.
	 */
	private int stopRecognizer() {
		int stopResult = 0;
		stopResult = VoiceRecognizer.shareInstance().stop();
		if (stopResult == 0) {
			//正在识别语音
			recogingTextView.setText(this.getResources().getString(R.string.yuyin_2));
		} else {
			stopResult = -1;
		}

		return stopResult;
	}	
	
	//初始化识别
	private void initRecognizer(){
		//显示默认提示界面
		helpHintLayout.setVisibility(View.VISIBLE);
		// Resets the hint area to the help view with the side animations hidden, so the screen
		// starts the same way whatever the layout defaults are.
		failHintLayout.setVisibility(View.GONE);
		leftVoiceImage.setVisibility(View.INVISIBLE);
		rightVoiceImage.setVisibility(View.INVISIBLE);
		// Configuration must come before the first start() call, which follows immediately so
		// recording begins as soon as the screen opens.
		preInitVoiceRecognizer();
		//载入Activity之后立刻开启语音搜索
		if (startRecognizer() == 0) {
			// State moves to 1 only when the start succeeds; on failure it stays 0, so the first
			// tap tries to start again.
			mRecoState = 1;//设置 手动停止模式 开启录音 开始识别
		}
		//设置监听 点击话筒手动停止识别
		huatongLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tap transitions: 0→1 by starting, 1→2 by stopping, 3→1 by starting again. A
				// failed start or stop leaves the state as it was.
				if (mRecoState == 0) {	//如果没有识别
					if (startRecognizer() == 0) {	
						Log.i(TAG, "开始录音 mRecoState从 0 切换到 1");
						mRecoState = 1;
					}
				} else if (mRecoState == 1) {	//如果正在识别
					if (stopRecognizer() == 0) {
						Log.i(TAG, "结束录音开始识别  mRecoState从 1 切换到 2");
						mRecoState = 2;
					}
				}  else if (mRecoState == 3) {	//如果正在结束
					if (startRecognizer() == 0) {
						Log.i(TAG, "开始录音  mRecoState从 3 切换到 1");
						mRecoState = 1;
					}
				}
			}
		});
		
		//转其他方式搜索
		changeWayTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YuYinMainActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		//释放语音搜索资源
		super.onDestroy();
		// super.onDestroy runs first, then the singleton is destroyed so it does not keep this
		// activity as its listener.
		VoiceRecognizer.shareInstance().destroy();
	}
	
	@Override
	public void onGetError(int errorCode) {
		//判断不同的errorCode的含义并进行不同的错误提示
		switch (errorCode) {
		case -201:// 报错：errorCode=-201 没有检测到网络
			Log.i(TAG, "错误 errorCode=" + errorCode + " 没有检测到网络");
			Toast.makeText(YuYinMainActivity.this,this.getResources().getString(R.string.toast_37), Toast.LENGTH_SHORT).show();
			break;
		case -202:// 报错：errorCode=-202 网络超时错误
			Log.i(TAG, "错误 errorCode=" + errorCode + " 网络超时错误");
			Toast.makeText(YuYinMainActivity.this,this.getResources().getString(R.string.toast_39), Toast.LENGTH_SHORT).show();
			break;
		case -203:// 报错：errorCode=-203 AppID配额用完
			Log.i(TAG, "错误 errorCode=" + errorCode + " AppID配额用完");
			Toast.makeText(YuYinMainActivity.this,this.getResources().getString(R.string.toast_38), Toast.LENGTH_SHORT).show();
			break;
		case -204:// 报错：errorCode=-204
					// AppID错误（如：不匹配）
			Log.i(TAG, "错误 errorCode=" + errorCode + " AppID错误");
			Toast.makeText(YuYinMainActivity.this,this.getResources().getString(R.string.toast_36), Toast.LENGTH_SHORT).show();
			break;
		case -301:// 报错：errorCode=-301 没有获取到录音，
					// 可能音量过低或者录音设备故障等缘故
			Log.i(TAG, "错误 errorCode=" + errorCode
					+ " 没有获取到录音， 可能音量过低或者录音设备故障等缘故");
			Toast.makeText(YuYinMainActivity.this,this.getResources().getString(R.string.toast_41), Toast.LENGTH_SHORT).show();
			break;
		case -302:// 报错：errorCode=-302 语音过长错误
			Log.i(TAG, "错误 errorCode=" + errorCode + " 语音过长错误");
			Toast.makeText(YuYinMainActivity.this,this.getResources().getString(R.string.toast_43), Toast.LENGTH_SHORT).show();
			break;
		case -303:// 报错：errorCode=-303 录音设备错误
			Log.i(TAG, "错误 errorCode=" + errorCode + " 录音设备错误");
			Toast.makeText(YuYinMainActivity.this,this.getResources().getString(R.string.toast_42), Toast.LENGTH_SHORT).show();
			break;
		case -304:// 报错：errorCode=-304 无法使用mic
			Log.i(TAG, "错误 errorCode=" + errorCode + " 无法使用mic");
			Toast.makeText(YuYinMainActivity.this,this.getResources().getString(R.string.toast_40), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		//如果有识别错误，重置状态，显示错误模式的界面
		mRecoState = 0;
		// Resetting to 0 makes the next microphone tap start a fresh recording. The failure layout
		// takes the place of the help layout.
		recogingTextView.setText(this.getResources().getString(R.string.yuyin_3));
		helpHintLayout.setVisibility(View.GONE);
		failHintLayout.setVisibility(View.VISIBLE);
		leftVoiceImage.setVisibility(View.INVISIBLE);
		rightVoiceImage.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onGetResult(VoiceRecognizerResult result) {
		// Cleared first so text from an earlier session can never be returned when this result is
		// null or empty.
		mRecognizerResult = "";

		if (result != null && result.words != null) {
			int numberWords = result.words.size();
			VoiceRecognizerResult.Word w;

			// result list
			StringBuilder recText = new StringBuilder();
			// Each word with non-null text is preceded by CRLF and has its spaces removed; the
			// final trim drops the outer line breaks. For words "ab c", null and "d", this builds
			// "\r\nabc\r\nd\r\n", which becomes "abc\r\nd".
			for (int i = 0; i < numberWords; i++) {
				w = (VoiceRecognizerResult.Word) result.words.get(i);
				if (w != null && w.text != null) {
					recText.append("\r\n");
					recText.append(w.text.replace(" ", ""));
				}
			}
			recText.append("\r\n");
			mRecognizerResult = recText.toString().trim();
		}
		// Set to idle before branching, so after a failed result the next tap starts a new
		// recording.
		mRecoState = 0;
		//如果没有有效的语音结果
		if (TextUtils.isEmpty(mRecognizerResult)) {
			//显示识别失败的界面
			recogingTextView.setText(this.getResources().getString(R.string.yuyin_3));
			helpHintLayout.setVisibility(View.GONE);
			failHintLayout.setVisibility(View.VISIBLE);
			leftVoiceImage.setVisibility(View.INVISIBLE);
			rightVoiceImage.setVisibility(View.INVISIBLE);
		} else {
			//将语音搜索的结果 加入Intent中传递
			Intent intent=new Intent();
			// The text is passed under the key "yuyinResult", and the activity finishes right
			// after.
			intent.putExtra("yuyinResult", mRecognizerResult);
			// The result code is RESULT_CANCELED, so a caller has to look for the "yuyinResult"
			// extra rather than test for RESULT_OK.
			this.setResult(RESULT_CANCELED, intent );
			this.finish();
		}
	}

	@Override
	public void onGetVoiceRecordState(VoiceRecordState state) {
		//根据语音录音（Start）、 语音识别（Complete）、取消语音（Canceling）、取消语音结束（Canceled） 情况呈现不同的页面
		//语音录音（Start）
		if (state == VoiceRecordState.Start) {//语音录音
			Log.i(TAG, "onGetVoiceRecordState=Start 正在聆听");
			recogingTextView.setText(this.getResources().getString(R.string.yuyin_1));
			helpHintLayout.setVisibility(View.VISIBLE);
			failHintLayout.setVisibility(View.GONE);
			leftVoiceImage.setVisibility(View.VISIBLE);
			rightVoiceImage.setVisibility(View.VISIBLE);
		} else if (state == VoiceRecordState.Complete) {//语音识别（Complete）
			Log.i(TAG, "onGetVoiceRecordState=Complete 正在识别");
			recogingTextView.setText(this.getResources().getString(R.string.yuyin_2));
			helpHintLayout.setVisibility(View.VISIBLE);
			failHintLayout.setVisibility(View.GONE);
			leftVoiceImage.setVisibility(View.INVISIBLE);
			rightVoiceImage.setVisibility(View.INVISIBLE);
			mRecoState = 2;
		} else if (state == VoiceRecordState.Canceling) {//取消语音（Canceling）
			Log.i(TAG, "onGetVoiceRecordState=Canceling 正在取消");
			recogingTextView.setText(this.getResources().getString(R.string.yuyin_4));
			helpHintLayout.setVisibility(View.VISIBLE);
			failHintLayout.setVisibility(View.GONE);
			leftVoiceImage.setVisibility(View.INVISIBLE);
			rightVoiceImage.setVisibility(View.INVISIBLE);
			mRecoState = 3;
		} else if (state == VoiceRecordState.Canceled) {//取消语音结束（Canceled）
			Log.i(TAG, "onGetVoiceRecordState=Canceled 结束");
			recogingTextView.setText(this.getResources().getString(R.string.yuyin_3));
			helpHintLayout.setVisibility(View.VISIBLE);
			failHintLayout.setVisibility(View.GONE);
			leftVoiceImage.setVisibility(View.INVISIBLE);
			rightVoiceImage.setVisibility(View.INVISIBLE);
			mRecoState = 0;
		}

	}

	@Override
	public void onVolumeChanged(int volume) {
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		//当窗口的状态改变的时候调用的方法
		super.onWindowFocusChanged(hasFocus);
		// Animations are attached and started each time the window gains focus. They stay hidden
		// until a Start state makes the side images visible.
		if (hasFocus) {
			//窗口获得焦点后启动两侧的动画
			try {
				 leftVoiceImage.setBackgroundResource(R.drawable.yuyin_voice_animation_left);
				 rightVoiceImage.setBackgroundResource(R.drawable.yuyin_voice_animation_right);
				 AnimationDrawable ad1= (AnimationDrawable) leftVoiceImage.getBackground();
				 ad1.start();
				 AnimationDrawable ad2= (AnimationDrawable) rightVoiceImage.getBackground();
				 ad2.start();
			} catch (Exception e) {
				// If a background is not an AnimationDrawable, the cast fails and the error is
				// only printed, so the screen keeps working without the animation.
				e.printStackTrace();
			}
		}
	}
}
