/*
 * Turns timestamps, Date objects and date strings into display text in Chinese, such as clock
 * times, relative day labels, elapsed-time phrases and weekday forms, and computes whole-day
 * distances and ages. Formatting and calendar reads mostly use the device's default zone and
 * locale. getDate(String, String) and everything built on it (getDistance, getAge) parse in the
 * fixed UTC+8 zone instead. getDistanceDay and distanceDay supply the day counts behind most
 * relative labels, and they use opposite signs. The long and String overloads convert their input
 * to a Date and then call the Date version; results depend on the clock at the moment of the call.
 */
package com.valleren.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * All methods are static and each creates its own SimpleDateFormat when it runs, so no formatter
 * instance is shared between calls; the zone constant is the only shared field.
 */
public class DateUtil {
    /**
     * Fixed UTC+8 zone, used by getDate(String, String) and to read the dates it returns; every
     * formatter elsewhere uses the device's default zone.
     */
    private static final TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");

    /**
     * Returns the hour and minute in the default zone, or an empty string for null; distanceDate
     * uses this for today and yesterday.
     */
    public static String dateFormat(Date date) {
        String dateStr;
        if (date == null) {
            dateStr = "";
        } else {
            SimpleDateFormat sd = new SimpleDateFormat("HH:mm", Locale.getDefault());
            dateStr = sd.format(date);
        }
        return dateStr;
    }

    /**
     * When StrUtil.isNotEmpty rejects formatStr, a month-day-time pattern with padding spaces is
     * used instead. An invalid pattern makes the SimpleDateFormat constructor throw
     * IllegalArgumentException, which is not caught here.
     */
    public static String dateFormat(Date date, String formatStr) {
        if (null == date) {
            return "";
        }

        if (!StrUtil.isNotEmpty(formatStr)) {
            formatStr = "MM月dd日    HH:mm";
        }

        SimpleDateFormat sd = new SimpleDateFormat(formatStr, Locale.getDefault());
        return sd.format(date);

    }

    /**
     * A timestamp of 0 returns null here, whereas the other overloads return an empty string; an
     * empty format falls back to full date and time.
     */
    public static String dateFormat(long dateTime, String format) {
        String s;
        if (dateTime == 0) {
            s = null;
        } else {
            if (StrUtil.isEmpty(format)) {
                format = "yyyy-MM-dd HH:mm:ss";
            }
            SimpleDateFormat sd = new SimpleDateFormat(format, Locale.getDefault());
            s = sd.format(dateTime);
        }
        return s;
    }

    /**
     * Zero counts as no value and gives an empty string; any other value, including negatives, is
     * formatted as HH:mm.
     */
    public static String dateFormat(long dateTime) {
        if (dateTime == 0) {
            return "";
        }

        Date date = new Date(dateTime);

        return dateFormat(date);
    }

    /**
     * Formats month, day and time with seconds in the default zone; 0 gives an empty string.
     */
    public static String dateFormatS(long dateTime) {
        String dateStr;
        if (dateTime == 0) {
            dateStr = "";
        } else {
            SimpleDateFormat sd = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
            dateStr = sd.format(dateTime);
        }
        return dateStr;
    }

    /**
     * 按 MM-dd HH:mm:ss 格式化后去掉前 5 个字符，输出 " HH:mm:ss"
     */
    public static String parseDateHMS(long dateTime) {
        String dateStr;
        if (dateTime == 0) {
            dateStr = ("");
        } else {
            SimpleDateFormat sd = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
            dateStr = (sd.format(dateTime).substring(5));
        }
        return dateStr;
    }

    /**
     * Picks the label from distanceDay, where positive means days in the past: 0 gives HH:mm, 1
     * gives the yesterday prefix plus HH:mm, and anything else gives month and day.
     */
    public static String distanceDate(Date date) {
        if (date == null) {
            return "";
        }
        String dateStr;

        // Each distanceDay call reads the clock again, so a call made just as midnight passes can
        // see different values in the two tests.
        if (distanceDay(date) == 0) {
            dateStr = dateFormat(date);
        } else if (distanceDay(date) == 1) {
            String temStr = dateFormat(date);
            dateStr = "昨天" + temStr;
        } else {
            // Future dates give negative distances and land here, so they also show as month and
            // day.
            dateStr = dateFormat(date, "MM月dd日");
        }
        return dateStr;
    }

