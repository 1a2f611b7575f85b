package com.valleren.out.journey.util;

import java.util.Calendar;

/**
 * Gregorian month facts for the calendar grid: leap years, days in a month, and the weekday of
 * a month's first day (0 = Sunday ... 6 = Saturday, the grid starts on Sunday).
 */
public class CalendarSpecial {

	public boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * month is 1 to 12.
	 */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 2:
			return isLeapyear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/**
	 * Weekday of the 1st of month (1 to 12) in year, 0 for Sunday.
	 */
	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
