package com.valleren.out.journey.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Chinese lunar dates for the calendar grid (1900 to 2049). Each LUNAR_INFO entry describes one
 * lunar year: bits 15 to 4 say whether months 1 to 12 have 30 days (else 29), bits 3 to 0 give
 * the leap month (0 = none), and bit 16 says whether that leap month has 30 days. Lunar 1900-01-01
 * fell on 1900-01-31.
 */
public class CalendarLunar {

	private static final long[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
			0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5d0, 0x14573, 0x052d0, 0x0a9a8, 0x0e950, 0x06aa0,
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b5a0, 0x195a6,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
			0x05aa0, 0x076a3, 0x096d0, 0x04bd7, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0};

	private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
	private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
	private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
	private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
	private static final String[] DAY_TENS = {"初", "十", "廿"};
	private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

	/**
	 * Leap month of the lunar year of the last date passed to getLunarDate, 0 when it has none.
	 */
	public int leapMonth = 0;

	private static int leapMonthOf(int lunarYear) {
		return (int) (LUNAR_INFO[lunarYear - 1900] & 0xf);
	}

	private static int leapDays(int lunarYear) {
		if (leapMonthOf(lunarYear) == 0) {
			return 0;
		}
		return (LUNAR_INFO[lunarYear - 1900] & 0x10000) != 0 ? 30 : 29;
	}

	private static int monthDays(int lunarYear, int month) {
		return (LUNAR_INFO[lunarYear - 1900] & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	private static int yearDays(int lunarYear) {
		int sum = 0;
		for (int month = 1; month <= 12; month++) {
			sum += monthDays(lunarYear, month);
		}
		return sum + leapDays(lunarYear);
	}

	/**
	 * Lunar text of the Gregorian date year-month(1 to 12)-day. month may be 0 or 13 (and day past
	 * the month's end): the date rolls into the neighbouring year or month. Gives the day name
	 * ("初五", "廿一"), or with isDay false the month name on a month's first day ("正月",
	 * "闰四月"). Dates outside 1900-01-31 to 2049 give "".
	 */
	public String getLunarDate(int year, int month, int day, boolean isDay) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.clear();
		cal.set(1900, Calendar.JANUARY, 31);
		long base = cal.getTimeInMillis();
		cal.set(year, month - 1, day);
		int offset = (int) ((cal.getTimeInMillis() - base) / 86400000L);
		if (offset < 0) {
			return "";
		}
		int lunarYear = 1900;
		while (lunarYear < 2050 && offset >= yearDays(lunarYear)) {
			offset -= yearDays(lunarYear);
			lunarYear++;
		}
		if (lunarYear == 2050) {
			return "";
		}
		leapMonth = leapMonthOf(lunarYear);
		int lunarMonth = 1;
		boolean isLeap = false;
		while (true) {
			int days = isLeap ? leapDays(lunarYear) : monthDays(lunarYear, lunarMonth);
			if (offset < days) {
				break;
			}
			offset -= days;
			if (!isLeap && lunarMonth == leapMonth) {
				isLeap = true;
			} else {
				isLeap = false;
				lunarMonth++;
			}
		}
		int lunarDay = offset + 1;
		if (!isDay && lunarDay == 1) {
			return (isLeap ? "闰" : "") + MONTH_NAMES[lunarMonth - 1] + "月";
		}
		if (lunarDay == 10) {
			return "初十";
		}
		if (lunarDay == 20) {
			return "二十";
		}
		if (lunarDay == 30) {
			return "三十";
		}
		return DAY_TENS[lunarDay / 10] + DAY_UNITS[(lunarDay - 1) % 10];
	}

	/**
	 * Zodiac animal of year, e.g. "龙" for 2024.
	 */
	public String animalsYear(int year) {
		return ANIMALS[((year - 4) % 12 + 12) % 12];
	}

	/**
	 * Sexagenary (干支) name of year, e.g. "甲辰" for 2024.
	 */
	public String cyclical(int year) {
		int num = year - 1900 + 36;
		return GAN[(num % 10 + 10) % 10] + ZHI[(num % 12 + 12) % 12];
	}
}