    /**
     * Zero is not treated specially here; it becomes the epoch and is formatted like any other
     * instant.
     */
    public static String distanceDate(long dateTime) {
        Date date = new Date(dateTime);
        return distanceDate(date);
    }


    /**
     * Negates getDistanceDay, so past dates are positive: yesterday gives 1 and tomorrow gives -1.
     * A null date also gives -1.
     */
    public static int distanceDay(Date date) {
        if (null == date) {
            return -1;
        }

        return -getDistanceDay(date.getTime());
    }

    /**
     * getDistanceDay is positive for future days. Distances of -3 to 3 use fixed words, and larger
     * counts are passed to NumberToCn.foematInteger followed by an after or before suffix. The
     * distance is logged through LoggerUtil.e on every call.
     */
    public static String getReletativeDay(long longtime) {

        String temp = "";

        int distance = getDistanceDay(longtime);
        LoggerUtil.e("getReletativeDay", "distance = " + distance);

        if (distance > 0) {
            if (distance == 1) {
                temp = "明天";
            } else if (distance == 2) {
                temp = "后天";
            } else if (distance == 3) {
                temp = "大后天";
            } else {
                temp += NumberToCn.foematInteger(distance);
                temp += "天后";
            }
        } else if (distance == 0) {
            temp = "今天";
        } else {
            if (distance == -1) {
                temp = "昨天";
            } else if (distance == -2) {
                temp = "前天";
            } else if (distance == -3) {
                temp = "大前天";
            } else {
                temp += NumberToCn.foematInteger(-distance);
                temp += "天前";
            }
        }
        return temp;
    }

