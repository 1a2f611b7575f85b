/*
 * Turns a millisecond duration into a Chinese day/hour/minute/second string, and turns a date or
 * an epoch-millisecond time into a short display date relative to today. Both duration formatters
 * split the seconds greedily from the largest unit down through a shared integer-division helper.
 * Both date formatters build "yyyy年M月d日" strings and compare them with today's string built the
 * same way.
 */
package com.valleren.util;

import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
	/** 一分钟的秒数 **/
	public static final int SECONDS_OF_ONE_MINUTE = 60;
	
	/**
	 * 3600 seconds; the day constant below is 86400.
	 */
	public static final int SECONDS_OF_ONE_HOUR = 60 * SECONDS_OF_ONE_MINUTE;
	
	public static final int SECONDS_OF_ONE_DAY = 24 * SECONDS_OF_ONE_HOUR;

	/**
	 * 按'天','时','分','秒'格式化指定的时间(毫秒)
	 * 
	 * @param timeInMillis 需要格式化的时间(毫秒)
	 * @param isShowBiggestUnitOnly 是否只显示时间最大的单位时间.如
	 * timeInMillis=1*60*60*1000+2*60*1000,,isShowBiggestUnitOnly=true结果为"1小时",
	 * isShowBiggestUnitOnly=false结果为"1小时2分"
	 * @return
	 */
	public static String formatTimeByDHM(long timeInMillis,boolean isShowBiggestUnitOnly) {

		// Sub-second parts are truncated, so 999 ms gives 0 seconds; with every unit zero, the
		// result is an empty string.
		long totalSeconds = timeInMillis / 1000;
		// Example: 90061000 ms is 90061 s, which gives 1 day, leaving 3661; then 1 hour, leaving
		// 61; then 1 minute, leaving 1 second, so the result is "1天1小时1分1秒".
		int days = getCountBySpecifiedUnit(SECONDS_OF_ONE_DAY, totalSeconds);
		totalSeconds -= days * SECONDS_OF_ONE_DAY;
		int hours = getCountBySpecifiedUnit(SECONDS_OF_ONE_HOUR, totalSeconds);
		totalSeconds -= hours * SECONDS_OF_ONE_HOUR;
		int minutes = getCountBySpecifiedUnit(SECONDS_OF_ONE_MINUTE, totalSeconds);
		totalSeconds -= minutes * SECONDS_OF_ONE_MINUTE;
		
		// Only the largest nonzero unit is returned, so 3720000 ms gives "1小时". If all units are
		// zero, no branch returns and control falls through to the full format, which gives "".
		if(isShowBiggestUnitOnly){
			if (days != 0) { // 显示最大时间
				return days + "天";
			} else if (hours != 0) {
				return hours + "小时";
			} else if (minutes != 0) {
				return minutes + "分";
			} else if (totalSeconds != 0) {
				return totalSeconds + "秒";
			}
		}

		// Zero units are left out rather than padded, so 3602000 ms gives "1小时2秒" with no minutes
		// part.
		String ret = "";
		if (days != 0) {
			ret += days + "天";
		}
		if (hours != 0) {
			ret += hours + "小时";
		}
		if (minutes != 0) {
			ret += minutes + "分";
		}
		if (totalSeconds != 0) {
			ret += totalSeconds + "秒";
		}

		return ret;
	}
	
	/**
	 * 按'天','时','分','秒'格式化指定的时间(毫秒)
	 * 
	 * @param timeInMillis 需要格式化的时间(毫秒)
	 * @param isShowBiggestUnitOnly 是否只显示时间最大的单位时间.如
	 * timeInMillis=1*60*60*1000+2*60*1000,,isShowBiggestUnitOnly=true结果为"1时",
	 * isShowBiggestUnitOnly=false结果为"1时2分"
	 * @return
	 */
	public static String formatTimeByDHM2(long timeInMillis,boolean isShowBiggestUnitOnly) {

		// This follows the same steps as formatTimeByDHM; only the hour label differs, "时" instead
		// of "小时".
		long totalSeconds = timeInMillis / 1000;
		int days = getCountBySpecifiedUnit(SECONDS_OF_ONE_DAY, totalSeconds);
		totalSeconds -= days * SECONDS_OF_ONE_DAY;
		int hours = getCountBySpecifiedUnit(SECONDS_OF_ONE_HOUR, totalSeconds);
		totalSeconds -= hours * SECONDS_OF_ONE_HOUR;
		int minutes = getCountBySpecifiedUnit(SECONDS_OF_ONE_MINUTE, totalSeconds);
		totalSeconds -= minutes * SECONDS_OF_ONE_MINUTE;
		if(isShowBiggestUnitOnly){
			if (days != 0) { // 显示最大时间
				return days + "天";
			} else if (hours != 0) {
				return hours + "时";
			} else if (minutes != 0) {
				return minutes + "分";
			} else if (totalSeconds != 0) {
				return totalSeconds + "秒";
			}
		}

		String ret = "";
		if (days != 0) {
			ret += days + "天";
		}
		if (hours != 0) {
			ret += hours + "时";
		}
		if (minutes != 0) {
			ret += minutes + "分";
		}
		if (totalSeconds != 0) {
			ret += totalSeconds + "秒";
		}

		return ret;
	}

	private static int getCountBySpecifiedUnit(int secondsOfSpecifiedUnit, long totalSeconds) {
		// Integer division truncates toward zero, so any remainder smaller than one unit counts as
		// zero.
		return (int) (totalSeconds / secondsOfSpecifiedUnit);
	}

	/**
	 * 获得照片墙中显示的日期
	 * 
	 * @param date
	 *            需要格式化的日期
	 * @return 和当前日期在同一天显示'今天';年=当前系统年份显示'x月x日',否则为'xxxx年x月x日'
	 */
	public static String getFormattedDateForPhotosWall(final Date date) {
		if (date == null) {
			return "";
		}
		/*
		 * 如果和当前日期在同一天.那么显示'今天'
		 */
		final Date nowDate = new Date();
		// Comparing whole formatted strings matches any time on the same calendar day as now.
		final String nowDateYear = DateUtil.dateFormat(nowDate, "yyyy");
		final String nowDateStr = DateUtil.dateFormat(nowDate, "yyyy年M月d日");

		// 格式化
		String dateStr = DateUtil.dateFormat(date, "yyyy年M月d日");
		if (nowDateStr.equals(dateStr)) {
			dateStr = "今天";
		} else if (dateStr.startsWith(nowDateYear)) {
			dateStr = dateStr.replace(nowDateYear + "年", "");
		}
		return dateStr;
	}

	
	   /**
     * 获得照片墙中显示的日期
     * 
     * @param date
     *            需要格式化的时间(毫秒)
     * @return 和当前日期在同一天显示'今天';年=当前系统年份显示'x月x日',否则为'xxxx年x月x日'
     */
    public static String getFormattedDateForPhotosWall(final long date) {
        // A value of zero is treated as "no time" and returns "", so the epoch instant itself is
        // never formatted.
        if (date == 0) {
            return "";
        }
        /*
         * 如果和当前日期在同一天.那么显示'今天'
         */
        final Calendar calendar = Calendar.getInstance();
        // One Calendar is reused, first for the given time and then reset to now below, so the
        // date string must be built before that reset.
        calendar.setTimeInMillis(date);

        // 格式化
        String dateStr = calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DAY_OF_MONTH)+"日";
        
        calendar.setTimeInMillis(System.currentTimeMillis());
        String nowDateYear =  calendar.get(Calendar.YEAR)+"";
      String  nowDateStr =  calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DAY_OF_MONTH)+"日";
        
        if (nowDateStr.equals(dateStr)) {
            dateStr = "今天";
        } else if (dateStr.startsWith(nowDateYear)) {
            dateStr = dateStr.replace(nowDateYear + "年", "");
        }
        return dateStr;
    }
}
