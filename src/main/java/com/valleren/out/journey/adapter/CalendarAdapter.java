/*
 * Fills a fixed 42-cell month grid of six rows of seven for one target month. Days of the previous
 * month pad the front and days of the next month pad the end. Each cell is drawn as a day number
 * with an optional price taken from a date-keyed map. The constructor works out the target year
 * and month from offsets, then getCalendar and getWeek encode every cell in dayNumber. getView and
 * onItemClick share the selection through mRequestBean.clickedDay and mOldSelectedPosition: a
 * click on today or a later date restyles the old cell, highlights the new one and records it on
 * the bean.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.out.journey.R;
import com.valleren.out.journey.model.CalendarViewRequestBean;
import com.valleren.out.journey.util.CalendarLunar;
import com.valleren.out.journey.util.CalendarSpecial;
import com.valleren.out.journey.util.CalendarUtil;
import com.valleren.util.DateUtil;
import com.valleren.util.T;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class CalendarAdapter extends BaseAdapter {
    private final String TAG = CalendarAdapter.class.getSimpleName();
    private Context mCtx;
    private boolean isLeapyear = false;  //是否为闰年
    private int totalDayOfMonth = 0;     //某月的总天数
    private int firstDayOfMonth = 0;      //某月第一天为星期几
    private int lastTotalDayOfMonth = 0; //上一个月的总天数
    /**
     * Maps a yyyy-MM-dd date string to a price, and any cell whose date is a key shows that price.
     * updateEventList refills this same instance.
     */
    private Map<String, Double> theDayOfHaveEventMap;
    private final int INVALID_POSITION = -1;
    /**
     * Grid index of the cell last given selected styling, kept so onItemClick can restore that
     * cell later.
     */
    private int mOldSelectedPosition = INVALID_POSITION;   // 如果为-1就是没选中当前任何一个item
    /**
     * Grid index of the system date. getWeek sets it only when that date falls in the shown month;
     * -1 matches no cell.
     */
    private int todayPosition = -1;

    /**
     * Each entry is the day number, the lunar text and the yyyy-MM-dd date joined by dots. getView
     * and onItemClick split on the dot and read field 2 as the date.
     */
    private String dayNumber[] = new String[42];  //一个gridview中的日期存入此数组中
    private CalendarSpecial sc = null;
    private CalendarLunar lc = null;
    private Drawable drawable = null;

    private String showYear = "";   //用于在头部显示的年份
    private String showMonth = "";  //用于在头部显示的月份
    private String animalsYear = "";
    private String leapMonth = "";  //闰哪一个月
    private String cyclical = "";   //天干地支

    //系统当前时间
    private String systemDate = "";
    private String systemYear = "";
    private String systemMonth = "";
    private String systemDay = "";

    /**
     * Refreshed from mRequestBean.clickedDay at the start of every getView.
     */
    private String requestShowDay = null; //期望显示的date[yyyy-MM-dd]

    private final String SEPARATOR = "-";

    /**
     * Holds the skin colours and resources plus clickedDay, which getView reads and onItemClick
     * writes.
     */
    private CalendarViewRequestBean mRequestBean;

    /**
     * Distinct keys for the switch in changeViewHolderBackground; their values carry no other
     * meaning.
     */
    private final int TYPE_NORMAL = 0x890001;
    private final int TYPE_TODAY = 0x890002;
    private final int TYPE_FIRSTDAY = 0x890003;
    private final int TYPE_CLICK_DAY = 0x890004;
    private final int TYPE_OLDSELECTED_DAY = 0x890005;

    public CalendarAdapter(Context ctx, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c, Map<String, Double> map, String showDay, CalendarViewRequestBean requestBean) {
        mCtx = ctx;
        theDayOfHaveEventMap = map;
        requestShowDay = showDay;
        mRequestBean = requestBean;

        sc = new CalendarSpecial();
        lc = new CalendarLunar();

        // Today's parts are kept as unpadded strings, such as month "3". This lets getWeek compare
        // them with String.valueOf of the grid's year, month and day.
        Calendar calendar = CalendarUtil.getCurrentCalendar(null);
        systemYear = "" + calendar.get(Calendar.YEAR); //获取系统的年
        systemMonth = "" + (calendar.get(Calendar.MONTH) + 1);  //获取系统月份
        systemDay = "" + calendar.get(Calendar.DATE);

        // The result is {year, month}, in that order.
        int[] jumpMonthAndYear = recalcYearMonth(jumpMonth, jumpYear, year_c, month_c);

        getCalendar(jumpMonthAndYear[0], jumpMonthAndYear[1]);
    }

    /**
     * Refills the map given to the constructor rather than swapping the reference. It does not
     * redraw, so notifyDataSetChanged must follow.
     */
    public void updateEventList(Map<String, Double> map) {
        theDayOfHaveEventMap.clear();
        theDayOfHaveEventMap.putAll(map);
    }

    /**
     * Adds a month offset to a base month and normalises the result into 1..12, carrying into the
     * year. 2020/11 + 3 gives stepMonth 14, which becomes 2021/2. 2020/11 + 1 gives 12, which
     * takes the %12 == 0 branch and stays 2020/12. Zero or negative totals borrow a year. 2020/1 -
     * 1 gives 0, which becomes 2019 with month 0 % 12 + 12 = 12. 2020/1 - 13 gives -12, which
     * becomes 2020 - 1 - 1 = 2018 with month 12.
     */
    public int[] recalcYearMonth(int jumpMonth, int jumpYear, int year_c, int month_c) {
        int stepYear = year_c + jumpYear;
        int stepMonth = month_c + jumpMonth;
        if (stepMonth > 0) {
            if (stepMonth % 12 == 0) {
                stepYear = year_c + stepMonth / 12 - 1;
                stepMonth = 12;
            } else {
                stepYear = year_c + stepMonth / 12;
                stepMonth = stepMonth % 12;
            }
        } else {
            stepYear = year_c - 1 + stepMonth / 12;
            stepMonth = stepMonth % 12 + 12;
            if (stepMonth % 12 == 0) {

            }
        }

        int[] result = {stepYear, stepMonth}; // 返回更改后年份和月份
        return result;
    }

    @Override
    public int getCount() {
        return dayNumber.length;
    }

    @Override
    public Object getItem(int position) {
        return dayNumber[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Re-read on every draw, so a selection made in onItemClick, or set on the bean by the
        // caller, survives redraws.
        requestShowDay = mRequestBean.clickedDay;

        CalendarViewHolder calHolder = null;
        // View-holder pattern: findViewById runs once per inflated cell, and later draws get the
        // holder back through the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_calendar_day, null);
            calHolder = new CalendarViewHolder();
            calHolder.tv_day = (TextView) convertView.findViewById(R.id.day);
            calHolder.tv_lunar = (TextView) convertView.findViewById(R.id.lunar);
            calHolder.iv_dot = (ImageView) convertView.findViewById(R.id.dot);

            calHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
            calHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.rootLayout);
            calHolder.itemLayoutBackground = (ImageView) convertView.findViewById(R.id.itemLayoutBackground);

            convertView.setTag(calHolder);
        } else {
            calHolder = (CalendarViewHolder) convertView.getTag();
        }

        // An empty entry leaves the cell as it was inflated or recycled, without any styling.
        if (TextUtils.isEmpty(dayNumber[position])) {
            return convertView;
        }

        if (mRequestBean.skin.calendarBGRes != 0) {
            calHolder.rootLayout.setBackgroundColor(mRequestBean.skin.calendarBGRes);
        }

        if (mRequestBean.skin.showLunar) {
            calHolder.tv_lunar.setVisibility(View.VISIBLE);
        } else {
            calHolder.tv_lunar.setVisibility(View.GONE);
        }

        // Field 2 is the yyyy-MM-dd date used for every lookup below. The lunar view is blanked
        // here and only ever gets a price.
        String[] container = dayNumber[position].split("\\.");
        String day = container[0];
        String lunar = container[1];
        if (lunar.length() > 3) {
            lunar = lunar.substring(0, 3);
        }
        String date = container[2];
        calHolder.tv_lunar.setText("");

        SpannableString sp = new SpannableString(day);
        sp.setSpan(new RelativeSizeSpan(0.9f), 0, day.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        calHolder.tv_day.setText(sp);

        // Reset first, because a recycled view may still carry today, first-day or selected
        // styling from another position. The branches below then override it.
        changeViewHolderBackground(calHolder, TYPE_NORMAL);

        // Cells from firstDayOfMonth up to, but not including, firstDayOfMonth + totalDayOfMonth
        // belong to the shown month.
        if (position < firstDayOfMonth + totalDayOfMonth && position >= firstDayOfMonth) {
            calHolder.tv_day.setTextColor(mRequestBean.skin.normalDayTextColor);

            if (position % 7 == 0 || position % 7 == 6) {
                calHolder.tv_day.setTextColor(mRequestBean.skin.normalDayTextColor);
                //设置周末颜色
            }
        }

        // Today wins over the first-of-month label, so if today is the 1st the cell reads 今天.
        if (todayPosition == position) {
            changeViewHolderBackground(calHolder, TYPE_TODAY);
        } else if (!TextUtils.isEmpty(date) && date.split(SEPARATOR)[2].equals("01")) {   // 月份的第一天显示月份
            String month = (Integer.parseInt(date.split(SEPARATOR)[1])) + "月";

            SpannableString sp3 = new SpannableString(month);
            sp3.setSpan(new RelativeSizeSpan(0.9f), 0, month.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            calHolder.tv_day.setText(sp3);

            changeViewHolderBackground(calHolder, TYPE_FIRSTDAY);
        }
        // A date key shows "¥" plus the Double's string form at 70% size, so 299.0 becomes
        // "¥299.0". The day and price get the same colours as a previously selected day.
        if (theDayOfHaveEventMap != null && theDayOfHaveEventMap.containsKey(date)) {
            // 有价格的日期显示价格
            calHolder.iv_dot.setVisibility(View.INVISIBLE);
            calHolder.iv_dot.setBackgroundResource(mRequestBean.skin.belowDayRes);
            calHolder.tv_day.setTextColor(mRequestBean.skin.todayTextColor);
            calHolder.tv_lunar.setTextColor(mRequestBean.skin.firstDayTextColor);
            String price = "¥" + String.valueOf(theDayOfHaveEventMap.get(date));
            SpannableString sp2 = new SpannableString(price);
            sp2.setSpan(new RelativeSizeSpan(0.7f), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            calHolder.tv_lunar.setText(sp2);
        } else {
            calHolder.iv_dot.setVisibility(View.INVISIBLE);
        }

        // 标记已选中的日期
        if (!TextUtils.isEmpty(requestShowDay) && requestShowDay.equals(date)) {
            changeViewHolderBackground(calHolder, TYPE_CLICK_DAY);
            mOldSelectedPosition = position;
        }

        return convertView;
    }

    /**
     * Builds "year-month-day" without padding and parses it with SimpleDateFormat, which is
     * lenient by default, so out-of-range parts roll over. (2021, 0, 30) reads as 2020-12-30 and
     * (2021, 13, 2) as 2022-01-02, which lets getWeek pass month - 1 and month + 1 directly.
     * Returns null on a parse failure. Every caller here passes addMonth 0.
     */
    private String acquireYYYYMMDD(int year, int month, int date, int addMonth) {
        String resultDate = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(year + SEPARATOR + month + SEPARATOR + date));
            calendar.add(Calendar.MONTH, addMonth);

            resultDate = sdf.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultDate;
    }

    /**
     * Returns the clicked date, or "" when it is before today. Dates are compared as yyyyMMdd
     * integers: "2021-03-05" gives 20210305, which is below 20210310, so a toast is shown. Today
     * itself is accepted.
     */
    public String onItemClick(ViewGroup parent, CalendarViewHolder selectHolder, final int position) {
        String result = "";
        String dateStr = (String) getItem(position);
        String date = dateStr.split("\\.")[2];
        int clickDate = Integer.parseInt(date.replace(SEPARATOR, ""));
        int todayDate = Integer.parseInt(DateUtil.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd").replace(SEPARATOR, ""));

        if (clickDate < todayDate) {
            T.shortT(mCtx, "选择的日期请大于当前日期");
            result = "";
        } else {
            result = date;

            if (mOldSelectedPosition != INVALID_POSITION) {
                // The child index is taken to equal the adapter position, so the grid must show
                // every cell from position 0. The holder is rebuilt with findViewById rather than
                // read from the view's tag.
                View oldSelectedItem = parent.getChildAt(mOldSelectedPosition);
                CalendarViewHolder oldViewHolder = new CalendarViewHolder();
                oldViewHolder.tv_day = (TextView) oldSelectedItem.findViewById(R.id.day);
                oldViewHolder.tv_lunar = (TextView) oldSelectedItem.findViewById(R.id.lunar);
                oldViewHolder.iv_dot = (ImageView) oldSelectedItem.findViewById(R.id.dot);

                oldViewHolder.itemLayout = (LinearLayout) oldSelectedItem.findViewById(R.id.itemLayout);
                oldViewHolder.rootLayout = (LinearLayout) oldSelectedItem.findViewById(R.id.rootLayout);
                oldViewHolder.itemLayoutBackground = (ImageView) oldSelectedItem.findViewById(R.id.itemLayoutBackground);

                if (mRequestBean.skin.showLunar) {
                    oldViewHolder.tv_lunar.setVisibility(View.VISIBLE);
                } else {
                    oldViewHolder.tv_lunar.setVisibility(View.INVISIBLE);
                }

                // Restores today's look if the old cell is today. Otherwise it uses the same day
                // and lunar colours getView gives a priced day, with the selected background
                // hidden.
                if (todayPosition == mOldSelectedPosition) {
                    changeViewHolderBackground(oldViewHolder, TYPE_TODAY);
                } else {
                    changeViewHolderBackground(oldViewHolder, TYPE_OLDSELECTED_DAY);
                }

                String old_dataStr = (String) getItem(mOldSelectedPosition);
                String old_date = old_dataStr.split("\\.")[2];
                // A deselected first-of-month cell gets its month label and first-day colours
                // back, as in getView.
                if (!TextUtils.isEmpty(old_date) && old_date.split(SEPARATOR)[2].equals("01")) {
                    String month = (Integer.parseInt(old_date.split(SEPARATOR)[1])) + "月";

                    SpannableString sp3 = new SpannableString(month);
                    sp3.setSpan(new RelativeSizeSpan(0.9f), 0, month.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    oldViewHolder.tv_day.setText(sp3);

                    changeViewHolderBackground(oldViewHolder, TYPE_FIRSTDAY);
                }
            }

            // Writing clickedDay to the shared bean makes later getView passes redraw this cell as
            // selected.
            mRequestBean.clickedDay = date;
            changeViewHolderBackground(selectHolder, TYPE_CLICK_DAY);
            mOldSelectedPosition = position;
        }

        return result;
    }

    /**
     * TYPE_FIRSTDAY changes only the text colours and leaves the background layer as it was.
     * TYPE_TODAY also replaces the day text with 今天. Unknown types do nothing.
     */
    private void changeViewHolderBackground(CalendarViewHolder holder, int resType) {
        switch (resType) {
            case TYPE_NORMAL:
                // NORMAL
                holder.itemLayoutBackground.setVisibility(View.INVISIBLE);
                holder.tv_day.setTextColor(mRequestBean.skin.normalDayTextColor);
                holder.tv_lunar.setTextColor(mRequestBean.skin.normalLunarTextColor);
                break;
            case TYPE_CLICK_DAY:
                // SELECTED
                holder.itemLayoutBackground.setVisibility(View.VISIBLE);
                holder.itemLayoutBackground.setBackgroundResource(mRequestBean.skin.clickedBGRes);

                holder.tv_day.setTextColor(mRequestBean.skin.clickedDayTextColor);
                holder.tv_lunar.setTextColor(mRequestBean.skin.clickedLunarTextColor);
                break;
            case TYPE_OLDSELECTED_DAY:
                // OLD SELECTED
                holder.itemLayoutBackground.setVisibility(View.INVISIBLE);

                holder.tv_day.setTextColor(mRequestBean.skin.todayTextColor);
                holder.tv_lunar.setTextColor(mRequestBean.skin.firstDayTextColor);
                break;
            case TYPE_FIRSTDAY:
                // FIRST DAY
                holder.tv_day.setTextColor(mRequestBean.skin.firstDayTextColor);
                holder.tv_lunar.setTextColor(mRequestBean.skin.firstLunarTextColor);
                break;
            case TYPE_TODAY:
                // TODAY
                holder.itemLayoutBackground.setVisibility(View.INVISIBLE);
                holder.tv_day.setText("今天");
                holder.tv_day.setTextColor(mRequestBean.skin.todayTextColor);
                holder.tv_lunar.setTextColor(mRequestBean.skin.todayLunarTextColor);
                break;
            default:
                break;
        }
    }

    /**
     * The three counts must be set before getWeek, which reads them. The leap flag belongs to the
     * shown year and is reused for the previous month's length; for January the previous month is
     * taken as month 12.
     */
    private void getCalendar(int year, int month) {
        isLeapyear = sc.isLeapYear(year);              //是否为闰年
        totalDayOfMonth = sc.getDaysOfMonth(isLeapyear, month);      //某月的总天数
        firstDayOfMonth = sc.getWeekdayOfMonth(year, month);          //某月第一天为星期几
        if (month == 1) {
            lastTotalDayOfMonth = sc.getDaysOfMonth(isLeapyear, 12);  //上一个月的总天数
        } else {
            lastTotalDayOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1);
        }
        getWeek(year, month);
    }

    /**
     * firstDayOfMonth is used as the number of leading cells. With 3 leading cells and a 30-day
     * previous month, temp = 30 - 3 + 1 = 28, so cells 0..2 hold 28, 29 and 30, and cell 3 holds
     * day 1. For a 31-day month, cells 34..41 hold days 1 to 8 of the next month, counted by j.
     */
    private void getWeek(int year, int month) {
        int j = 1;
        for (int i = 0; i < dayNumber.length; i++) {
            String lunarDay = "";
            if (i < firstDayOfMonth) {  //前一个月
                int temp = lastTotalDayOfMonth - firstDayOfMonth + 1;
                lunarDay = lc.getLunarDate(year, month - 1, temp + i, false);
                dayNumber[i] = (temp + i) + "." + lunarDay + "." + acquireYYYYMMDD(year, month - 1, temp + i, 0);
            } else if (i < totalDayOfMonth + firstDayOfMonth) {  //本月
                String day = String.valueOf(i - firstDayOfMonth + 1);   //得到的日期
                lunarDay = lc.getLunarDate(year, month, i - firstDayOfMonth + 1, false);
                dayNumber[i] = day + "." + lunarDay + "." + acquireYYYYMMDD(year, month, i - firstDayOfMonth + 1, 0);
                //对于当前月才去标记当前日期
                if (systemYear.equals(String.valueOf(year)) && systemMonth.equals(String.valueOf(month)) && systemDay.equals(day)) {
                    todayPosition = i;
                }

                // The header values are rewritten with the same results for every in-month cell. A
                // leapMonth of 0 becomes an empty string.
                setShowYear(String.valueOf(year));
                setShowMonth(String.valueOf(month));
                setAnimalsYear(lc.animalsYear(year));
                setLeapMonth(lc.leapMonth == 0 ? "" : String.valueOf(lc.leapMonth));
                setCyclical(lc.cyclical(year));
            } else {   // 后一个月
                lunarDay = lc.getLunarDate(year, month + 1, j, false);
                dayNumber[i] = j + "." + lunarDay + "." + acquireYYYYMMDD(year, month + 1, j, 0);
                j++;
            }
        }
    }

    /**
     * 日期格子的视图缓存
     */
    public class CalendarViewHolder {
        private TextView tv_day;
        private TextView tv_lunar;
        private ImageView iv_dot;

        private LinearLayout itemLayout;
        private LinearLayout rootLayout;
        private ImageView itemLayoutBackground;
    }


    /**
     * 取得当月最后一个显示的格子的位置
     */
    public int getEndPosition() {
        // Last in-month cell index plus 7. For example, a first day at 3 and 31 days give 3 + 31 +
        // 7 - 1 = 40.
        return (firstDayOfMonth + totalDayOfMonth) + 7 - 1;
    }

    /**
     * 取得当月开始显示数字的格子的位置
     */
    public int getStartPositon() {
        // First in-month cell index shifted by 7, for example 3 + 7 = 10.
        return firstDayOfMonth + 7;
    }

    public String getShowYear() {
        return showYear;
    }

    public void setShowYear(String showYear) {
        this.showYear = showYear;
    }

    public String getShowMonth() {
        return showMonth;
    }

    public void setShowMonth(String showMonth) {
        this.showMonth = showMonth;
    }

    public String getAnimalsYear() {
        return animalsYear;
    }

    public void setAnimalsYear(String animalsYear) {
        this.animalsYear = animalsYear;
    }

    public String getLeapMonth() {
        return leapMonth;
    }

    public void setLeapMonth(String leapMonth) {
        this.leapMonth = leapMonth;
    }

    public String getCyclical() {
        return cyclical;
    }

    public void setCyclical(String cyclical) {
        this.cyclical = cyclical;
    }
}
