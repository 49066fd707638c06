/*
 * Builds yyyy-MM-dd strings for today and for the bounds of the current week, month and quarter,
 * each from a fresh calendar for the current moment with Locale.CHINA. All methods share one
 * static SimpleDateFormat and keep no other state, so they can be called in any order. The offsets
 * in the two week methods make a week run from Monday to Sunday, and replace turns the dashes in
 * such a string into dots.
 */
package com.melrolix.wanda.hotel.manager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/** 时间管理类：
 *  1>获取当前日期   格式：yyyy-MM-dd
 *  1>获取本周起始时间  格式：yyyy-MM-dd
 *  2>获取本周结束时间  格式：yyyy-MM-dd
 *  3>获取本月起始时间  格式：yyyy-MM-dd
 *  4>获取本月结束时间  格式：yyyy-MM-dd
 */
public class TimeManager {
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**返回当天日期字符串
	 * @return yyyy-MM-dd
	 */
	public static String getCurrentDayStr() {
		GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance(Locale.CHINA);
		return sdf.format(gc.getTime());
	}
	
	/**返回本周起始时间
	 * @return yyyy-MM-dd
	 */
	public static String getCurrentWeekStart() {
		GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance(Locale.CHINA);
		int day_of_week = gc.get(gc.DAY_OF_WEEK);
		// Calendar numbers Sunday as 1, so Sunday goes back six days to the Monday before. Other
		// days go back by day_of_week minus 2; for example, Wednesday (4) goes back 2 days to
		// Monday (2).
		if(day_of_week == GregorianCalendar.SUNDAY) {
			gc.add(Calendar.DATE, -6);
		}else {
			gc.add(Calendar.DATE, -(day_of_week - 2));
		}
		return sdf.format(gc.getTime());
	}
	
	/**返回本周结束时间
	 * @return yyyy-MM-dd
	 */
	public static String getCurrentWeekEnd() {
		GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance(Locale.CHINA);
		int day_of_week = gc.get(gc.DAY_OF_WEEK);
		// Monday to Saturday go back to Monday and then forward 6 days; for example, Friday (6)
		// goes back 4 and then forward 6 to Sunday. On Sunday the current day is already the
		// week's end and is returned unchanged.
		if(day_of_week != GregorianCalendar.SUNDAY) {
			gc.add(Calendar.DATE, -(day_of_week - 2));
			gc.add(Calendar.DATE, 6);
		}
		return sdf.format(gc.getTime());
	}
	
	/**返回本月起始时间
	 * @return yyyy-MM-dd
	 */
	public static String getCurrentMonthStart() {
		GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance(Locale.CHINA);
		gc.set(gc.DAY_OF_MONTH,1);
		return sdf.format(gc.getTime());
	}
	
	/**返回本月结束时间
	 * @return yyyy-MM-dd
	 */
	public static String getCurrentMonthEnd() {
		GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance(Locale.CHINA);
		// Moving to day 1 first means adding a month can never clamp the day of a shorter month.
		// The added month minus one day gives this month's last day: day 1 of April becomes day 1
		// of May, then day 30 of April.
		gc.set(gc.DAY_OF_MONTH,1);
		gc.add(Calendar.MONTH, 1);
		gc.add(Calendar.DAY_OF_MONTH, -1);
		return sdf.format(gc.getTime());
	}
	
	/**
	 * 获取当前季度的起始时间：1-3月为第一季度,4-6月为第二季度，7-9月为第三季度，10-12为第四季度。
	 * @return yyyy-MM-dd季度的起始时间
	 */
	public static String getCurrentQuarterStartTime() {

		Calendar c = GregorianCalendar.getInstance(Locale.CHINA);
		// Calendar.MONTH is zero-based, so add 1 here.
		int currentMonth = (c.get(Calendar.MONTH) + 1);
		String now = "";
		try {

			// Each month maps to the first month of its quarter; month 5, for example, falls in
			// the 4 to 6 branch and becomes day 1 of April.
			if (currentMonth >= 1 && currentMonth <= 3) {
				c.set(Calendar.MONTH, Calendar.JANUARY);
			} else if (currentMonth >= 4 && currentMonth <= 6) {
				c.set(Calendar.MONTH, Calendar.APRIL);
			} else if (currentMonth >= 7 && currentMonth <= 9) {
				c.set(Calendar.MONTH, Calendar.JULY);
			} else if (currentMonth >= 10 && currentMonth <= 12) {
				c.set(Calendar.MONTH, Calendar.OCTOBER);
			}
			c.set(Calendar.DATE, 1);
			now = sdf.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return now;
	}

	/**
	 * 获取当前季度的结束时间：1-3月为第一季度,4-6月为第二季度，7-9月为第三季度，10-12为第四季度。
	 *@return yyyy-MM-dd季度的结束时间
	 */
	public static String getCurrentQuarterEndTime() {

		Calendar c = GregorianCalendar.getInstance(Locale.CHINA);
		int currentMonth = (c.get(Calendar.MONTH) + 1);
		String now = "";
		try {

			// Quarter ends use fixed last days (31, 30, 30, 31). These are the real lengths of
			// March, June, September and December, so no month arithmetic is needed.
			if (currentMonth >= 1 && currentMonth <= 3) {
				c.set(Calendar.MONTH, Calendar.MARCH);
				c.set(Calendar.DATE, 31);
			} else if (currentMonth >= 4 && currentMonth <= 6) {
				c.set(Calendar.MONTH, Calendar.JUNE);
				c.set(Calendar.DATE, 30);
			} else if (currentMonth >= 7 && currentMonth <= 9) {
				c.set(Calendar.MONTH, Calendar.SEPTEMBER);
				c.set(Calendar.DATE, 30);
			} else if (currentMonth >= 10 && currentMonth <= 12) {
				c.set(Calendar.MONTH, Calendar.DECEMBER);
				c.set(Calendar.DATE, 31);
			}
			now = sdf.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return now;
	}
	
	/**
	 * Turns a yyyy-MM-dd string into yyyy.MM.dd by replacing every dash; s must be non-null.
	 */
	public static String replace(String s){
		s=s.replace("-", ".");
		return s;
	}
	
	
}
