/*
 * Builds and shows a themed confirm dialog with one or two buttons from a shared layout, in two
 * overloads that differ only by listener type. Each call makes a fresh Dialog, sizes it from the
 * display width, fills title, message and button text from the arguments, wires the clicks to the
 * listener and then shows it. Touch-outside and default Back cancelling are turned off, so the
 * buttons and the custom key handler are the only ways to close it. The full listener also hears
 * show, cancel and Back events, while the simple one hears only the two buttons.
 */
package com.melrolix.wanda.hotel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melrolix.wanda.hotel.R;

@SuppressLint("NewApi") 

public class CustomDialogManager {


	
	/**
	 * The listener must not be null, because every handler calls it without a check. Call this on
	 * the UI thread that owns the activity's window. A null or empty title, message or button text
	 * leaves the text set in the layout. isCancleOnBackDown decides whether a Back press closes
	 * the dialog, and the listener hears the press either way. A bare null listener does not
	 * compile, because it matches both overloads.
	 */
	public static void show(Activity context,String title,String message,boolean isOpenCancelButton,String cancelButtonText,String okButtonText,final boolean isCancleOnBackDown,final CustomeDialogListener listener){
		
		final Dialog dialog=new Dialog(context,R.style.CustomDialog);
				DisplayMetrics dm = new DisplayMetrics();
				
				// Fills dm with the default display's size in pixels; only widthPixels feeds the
				// sizing below.
				context.getWindowManager().getDefaultDisplay().getMetrics(dm);
				

				 float density = dm.density;        
				 int densityDPI = dm.densityDpi;
				 float xdpi = dm.xdpi;                                     
				 float ydpi = dm.ydpi;                                     
				 Log.i( "DisplayMetrics", "xdpi=" + xdpi + "; ydpi="  + ydpi);
				 Log.i( "DisplayMetrics", "density=" + density + "; densityDPI=" + densityDPI);        
				 int screenWidth  = dm.widthPixels;                      
				 int screenHeight = dm.heightPixels;                       // 屏幕高（px）
				 Log.i( "DisplayMetrics", "screenWidth=" + screenWidth);
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		
		// The first width is 60% of the screen, applied before the content is set, so 1080 px
		// gives 648 px. The setLayout call after show() replaces it.
		lp.width = (int)(screenWidth *0.6); // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setAttributes(lp);
		
		// The view is inflated with no parent, so the root element's layout_width and
		// layout_height are not applied, and the window size set in code governs instead.
		View v=context.getLayoutInflater().inflate(R.layout.custom_dialog, null);
		
		//标题
		TextView titleTextView=(TextView) v.findViewById(R.id.custom_dialog_title_textview);
		if (!TextUtils.isEmpty(title)) {
			titleTextView.setText(title);
		}
		
		//消息
		TextView messageTextView=(TextView) v.findViewById(R.id.custom_dialog_message_textview);
		if (!TextUtils.isEmpty(message)) {
			messageTextView.setText(message);
		}
		
		
		//确定
		final Button okButton=(Button) v.findViewById(R.id.custom_dialog_ok_button);
		if (!TextUtils.isEmpty(okButtonText)) {
			okButton.setText(okButtonText);
		}
		// Both button handlers call cancel() rather than dismiss(), which also fires the
		// OnCancelListener. A full listener therefore gets onCancel in addition to onClickOk or
		// onClickCancel.
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				listener.onClickOk();
			}
		});
		
		
		//取消
		Button cancelButton=(Button) v.findViewById(R.id.custom_dialog_cancel_button);
		// Two-button mode shows cancel and gives ok the right-hand background. Otherwise cancel is
		// removed from the layout and ok takes the single-button background.
		if (isOpenCancelButton) {

			
			//显示取消按钮
			cancelButton.setVisibility(View.VISIBLE);
			//按钮为两个按钮样式
			okButton.setBackgroundResource(R.drawable.custom_dialog_button_right_selector);
			
		    if (!TextUtils.isEmpty(cancelButtonText)) {
				cancelButton.setText(cancelButtonText);
			}
		    
		    cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
					listener.onClickCancel();
				}
			});
		}
		else
		{
			cancelButton.setVisibility(View.GONE);
			
			//按钮为单个按钮样式
			okButton.setBackgroundResource(R.drawable.custom_dialog_button_single_selector);
		}
		
		
		// The content is set before the listeners and show(). Cancelable and touch-outside are
		// then switched off, so that Back and outside taps cannot close the dialog by default.
		dialog.setContentView(v);
		
		//不可按Back键取消Dialog
		dialog.setCancelable(false);
		
		//点击窗口外部不消失
		dialog.setCanceledOnTouchOutside(false);
		

		
		//dialog即将显示
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				listener.onShow();
			}
		});
		
		//dialog即将隐藏
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Reached through every cancel() call in this method: the ok click, the cancel
				// click, and Back when isCancleOnBackDown is true.
				listener.onCancel();
			}
		});
		
		//监听Back键
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	            // Only the first press of a held Back key is handled. Repeats and the release fall
	            // through and return false.
	            if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN && event.getRepeatCount()==0)  
	            {
	            	// When isCancleOnBackDown is false the dialog stays open, yet the event is
	            	// still consumed and reported, so the caller decides what Back does.
	            	if (isCancleOnBackDown) {
	            		dialog.cancel();
	            	}
	       
	            	listener.onBackKeyDown();
	                return true;  
	            }  
	            else  
	            {
	            	return false;  
	            }
			}
		});
		// show() comes before the final setLayout, which resizes the visible window to 80% of the
		// screen width, replacing the 60% set earlier; 1080 px gives 864 px.
		dialog.show();

		//重新计算窗口大小
		dialog.getWindow().setLayout((int)(screenWidth *0.8), WindowManager.LayoutParams.WRAP_CONTENT);
	}
	

	
	
	/**
	 * Callbacks for the full overload. onShow fires on display and onCancel on every cancel.
	 * onBackKeyDown fires on each first Back press, whether or not the dialog closes, and one
	 * click method fires per button tap.
	 */
	public interface CustomeDialogListener
	{

		
		//Activity中调用CustomDialog的方法调用后dialog即将显示
		public void onShow();
		
		//onShow()显示后，dialog即将消失
		public void onCancel();
		
		
		public void onBackKeyDown();
		
		public void onClickOk();
		
		public void onClickCancel();
		
		
	}
	
	/**
	 * Builds the same dialog as the full overload, but with button callbacks only. No show or
	 * cancel listener is set, and Back never notifies the listener. Back still closes the dialog
	 * when isCancleOnBackDown is true.
	 */
	public static void show(Activity context,String title,String message,boolean isOpenCancelButton,String cancelButtonText,String okButtonText,final boolean isCancleOnBackDown,final CustomeDialogSimpleListener listener){
		
		final Dialog dialog=new Dialog(context,R.style.CustomDialog);
				DisplayMetrics dm = new DisplayMetrics();
				
				context.getWindowManager().getDefaultDisplay().getMetrics(dm);
				

				 float density = dm.density;        
				 int densityDPI = dm.densityDpi;
				 float xdpi = dm.xdpi;                                     
				 float ydpi = dm.ydpi;                                     
				 Log.i( "DisplayMetrics", "xdpi=" + xdpi + "; ydpi="  + ydpi);
				 Log.i( "DisplayMetrics", "density=" + density + "; densityDPI=" + densityDPI);        
				 int screenWidth  = dm.widthPixels;                      
				 int screenHeight = dm.heightPixels;                       // 屏幕高（px）
				 Log.i( "DisplayMetrics", "screenWidth=" + screenWidth);
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		
		lp.width = (int)(screenWidth *0.6); // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setAttributes(lp);
		
		View v=context.getLayoutInflater().inflate(R.layout.custom_dialog, null);
		
		//标题
		TextView titleTextView=(TextView) v.findViewById(R.id.custom_dialog_title_textview);
		if (!TextUtils.isEmpty(title)) {
			titleTextView.setText(title);
		}
		
		//消息
		TextView messageTextView=(TextView) v.findViewById(R.id.custom_dialog_message_textview);
		if (!TextUtils.isEmpty(message)) {
			messageTextView.setText(message);
		}
		
		
		//确定
		final Button okButton=(Button) v.findViewById(R.id.custom_dialog_ok_button);
		if (!TextUtils.isEmpty(okButtonText)) {
			okButton.setText(okButtonText);
		}
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				listener.onClickOk();
			}
		});
		
		
		//取消
		Button cancelButton=(Button) v.findViewById(R.id.custom_dialog_cancel_button);
		if (isOpenCancelButton) {

			
			//显示取消按钮
			cancelButton.setVisibility(View.VISIBLE);
			//按钮为两个按钮样式
			okButton.setBackgroundResource(R.drawable.custom_dialog_button_right_selector);
			
		    if (!TextUtils.isEmpty(cancelButtonText)) {
				cancelButton.setText(cancelButtonText);
			}
		    
		    cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
					listener.onClickCancel();
				}
			});
		}
		else
		{
			cancelButton.setVisibility(View.GONE);
			
			//按钮为单个按钮样式
			okButton.setBackgroundResource(R.drawable.custom_dialog_button_single_selector);
		}
		
		
		dialog.setContentView(v);
		
		//不可按Back键取消Dialog
		dialog.setCancelable(false);
		
		//点击窗口外部不消失
		dialog.setCanceledOnTouchOutside(false);
		

		
		
		//监听Back键
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	            // Unlike the full overload, this does not check the action, so the press and the
	            // release of a single Back tap both match and are both consumed, since each has a
	            // repeat count of zero.
	            if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0)  
	            {
	            	if (isCancleOnBackDown) {
	            		dialog.cancel();
	            	}
	       
	                return true;  
	            }  
	            else  
	            {
	            	return false;  
	            }
			}
		});
		dialog.show();

		//重新计算窗口大小
		dialog.getWindow().setLayout((int)(screenWidth *0.8), WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	
	
	/**
	 * Button-only callbacks for the second overload; onClickCancel can only fire when the cancel
	 * button is enabled.
	 */
	public interface CustomeDialogSimpleListener
	{
		
		public void onClickOk();
		
		public void onClickCancel();
		
		
	}
}
