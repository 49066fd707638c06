/*
 * Shows a month grid from CalendarAdapter, lets the user page back and forth by month, and returns
 * the tapped day as a yyyy-MM-dd string before closing. Today's year, month and day are read in
 * onCreate and again in onResume. jumpMonth counts how many pages the user is away from today.
 * Each page change builds a new adapter from that offset and today's date, attaches it to the grid
 * and redraws the title. initUIElements must run first, because every later step uses the view
 * fields it fills.
 */
package com.melrolix.wanda.hotel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.entity.User;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.ui.calendar.CalendarAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

@SuppressLint("ValidFragment")
public class CalendarActivity extends Activity {

	private final String TAG = "CalendarActivity";
	private ImageButton backButton;
	private TextView titleText;
	private User user;
	private TextView dataTitleText;

	private SimpleDateFormat sdf;
	
	private ImageButton preButton;
	private ImageButton nextButton;
	
	private GridView gridView;

	private CalendarAdapter dayAdapter;

	/**
	 * Today's date parts, taken from Calendar. The month is stored 1-based (Calendar.MONTH + 1),
	 * so January is 1, which matches the month strings the adapter returns.
	 */
	private int currentYear = 0;
	private int currentMonth = 0;
	private int currentDay = 0;
	private String currentDate = "";
	

	private int jumpMonth = 0;      // 每次翻页，增加或减去一个月,默认为0（即显示当前月）  
	private int jumpYear = 0;       // 默认为0(即当前年)  
	
	private String showYear = "";
	private String showMonth = "";

	private GregorianCalendar currentDataCalendar;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.calendar);

		user  = UserManager.getUser();
		sdf = new SimpleDateFormat("yyyy-MM-dd");

		initUIElements();

		// Today's date is read from a Locale.CHINA calendar, so week and date rules follow that
		// locale.
		currentDataCalendar = (GregorianCalendar) GregorianCalendar
				.getInstance(Locale.CHINA);
		currentYear = currentDataCalendar.get(Calendar.YEAR);
		currentMonth = currentDataCalendar.get(Calendar.MONTH) + 1;
		currentDay = currentDataCalendar.get(Calendar.DAY_OF_MONTH);

		// The order matters: the adapter needs today's fields, the grid needs the adapter, and the
		// title reads the shown year and month back from the adapter.
		initDayAdapter();
		showCalendar();
		showCurrentDataTitle();
		
		initListener();

	}


	private void initDayAdapter() {
		
		// A new adapter is built on every page change instead of changing the old one, and it gets
		// both the paging offsets and today's date.
		dayAdapter = new CalendarAdapter(this, getResources(),
				jumpMonth, jumpYear, currentYear, currentMonth,currentDay);

	}

	private void showCalendar() {
		
		gridView.setAdapter(dayAdapter);	
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//如果进入界面的时刻和用户手机系统的当前时间不同，则日历重置
		currentDataCalendar = (GregorianCalendar) GregorianCalendar
				.getInstance(Locale.CHINA);
		// Only the day of the month is compared. Coming back on a different day resets paging to
		// today's month, while coming back on the same day keeps the page the user left.
		if(currentDay !=  currentDataCalendar.get(Calendar.DAY_OF_MONTH)){
			currentYear = currentDataCalendar.get(Calendar.YEAR);
			currentMonth = currentDataCalendar.get(Calendar.MONTH ) + 1;
			currentDay = currentDataCalendar.get(Calendar.DAY_OF_MONTH);
			jumpMonth = 0;
			jumpYear = 0;
			initDayAdapter();
			showCalendar();
			showCurrentDataTitle();
		}
	}


	private void initUIElements() {
		backButton = (ImageButton) findViewById(R.id.common_back_button);
		titleText = (TextView) findViewById(R.id.common_title_textview);
		backButton.setVisibility(View.VISIBLE);
		titleText.setText("巡检执行");

		dataTitleText = (TextView) findViewById(R.id.calendar_currentdata_textview);
		preButton = (ImageButton) findViewById(R.id.calendar_pre_button);
		nextButton = (ImageButton) findViewById(R.id.calendar_next_button);
		gridView = (GridView) findViewById(R.id.calendar_gridview);
	}

	private void initListener() {

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CalendarActivity.this.finish();
			}
		});
		
		preButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enterPrev();
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enterNext();
			}
		});
	
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) { 
				
				//阳历day格式 "3"
				String day = dayAdapter.getYangLiDayByClickItem(position);	
				//防止空白位置的点击
				if("0".equals(day.trim())){
					return;
				}
				// A one-digit day or month gets a leading zero, for example "3" becomes "03", so
				// the joined string matches the yyyy-MM-dd pattern.
				if(day.length() == 1){
					day = "0"+day;
				}
				//获取当前显示的年份和月份  		
				String year = dayAdapter.getShowYear();
				String month = dayAdapter.getShowMonth();
				if(month.length() == 1){
					month = "0"+month;
				}

				String date = year+"-"+month+"-"+day;

				Intent resultIntent = new Intent();
				resultIntent.putExtra("date", date);
				// The date is sent with RESULT_CANCELED, so the caller has to read the "date"
				// extra instead of checking for RESULT_OK.
				CalendarActivity.this.setResult(RESULT_CANCELED, resultIntent);
				CalendarActivity.this.finish();
			} 
			
		}); 

	}

	

	private void enterNext() {
		
		// Only the offset changes here; the adapter turns jumpMonth into the year and month it
		// shows.
		jumpMonth++;     //下一个月  
		  
		initDayAdapter();
		showCalendar();
		showCurrentDataTitle();
	
	}

	
	private void enterPrev() {
		
		jumpMonth--; // 上一个月  
		   
		initDayAdapter();
		showCalendar();
		showCurrentDataTitle();
		
	}
	

	
	private void showCurrentDataTitle() {
		
		if (dayAdapter != null) {
			
			// If the shown month number equals today's month, the month part is wrapped in a
			// colored font tag. The check uses the month only, not the year.
			if(dayAdapter.getShowMonth().equals(String.valueOf(currentMonth))){
				currentDate = dayAdapter.getShowYear() + "年" +"<font color='#EB0E18'>"+ dayAdapter.getShowMonth() + "月"+"</font>" ;  
			}else{
				currentDate = dayAdapter.getShowYear() + "年" + dayAdapter.getShowMonth() + "月" ; 
			}
			
			// Html.fromHtml draws the font tag as color; the plain title passes through with no
			// change.
			dataTitleText.setText(Html.fromHtml(currentDate));
		}
		
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
}
