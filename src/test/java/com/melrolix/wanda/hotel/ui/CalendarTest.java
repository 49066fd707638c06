/*
 * Builds CalendarActivity, checks that its header names the current month, and pages one month
 * forward. It then taps grid cells and reads the finish state and the result the activity sets.
 * Expected months are computed from a Calendar of today, so the test holds whenever it runs.
 */
package com.melrolix.wanda.hotel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.melrolix.wanda.hotel.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Pick a date: CalendarActivity shows this month, pages to the next and gives back the tapped day.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	@Test
	public void tappedDayOfTheNextMonthComesBackAsDate() {
		Activity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
		TextView month = (TextView) calendar.findViewById(R.id.calendar_currentdata_textview);
		Calendar shown = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1 to match the header's 1-based month between 年
		// and 月.
		assertEquals(shown.get(Calendar.YEAR) + "年" + (shown.get(Calendar.MONTH) + 1) + "月", month.getText().toString());

		calendar.findViewById(R.id.calendar_next_button).performClick();
		// With day 1 set, add(MONTH, 1) only moves the month, e.g. from the 31st it lands on the
		// 1st of the next month, and a December rolls the year over.
		shown.set(Calendar.DAY_OF_MONTH, 1);
		shown.add(Calendar.MONTH, 1);
		assertEquals(shown.get(Calendar.YEAR) + "年" + (shown.get(Calendar.MONTH) + 1) + "月", month.getText().toString());

		GridView days = (GridView) calendar.findViewById(R.id.calendar_gridview);
		days.performItemClick(null, 0, 0); // a weekday name is no day
		// Tapping a heading cell must leave the activity open.
		assertFalse(calendar.isFinishing());
		// Where day 9 sits depends on the weekday the month starts on, so its position is found by
		// text; indexOf takes the first cell reading 9.
		int day9 = ScreenTestSupport.texts(days, R.id.calendar_item_text).indexOf("9");
		days.performItemClick(null, day9, 0);
		assertTrue(calendar.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(calendar).getResultCode());
		// %tY and %<tm format the same Calendar's year and two-digit month, e.g. March gives 03,
		// followed by the fixed day 09.
		assertEquals(String.format("%tY-%<tm-09", shown), shadowOf(calendar).getResultIntent().getStringExtra("date"));
	}
}
