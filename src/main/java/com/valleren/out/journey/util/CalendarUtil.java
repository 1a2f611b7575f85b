/*
 * Static helpers, mostly for dates: shifting a date by a Calendar field, clearing its time of day,
 * and mapping weekday numbers and schedule status codes to Chinese labels. getCurrentCalendar is
 * the shared entry point, and it treats a null date as now, so the date methods accept null. The
 * class also holds Android helpers for network availability and for view geometry measured against
 * the window's visible display frame.
 */
package com.valleren.out.journey.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.valleren.core.log.LoggerUtil;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {

	/*
	 * 当前日期前/后n天/n月/n年
	 */
	public static Date currentDateTimeBeforeOrAfter(int field, boolean isAfter,
			int movedAmount) {

		Date date = CalendarUtil.dateTimeBeforeOrAfter(null, field, isAfter,
				movedAmount);

		return date;
	}

	/*
	 * 指定日期前/后n天/n月/n年
	 */
	public static Date dateTimeBeforeOrAfter(Date sourceDate, int field,
			boolean isAfter, int movedAmount) {

		Calendar currentCal = getCurrentCalendar(sourceDate);

		if (!isAfter) {
			// movedAmount must be non-negative here: 3 is built into "-3", but -3 would build
			// "--3", which parseInt rejects with NumberFormatException.
			currentCal.add(field,
					Integer.parseInt("-" + Integer.toString(movedAmount)));
		} else {
			currentCal.add(field, movedAmount);
		}

		return currentCal.getTime();
	}

	/*
	 * 指定日期凌晨时间
	 */
	public static Date inTheSmallHoursOfDate(Date sourceDate) {

		Calendar currentCal = getCurrentCalendar(sourceDate);

		// Uses the 12-hour fields: AM plus HOUR 0 gives midnight, so 15:42:10 becomes 00:00:00.000
		// on the same day.
		currentCal.set(Calendar.AM_PM, Calendar.AM);
		currentCal.set(Calendar.HOUR, 0);
		currentCal.set(Calendar.MINUTE, 0);
		currentCal.set(Calendar.SECOND, 0);
		currentCal.set(Calendar.MILLISECOND, 0);

		return currentCal.getTime();
	}

	public static Calendar getCurrentCalendar(Date date) {
		final Calendar currentCal = Calendar.getInstance();
		if (date == null)
			currentCal.setTime(new Date());
		else
			currentCal.setTime(date);
		return currentCal;
	}

	public static void main(String[] args) {
	}

	/**
	 * 判断是否有可用的网络连接
	 */
	public static boolean isAvailableNetwork(Context context) {
		// 判断网络是否有效
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when there is no active network (null info) and when the active network is
		// unavailable.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isAvailable()) {
			return true;
		}

		return false;
	}

	/**
	 * 国际星期整型转换国内星期字符串
	 */
	public static String getTraWeekDay(int num) {
		String traWeekDay = null;
		// Only 1 to 7 are accepted, and other values return null. Here 1 means Monday and 7 means
		// Sunday, unlike Calendar.DAY_OF_WEEK, where 1 is Sunday.
		if (num <= 7 && num >= 1) {
			LoggerUtil.e("日期", "国产week = " + getWeekDay(num));
			traWeekDay = getWeekDay(num);
		}
		return traWeekDay;
	}

	/**
	 * 根据Calendar获取星期字符串
	 */
	public static String getTraWeekDay(Calendar c) {
		String traWeekDay = null;
		if (c != null) {
			// Matches against Calendar constants, so Sunday is found by its Calendar value; a null
			// calendar returns null.
			if (Calendar.MONDAY == c.get(Calendar.DAY_OF_WEEK)) {
				traWeekDay = "星期一";
			} else if (Calendar.TUESDAY == c.get(Calendar.DAY_OF_WEEK)) {
				traWeekDay = "星期二";
			} else if (Calendar.WEDNESDAY == c.get(Calendar.DAY_OF_WEEK)) {
				traWeekDay = "星期三";
			} else if (Calendar.THURSDAY == c.get(Calendar.DAY_OF_WEEK)) {
				traWeekDay = "星期四";
			} else if (Calendar.FRIDAY == c.get(Calendar.DAY_OF_WEEK)) {
				traWeekDay = "星期五";
			} else if (Calendar.SATURDAY == c.get(Calendar.DAY_OF_WEEK)) {
				traWeekDay = "星期六";
			} else if (Calendar.SUNDAY == c.get(Calendar.DAY_OF_WEEK)) {
				traWeekDay = "星期日";
			}
		}
		return traWeekDay;

	}

	/**
	 * 国际星期整型转换国内星期字符串
	 */
	public static String getWeekDay(int num) {
		String week = null;
		switch (num) {
		case 1:
			week = "星期一";
			break;
		case 2:
			week = "星期二";
			break;
		case 3:
			week = "星期三";
			break;
		case 4:
			week = "星期四";
			break;
		case 5:
			week = "星期五";
			break;
		case 6:
			week = "星期六";
			break;
		case 7:
			week = "星期日";
			break;
		}
		return week;
	}

	/**
	 * 获取日程安排上的状态
	 */
	public static String getCalendarScheduleAcceptStatus(int status) {
		// Any code other than 1, 2 or 3, including 0, keeps the default pending label.
		String result = "待处理";
		switch (status) {
		case 1:
			result = "已同意";
			break;
		case 2:
			result = "已拒绝";
			break;
		case 3:
			result = "已忽略";
			break;
		}
		return result;
	}

	/**
	 * 获取Decor view的高度，返回TOP的大小
	 */
	public static int getDecorViewHeight(Activity act){
		Rect rect = new Rect();
		act.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top edge of the visible display frame, which is the space above the window's visible
		// area.
		return rect.top; 
	}
	public static int getActHeight(Activity act){
		Rect rect = new Rect();
		act.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.height(); 
	}
	public static int getViewBottomInActivity(Activity act, View v){
		int destination = 0;
		try {
			Rect r = new Rect();
			v.getGlobalVisibleRect(r);
			// Converts the view's global bottom into a y measured from the top of the visible
			// frame: a bottom of 900 with a top of 60 gives 840. Any exception is printed and 0 is
			// returned.
			destination = r.bottom - getDecorViewHeight(act);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return destination;
	}
}
