/*
 * Holds the settings for one calendar display request: a view type tag, the clicked day, a list of
 * per-day events, a flag for showing a point, and a nested skin of colors and drawables. Every
 * constructor builds a fresh skin with its default look and stores the given Context, and the
 * public fields can be changed afterwards before the bean is used.
 */
package com.valleren.out.journey.model;

import android.content.Context;
import android.graphics.Color;

import com.valleren.out.journey.R;

import java.util.List;

public class CalendarViewRequestBean<T> {

    private Context mCtx;

    /**
     * Possible values of the skin's fling field; a new skin starts with FLING_HORIZONTAL.
     */
    public static final int FLING_VERTICAL = 0;
    public static final int FLING_HORIZONTAL = 1;

    /**
     * Type tags meant for the type field; the constructors store whatever int they are given
     * without checking it against these.
     */
    public final static int TYPE_ROUTE = 9437186;

    public final static int TYPE_HOTEL = 9437185;

    public final static int TYPE_NOTHING = 9437216;

    public CalendarViewSkin skin;

    public String clickedDay;

    public List<T> dayEventList;

    public int type;

    public boolean showPoint = false;

    public CalendarViewRequestBean(Context context) {
        skin = new CalendarViewSkin(context);
        this.mCtx = context;
    }

    public CalendarViewRequestBean(Context context, int tp) {
        skin = new CalendarViewSkin(context);
        this.mCtx = context;
        this.type = tp;
    }

    /**
     * Only this constructor sets clickedDay and showPoint; the other two leave clickedDay null and
     * showPoint false.
     */
    public CalendarViewRequestBean(Context context, int tp, String day, boolean showPt) {
        skin = new CalendarViewSkin(context);
        this.mCtx = context;
        this.type = tp;
        this.clickedDay = day;
        this.showPoint = showPt;
    }

    /**
     * Every field starts at a default, so callers only override the parts of the look they need.
     */
    public static class CalendarViewSkin {

        Context mCtx;

        /**
         * 翻页效果
         */
        public int fling = FLING_HORIZONTAL;

        /**
         * 显示农历
         */
        public boolean showLunar = true;

        public int weekTextColor = Color.BLACK;

        /**
         * Holds a packed ARGB color from parseColor, not a resource id; the eight-digit string
         * gives opaque white.
         */
        public int calendarBGRes = Color.parseColor("#FFFFFFFF");

        /**
         * 今日背景id
         */
        public int todayBGRes = R.drawable.calendarview_item_selected_bg;

        /**
         * 选中的日期背景
         */
        public int clickedBGRes = R.drawable.calendarview_item_selected_bg;

        public int belowDayRes = R.drawable.calendarview_item_dot_blue;


        /**
         * 非选中的日期文字颜色
         */
        public int normalDayTextColor = Color.parseColor("#8E8E8E");

        /**
         * 非选中的农历文字颜色
         */
        public int normalLunarTextColor = Color.parseColor("#8E8E8E");

        public int firstDayTextColor = Color.RED;

        public int firstLunarTextColor = Color.RED;

        /**
         * 今日文字颜色
         */
        public int todayTextColor = Color.BLACK;

        /**
         * 今日 农历的文字颜色
         */
        public int todayLunarTextColor = Color.BLACK;

        public int clickedDayTextColor = Color.WHITE;

        public int clickedLunarTextColor = Color.WHITE;

        public CalendarViewSkin(Context ctx) {
            mCtx = ctx;
        }
    }

}
