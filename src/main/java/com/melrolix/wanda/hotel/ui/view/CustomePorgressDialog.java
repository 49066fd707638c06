/*
 * Progress dialog that uses its own layout and keeps any message set before or after creation,
 * falling back to a loading string when the message is empty.
 */
package com.melrolix.wanda.hotel.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.melrolix.wanda.hotel.R;

public class CustomePorgressDialog extends ProgressDialog {

	private TextView messageTextView;
	/**
	 * Holds the latest text from setMessage so onCreate can apply it, because the text view does
	 * not exist until then.
	 */
	CharSequence message="";
	public CustomePorgressDialog(Context context) {
		super(context);

	}
	
	public CustomePorgressDialog(Context context, int theme) {
        super(context, theme);
       
    }
	
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.custome_progressdialog);
	        messageTextView=(TextView) findViewById(R.id.custom_pd_message_textview);
	        if (!TextUtils.isEmpty(message)) {
	        	messageTextView.setText(message);
			}
	        else
	        {
	        	messageTextView.setText(getContext().getResources().getString(R.string.commom_loading));
	        }
	        
	       
	    }
	 
	 
	 @Override
	public void setMessage(CharSequence message) {		
		super.setMessage(message);
		this.message=message;
		
		// This is null until onCreate has run, so earlier calls only store the text.
		if (messageTextView!=null) {

			messageTextView.setText(message);
		
		}
	}
	 

}