    /**
     * Counts calendar days from today to the target in the default zone, with the time of day
     * ignored; future targets are positive.
     */
    public static int getDistanceDay(long longtime) {

        //日历
        Calendar calendar = Calendar.getInstance();
        //当前年
        int nowYear = calendar.get(Calendar.YEAR);
        //当前天数
        int nowDay = calendar.get(Calendar.DAY_OF_YEAR);

        // The current year and day-of-year are read before this line, because the same Calendar is
        // then moved to the target instant.
        calendar.setTimeInMillis(longtime);

        //目标年
        int targetYear = calendar.get(Calendar.YEAR);
        //目标天数
        int targetDay = calendar.get(Calendar.DAY_OF_YEAR);

        // Within one year this is just the day-of-year difference. Example: today is the last day
        // of a 366-day year and the target is the first day of the next year, so 1 - 366 = -365,
        // and the loop adds 366 to give 1.
        int distance = targetDay - nowDay;
        // Across years, the length of each year in between is added to it.
        for (int year = Math.min(nowYear, targetYear); year < Math.max(nowYear, targetYear); year++) {
            // set changes only the date and keeps the time of day. getActualMaximum(DAY_OF_YEAR)
            // then returns that year's length, 365 or 366, and signum makes it add for future
            // targets and subtract for past ones.
            calendar.set(year, Calendar.JANUARY, 1);
            distance += Integer.signum(targetYear - nowYear) * calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        return distance;

    }

    /**
     * 从当前日期开始计算几天后的日期
     *
     * @param data 相对于当前多少天后的日期
     * @return
     */
    public static String getAfterMonth(int data) {
        // Returns the date data days after today as yyyy-MM-dd; negative values go backwards.
        // Example: 1 gives tomorrow's date, because Calendar.add rolls over month and year ends.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date mDate = null;
        try {
            // Formatting today and parsing it back yields local midnight, so only the date part
            // carries into the addition.
            mDate = sdf.parse(getNowDate("yyyy-MM-dd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.setTime(mDate);
        c.add(Calendar.DATE, data);
        return sdf.format(c.getTime());
    }

    /**
     * Prints the current epoch milliseconds and a fixed parsed timestamp, then prints their
     * difference through formatLongTime.
     */
    public static void main(String[] args) {
        long datetime = new Date().getTime();
        System.out.println("datetime is " + datetime);
        long time1 = getDate("2013-01-17 14:28:00").getTime();
        System.out.println("time1 is " + time1);


        System.out.println("间隔是：" + formatLongTime(datetime - time1));

    }

    /**
     * Splits a count of seconds into hours, minutes and seconds; negative input gives an empty
     * string. Example: 3725 gives 1 hour, 125 / 60 = 2 minutes and 125 % 60 = 5 seconds.
     */
    public static String formatTime(long second) {
        String result = "";
        if (second >= 0 && second < 60) {
            result = second + "秒";
        } else if (second >= 60 && second < 3600) {
            result = second / 60 + "分" + second % 60 + "秒";
        } else if (second >= 3600 && second < 3660) {
            result = second / 3600 + "小时" + second % 3600 + "秒";
        } else if (second >= 3660) {
            result = second / 3600 + "小时" + (second % 3600) / 60 + "分" + (second % 3600) % 60 + "秒";
        }
        return result;
    }

    /**
     * Returns "0" when date2 is later than date1. Otherwise the millisecond gap goes to
     * formatLongTime, which returns an empty string for gaps under one second.
     */
    public static String getDaysDistance(long date1, long date2) {
        long distance = date1 - date2;
        if (distance < 0) {
            return "0";
        }
        return formatLongTime(distance);
    }

    /**
     * Coarser than formatTime. Under a minute it shows seconds, under an hour minutes and seconds,
     * under a day hours and minutes, and from a day upward only whole days.
     */
    public static String formatLongTime(long ms) {
        String result = "";
        // Integer division drops the milliseconds, so 999 ms becomes 0 seconds, matches no band
        // and gives an empty string.
        long second = ms / 1000;
        if (second > 0 && second < 60) {
            result = second + "秒";
        } else if (second >= 60 && second < 3600) {
            result = second / 60 + "分" + second % 60 + "秒";
        } else if (second >= 3600 && second < 3660) {
            result = second / 3600 + "小时";
            if (second % 3600 > 0) {
                result += second % 3600 + "秒";
            }
        } else if (second >= 3660 && second < 86400) {
            result = second / 3600 + "小时" + ((second % 3600) / 60) + "分";
        } else if (second >= 86400) {
            result = second / 86400 + "天";
        }

        return result;
    }

    /**
     * Like formatLongTime but at minute granularity: a negative gap and any gap under 60 seconds
     * both give "0".
     */
    public static String formatLongTime(long date1, long date2) {
        long distance = date1 - date2;
        if (distance < 0) {
            return "0";
        }
        String second = "0";
        long s = distance / 1000;
        if (s > 0 && s < 60) {
            // 不足一分钟仍显示 "0"
        } else if (s >= 60 && s < 3600) {
            second = s / 60 + "分钟";
        } else if (s >= 3600 && s < 3660) {
            second = s / 3600 + "小时";
        } else if (s >= 3660 && s < 86400) {
            // Minutes are added only when they are not zero. Example: 3720 s gives 3720 % 3600 /
            // 60 = 2, so 1 hour 2 minutes, while 7200 s gives just 2 hours.
            second = s % 3600 / 60 == 0 ? s / 3600 + "小时" : s / 3600 + "小时" + s % 3600 / 60 + "分钟";
        } else if (s >= 86400) {
            second = s / 86400 + "天";
        }

        return second;
    }

    /**
     * Input that is not a whole number swallows the NumberFormatException and returns an empty
     * string, the same as empty input.
     */
    public static String formatTime(String second) {
        if (StrUtil.isEmpty(second)) {
            return "";
        }
        String result = "";
        try {
            result = formatTime(Long.parseLong(second));
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * Uses the default zone and locale; a null date gives an empty string.
     */
    public static String formatDate(Date date, String format) {
        String result = "";
        if (date != null) {
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
            try {
                result = formatter.format(date.getTime());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Parses full date-time text in the default zone. Blank input or a parse failure returns null,
     * and a failure also prints a stack trace.
     */
    public static Date getDate(String strDate) {
        Date date = null;
        if (strDate != null && !strDate.trim().equals("")) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                date = formatter.parse(strDate);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Converts yyyy-MM-dd text to month and day, using the China locale for both parsing and
     * output.
     */
    public static String getDate2(String data) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date d = null;
        try {
            d = sf.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sf1 = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        return sf1.format(d).toString();

    }

    /**
     * Zero maps to null, and every other value, including negatives, becomes a Date.
     */
    public static Date getDate(long ms) {
        return ms == 0 ? null : new Date(ms);
    }

    /**
     * Returns completed years since a yyyy-MM-dd birthday.
     */
    public static int getAge(String strDate) {
        int i = 0;
        Date birthdayDate = DateUtil.getDate(strDate, "yyyy-MM-dd");
        if (birthdayDate != null) {
            // The birthday is parsed in UTC+8, so its fields are read in that same zone; the
            // current fields come from the default zone.
            Calendar birth = Calendar.getInstance(timeZone);
            birth.setTime(birthdayDate);
            Calendar now = Calendar.getInstance();
            // Only full years are counted. The result is 0 when the birthday does not parse
            // or is less than a full year ago.
            int year = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // One year is taken off when this year's birthday has not come yet. Example: with the
            // birthday on day 20 of a month and today on day 19 of the same month, the plain year
            // difference is reduced by one.
            if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
                year--;
            }
            if (year > 0) {
                i = year;
            }
        }
        return i;
    }

    /**
     * Blank input or any parse exception returns null without logging.
     */
    public static Date getDate(String strDate, String format) {
        Date date = null;
        if (strDate != null && !strDate.trim().equals("")) {
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
            // Using a fixed offset means the same text always maps to the same instant, whatever
            // the device zone is.
            formatter.setTimeZone(timeZone);
            try {
                date = formatter.parse(strDate);
            } catch (Exception ex) {
            }
        }
        return date;
    }

    /**
     * strDate2 - strDate1 所得的天数（格式 yyyy-MM-dd）
     *
     * @param strDate1
     * @param strDate2
     * @return 相差天数，任一日期无法解析时为 0
     */
    public static int getDistance(String strDate1, String strDate2) {
        int distance = 0;

        Date date1 = getDate(strDate1, "yyyy-MM-dd");
        Date date2 = getDate(strDate2, "yyyy-MM-dd");
        if (date1 != null && date2 != null) {
            // Both dates are midnights at a fixed offset without daylight saving, so the gap is an
            // exact multiple of 86400000. Example: dates three days apart give 259200000 /
            // 86400000 = 3.
            distance = (int) ((date2.getTime() - date1.getTime()) / 1000 / 60 / 60 / 24);
        }

        return distance;
    }

    /**
     * 将日期格式化成需要的形式
     *
     * @param sourceDate
     * @return 当天 显示凌晨/上午/下午/晚上 HH:mm；三天内 显示x天前；一年内 显示MM-dd；其余 显示yyyy-MM-dd
     */
    public static String parseDate(Date sourceDate) {
        String resultStr = "";
        if (sourceDate != null) {
            Date curDate = new Date();

            long curTime = System.currentTimeMillis();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat formatter3 = new SimpleDateFormat("MM-dd", Locale.getDefault());
            SimpleDateFormat formatter4 = new SimpleDateFormat("HH:mm", Locale.getDefault());

            long sourceTime = sourceDate.getTime();

            long subTime = Math.abs((curTime - sourceTime));

            // Both days are formatted in the default zone and then parsed by getDistance, so the
            // result is a calendar-day gap. It is positive when sourceDate lies in the past.
            int subDate = getDistance(formatter.format(sourceDate), formatter.format(curDate));
            if (subDate > 0) {
                // Gaps of 1 to 3 days give a days-ago label, 4 to 365 give MM-dd, and more than
                // 365 give the full date.
                if (subDate > 365) {
                    resultStr = formatter2.format(sourceDate);
                } else if (subDate > 3) {
                    resultStr = formatter3.format(sourceDate);
                } else {
                    resultStr = subDate + "天前";
                }
            } else if (subDate == 0) {
                //24小时制
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(sourceDate);
                // Today's times get a period prefix from the 24-hour value: before 6, 6 to 11, 12
                // to 17, and 18 onward.
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                if (hour < 6) {
                    resultStr = "凌晨" + formatter4.format(sourceDate);
                } else if (hour >= 6 && hour < 12) {
                    resultStr = "上午" + formatter4.format(sourceDate);
                } else if (hour >= 12 && hour < 18) {
                    resultStr = "下午" + formatter4.format(sourceDate);
                } else if (hour >= 18 && hour < 24) {
                    resultStr = "晚上" + formatter4.format(sourceDate);
                }
            } else {
                // Dates in later days reach this branch and show the full date.
                resultStr = formatter2.format(sourceDate);

            }
        }
        return resultStr;
    }

    /**
     * 获取与当前时间的间隔有多少天
     *
     * @param sourceDate
     * @return 间隔天数
     */
    public static int parseDateDistance(Date sourceDate) {
        int distance = -1;
        if (sourceDate != null) {
            Date curDate = new Date();

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            // The absolute value drops the direction, so yesterday and tomorrow both give 1; a
            // null date gives -1.
            int subDate = Math.abs(getDistance(formatter.format(curDate), formatter.format(sourceDate)));
            distance = subDate;
        }
        return distance;
    }

    /**
     * 获取与当前时间的间隔有多少天
     *
     * @param time
     * @return 间隔天数
     */
    public static int parseDateDistance(long time) {
        Date date = new Date(time);
        return parseDateDistance(date);
    }

    /**
     * Text that getDate cannot parse yields a null date, and parseDate(Date) turns that into an
     * empty string.
     */
    public static String parseDate(String dateStr) {
        String s;
        if (dateStr == null || dateStr.equals("")) {
            s = "";
        } else {
            Date date = getDate(dateStr);
            s = parseDate(date);
        }
        return s;
    }

    /**
     * Zero and negative timestamps give an empty string.
     */
    public static String parseDate(long dateTime) {
        String s;
        if (dateTime <= 0) {
            s = ("");
        } else {
            Date date = new Date(dateTime);
            s = parseDate(date);
        }
        return s;
    }

    /**
     * 时间转换成日期表示 格式按照 MM月dd日 HH:mm，不是今年时带上年份
     *
     * @param dateTime
     * @return
     */
    public static String parseDate3(long dateTime) {
        String s;
        if (dateTime <= 0) {
            s = ("");
        } else {
            SimpleDateFormat ft = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
            SimpleDateFormat cft = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
            Calendar calender = Calendar.getInstance();
            Date date = new Date(dateTime);
            calender.setTime(date);
            Calendar calender1 = Calendar.getInstance();
            Date date1 = new Date();
            calender1.setTime(date1);
            // Compares only the year fields of the two calendars, both read in the default zone.
            if (calender.get(Calendar.YEAR) == calender1.get(Calendar.YEAR)) {
                s = ft.format(date);
            } else {
                s = cft.format(date);
            }
        }
        return s;

    }

    /**
     * 时间转换成日期表示 格式按照 今天/昨天/x月x日 x时x分 例如 "今天 上午10时20分"
     *
     * @param dateTime
     * @return
     */
    public static String parseDate1(long dateTime) {
        String s;
        if (dateTime <= 0) {
            s = ("");
        } else {
            Date date = new Date(dateTime);
            // Timestamps of zero or less return an empty string before this line is reached.
            s = parseDate1(date);
        }
        return s;
    }

    /**
     * 时间转换成日期表示 格式按照 今天/昨天/x月x日 x时x分 例如 "今天 上午10时20分"
     *
     * @param sourceDate
     * @return
     */
    public static String parseDate1(Date sourceDate) {
        String resultStr = "";
        if (sourceDate != null) {
            SimpleDateFormat mdft = new SimpleDateFormat("MM月dd日 HH时mm分 E", Locale.getDefault());
            SimpleDateFormat mdft2 = new SimpleDateFormat("MM月dd日 HH时mm分 ", Locale.getDefault());
            SimpleDateFormat cft = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分", Locale.getDefault());
            SimpleDateFormat h = new SimpleDateFormat("HH", Locale.getDefault());
            SimpleDateFormat m = new SimpleDateFormat("mm分", Locale.getDefault());
            // Positive means past days. Future dates are negative, so they enter this branch and
            // fall through to the full date with year.
            int disDay = distanceDay(sourceDate);
            if (disDay <= 1) {//两天内
                String s = "";
                String minu = "";
                int shour = 0;
                try {
                    // Hours are grouped as before 6, 6 to 9, 10 to 11, 12 to 18, and 19 onward. An
                    // hour after 12 is then turned into its 12-hour value, so 15 becomes 3 and 12
                    // stays 12.
                    shour = Integer.parseInt(h.format(sourceDate));
                    if (shour < 6) {
                        s = "凌晨";
                    } else if (shour >= 6 && shour < 10) {
                        s = "早上";
                    } else if (shour >= 10 && shour < 12) {
                        s = "上午";
                    } else if (shour >= 12 && shour < 19) {
                        s = "下午";
                    } else if (shour >= 19) {
                        s = "晚上";
                    }
                    minu = m.format(sourceDate);
                    if (shour > 12) {
                        shour -= 12;
                    }
                } catch (Exception e) {
                }
                if (disDay == 0) {

                    resultStr = "今天";
                    Date cd = new Date();
                    // Compares only the hour fields of now and sourceDate. When the gap is more
                    // than two hours, the clock form is shown; otherwise the result is an elapsed
                    // phrase.
                    if ((cd.getHours() - sourceDate.getHours()) > 2) {
                        resultStr += " " + s + shour + "时" + minu;
                    } else {
                        long curTime = System.currentTimeMillis();
                        long sourceTime = sourceDate.getTime();
                        long subTime = Math.abs((curTime - sourceTime));
                        if (subTime < 60 * 60 * 1000) {
                            // Whole minutes are shown, with at least 1. Example: 40 seconds ago
                            // gives 40000 / 60000 = 0, which is shown as 1 minute ago, and 90
                            // minutes ago falls into the next band as 1 hour ago.
                            resultStr = (subTime / 60000 > 0 ? (subTime / 60000) + "" : "1") + "分钟前";
                        } else if (subTime >= 60 * 60 * 1000 && subTime < 60 * 60 * 1000 * 3) {
                            resultStr = (subTime / (1000 * 60 * 60) > 0 ? (subTime / (1000 * 60 * 60)) + "" : "1") + "小时前";
                        } else {
                            resultStr = cft.format(sourceDate);
                        }
                    }
                } else if (disDay == 1) {
                    resultStr = "昨天";
                    resultStr += " " + s + shour + "时" + minu;
                } else {
                    resultStr = cft.format(sourceDate);
                }

            } else {
                // Gaps of 2 to 13 days add the weekday, 14 to 30 days show month and day with
                // time, and older dates show the year.
                if (disDay > 1 && disDay < 14) {
                    resultStr = mdft.format(sourceDate);
                } else if (disDay >= 14 && disDay < 31) {
                    resultStr = mdft2.format(sourceDate);
                } else {
                    resultStr = cft.format(sourceDate);
                }

            }
        }
        return resultStr;
    }

    /**
     * 时间转换成日期表示 格式按照 今天/昨天/x月x日
     *
     * @param dateTime
     * @return 只是日期部分
     */
    public static String parseDateWholeDay(long dateTime) {
        String resultStr = "";
        if (dateTime > 0) {
            Date sourceDate = new Date(dateTime);
            SimpleDateFormat mdft = new SimpleDateFormat("MM月dd日 E", Locale.getDefault());
            SimpleDateFormat mdft2 = new SimpleDateFormat("MM月dd日", Locale.getDefault());
            SimpleDateFormat cft = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
            // Uses the same day bands as parseDate1(Date) but without a time part; zero or
            // negative timestamps give an empty string.
            int disDay = distanceDay(sourceDate);
            if (disDay <= 1) {//两天内

                if (disDay == 0) {
                    resultStr = "今天";
                } else if (disDay == 1) {
                    resultStr = "昨天";
                } else {
                    resultStr = cft.format(sourceDate);
                }
            } else {
                if (disDay > 1 && disDay < 14) {
                    resultStr = mdft.format(sourceDate);
                } else if (disDay >= 14 && disDay < 31) {
                    resultStr = mdft2.format(sourceDate);
                } else {
                    resultStr = cft.format(sourceDate);
                }
            }
        }
        return resultStr;
    }

    /**
     * Formats the current instant in the default zone with the caller's pattern.
     */
    public static String getNowDate(String format) {
        SimpleDateFormat d = new SimpleDateFormat(format, Locale.getDefault());
        return d.format(new Date());
    }

    /**
     * parseDateForDay and tranfDateToStr compare against this exact pattern, so changing it
     * changes their today and yesterday matches.
     */
    public static String getNowDate() {
        SimpleDateFormat d = new SimpleDateFormat("M月dd日", Locale.getDefault());
        return d.format(new Date());
    }

    /**
     * 返回某个时间是否在两天内的显示：形如 9月20日/今天/昨天
     *
     * @param time
     * @return
     */
    public static String parseDateForDay(long time) {
        return parseDateForDay(new Date(time));
    }

    /**
     * 返回某个时间是否在两天内的显示
     *
     * @return 9月20日/今天/昨天
     */
    public static String parseDateForDay(Date date) {
        String resultStr = "";

        if (date != null) {
            resultStr = formatDate(date, "M月dd日");

            // The match is a string comparison of month and day only, so the year does not take
            // part.
            String today = getNowDate();
            if (today.equals(resultStr)) {
                resultStr = "今天";
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("M月dd日", Locale.getDefault());
                Date tempDate = new Date();
                // Yesterday is taken as exactly 24 hours before now and then formatted with the
                // same pattern.
                long tempLong = tempDate.getTime() - (60 * 60 * 24 * 1000);
                tempDate.setTime(tempLong);
                String yesterday = formatter.format(tempDate);

                if (yesterday.equals(resultStr)) {
                    resultStr = "昨天";
                }
            }
        }

        return resultStr;
    }

    /**
     * 得到月日和星期，不是今年时带上年份
     * <p/>
     * 例如 2013年4月04日星期四
     *
     * @param time
     * @return
     */
    public static String tranfTime(long time) {
        // The full weekday name comes from the default locale; the year is added only when it
        // differs from the current year.
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        c.setTimeInMillis(time);

        SimpleDateFormat d;

        if (c.get(Calendar.YEAR) == currentYear) {
            d = new SimpleDateFormat("M月dd日EEEE", Locale.getDefault());
        } else {
            d = new SimpleDateFormat("yyyy年M月dd日EEEE", Locale.getDefault());
        }

        return d.format(new Date(time));

    }

    /**
     * 将时间转为字符串显示
     *
     * @return 返回 M/dd, 如果是当天或前一天就返回“今天”/“昨天”；
     */
    public static String tranfDateToStr(long time) {
        Date date = new Date(time);
        String resultStr = "";
        if (date == null) {
            return resultStr;
        }

        // The M/dd text is the default result, and the month-day text below exists only to compare
        // against today and yesterday.
        String s = formatDate(date, "M/dd");

        resultStr = formatDate(date, "M月dd日");
        String today = getNowDate();
        if (today.equals(resultStr)) {
            s = "今天";
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("M月dd日", Locale.getDefault());
            Date tempDate = new Date();
            long tempLong = tempDate.getTime() - (60 * 60 * 24 * 1000);
            tempDate.setTime(tempLong);
            String yesterday = formatter.format(tempDate);

            if (yesterday.equals(resultStr)) {
                s = "昨天";
            }
        }
        return s;
    }

    /**
     * Gives the hour and minute in the default zone.
     */
    public static String tranfTimeToStr(long time) {
        return formatDate(new Date(time), "HH:mm");
    }

    /**
     * Splits the absolute day distance into 365-day years and leftover days. Example: 400 gives 1
     * year and 35 days; 365 gives 1 year and a leftover of 0, which is shown as 1 day, and today
     * shows as 1 day.
     */
    public static String tranfTodays(long time) {
        if (time == 0) {

            return "";
        }
        int year = Math.abs(DateUtil.getDistanceDay(time)) / 365;
        int day = Math.abs(DateUtil.getDistanceDay(time)) % 365;

        if (day == 0) {

            day = 1;
        }
        if (year == 0) {

            return day + "天";
        }
        return year + "年" + day + "天";
    }

    /**
     * Zero and negative times return false; otherwise the time is compared with the current
     * calendar day.
     */
    public static boolean isSameDay(long time) {
        if (time <= 0) {
            return false;
        }
        Calendar cal1 = Calendar.getInstance();
        return (isSameDate(cal1.getTimeInMillis(), time));
    }

    /**
     * Yesterday is taken as 24 hours before now, and that instant's calendar day is compared with
     * time.
     */
    public static boolean isYesterday(long time) {
        if (time <= 0) {
            return false;
        }
        Calendar cal1 = Calendar.getInstance();
        return (isSameDate(cal1.getTimeInMillis() - (60 * 60 * 24 * 1000), time));
    }

    /**
     * True when year, month and day of month all match in the default zone; the time of day is
     * ignored.
     */
    public static boolean isSameDate(long date1, long date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(date2);

        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        boolean isSameDate = isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
        if (isSameDate) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when year and month match in the default zone, so the same month in different years
     * gives false.
     */
    public static boolean isSameMonth(long date1, long date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(date2);

        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        if (isSameMonth) {
            return true;
        } else {
            return false;
        }
    }
}
