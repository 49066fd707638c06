/*
 * Builds a seven-column month grid for a GridView. The constructor works out the shown month, its
 * first weekday and its length, and fills a day array that is rounded up to whole weeks. getView
 * then draws the header from the locale's short weekday names and draws each day cell, marking
 * today. getYangLiDayByClickItem maps any grid position, header included, to its day string, and
 * both getItem and getView rely on it.
 */
package com.melrolix.wanda.hotel.ui.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrolix.wanda.hotel.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The month grid of CalendarActivity, seven columns from Sunday: one row of weekday names, blank
 * cells up to the first day, the days, and blank cells to the end of the last week. The month
 * shown is the current one moved by jumpYear years and jumpMonth months; today is marked red.
 */
public class CalendarAdapter extends BaseAdapter {
	private Context context;
	private String[] weekNames;
	// One entry per day cell: the day of the month as "3", or "0" for a blank cell.
	private String[] dayNumber;
	/**
	 * Index into dayNumber of today's cell. It stays -1 when another month is shown, and no cell
	 * matches that because cell indexes start at 0.
	 */
	private int todayPosition = -1;
	private String showYear;
	private String showMonth;

	public CalendarAdapter(Context context, Resources res, int jumpMonth, int jumpYear, int year_c, int month_c,
			int day_c) {
		this.context = context;
		// Weekday names follow the language App set on the resources.
		weekNames = new DateFormatSymbols(res.getConfiguration().locale).getShortWeekdays();
		// The calendar is lenient, so a month beyond 1..12 rolls the year over.
		Calendar calendar = new GregorianCalendar(year_c + jumpYear, month_c - 1 + jumpMonth, 1);
		showYear = String.valueOf(calendar.get(Calendar.YEAR));
		showMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		// Offset of the 1st from Sunday, 0 to 6; a month starting on Thursday gives 5 - 1 = 4
		// leading blank cells.
		int firstDay = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Rounds blanks plus days up to whole weeks: 4 blanks and 29 days give (4 + 29 + 6) / 7 *
		// 7 = 35 cells.
		dayNumber = new String[(firstDay + daysOfMonth + 6) / 7 * 7];
		for (int i = 0; i < dayNumber.length; i++) {
			int day = i - firstDay + 1;
			dayNumber[i] = (day >= 1 && day <= daysOfMonth) ? String.valueOf(day) : "0";
		}
		if (jumpMonth == 0 && jumpYear == 0) {
			// With day_c 15 and four leading blanks this is 18, which getView matches at grid
			// position 25.
			todayPosition = firstDay + day_c - 1;
		}
	}

	@Override
	public int getCount() {
		// The seven header cells come before the day cells, so a grid position is a dayNumber
		// index plus 7.
		return 7 + dayNumber.length;
	}

	@Override
	public Object getItem(int position) {
		return getYangLiDayByClickItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_gridview_item, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.calendar_item_text);
		String day = getYangLiDayByClickItem(position);
		if (position < 7) {
			// getShortWeekdays is indexed by Calendar's day constants and leaves index 0 unused,
			// so header position 0 reads Sunday and position 6 reads Saturday.
			textView.setText(weekNames[Calendar.SUNDAY + position]);
			textView.setTextColor(Color.GRAY);
		} else {
			textView.setText("0".equals(day) ? "" : day);
			textView.setTextColor(position - 7 == todayPosition ? Color.parseColor("#EB0E18") : Color.BLACK);
		}
		return convertView;
	}

	/**
	 * The day of the month at a grid position, as "3"; "0" for a weekday name or a blank cell.
	 */
	public String getYangLiDayByClickItem(int position) {
		return position < 7 ? "0" : dayNumber[position - 7];
	}

	public String getShowYear() {
		return showYear;
	}

	/**
	 * The month shown, 1 to 12, without a leading zero.
	 */
	public String getShowMonth() {
		return showMonth;
	}
}
