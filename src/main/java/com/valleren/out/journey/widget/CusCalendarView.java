/*
 * Month calendar widget that shows one month grid inside a flipper and pages forward or backward
 * by fling gestures or explicit calls. A request bean supplies the skin colours, fling direction,
 * an optional preselected day and optional per-day prices. setRequestModel rebuilds the view back
 * to the starting month. Each page change builds a fresh grid and adapter from the month offset,
 * swaps it in with an animation and reports the newly shown year and month. Clicks on a day cell
 * go through the adapter and reach the click listener as a response bean.
 */
package com.valleren.out.journey.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.core.log.LoggerUtil;
import com.valleren.core.widget.view.FixedViewFlipper;
import com.valleren.core.widget.view.NoScrollGridView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.CalendarAdapter;
import com.valleren.out.journey.model.CalendarViewRequestBean;
import com.valleren.out.journey.model.CalendarViewResponseBean;
import com.valleren.out.journey.model.DayPrice;
import com.valleren.util.DateUtil;
import com.valleren.util.StrUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class CusCalendarView<T> extends LinearLayout {
    private final String TAG = CusCalendarView.class.getSimpleName();

    private GestureDetector gestureDetector = null;
    private CalendarAdapter calendarAdapter = null;
    private FixedViewFlipper viewFlipper = null;
    private NoScrollGridView gridView = null;
    /**
     * Months paged forward from the starting month; enterPrevMonth keeps it from going below 0.
     */
    private int jumpMonth = 0;
    /**
     * Passed to every adapter but never changed in this class, so it stays 0.
     */
    private int jumpYear = 0;
    /**
     * Parsed from currentDate in initView; with the offsets, the adapter derives the shown month
     * from these three values.
     */
    private int currentYear = 0;
    private int currentMonth = 0;
    private int currentDay = 0;
    private String currentDate = "";

    /**
     * Day key to price, built from DayPrice entries; null when points are off, and shared by every
     * adapter built afterwards.
     */
    private Map<String, Double> theDayOfHaveEventMap = null;

    private Context mCtx;
    private CalendarViewRequestBean<T> mRequestBean;

    public CusCalendarView(Context ctx) {
        super(ctx);
        this.mCtx = ctx;
        initEmptyView(ctx);
        CalendarViewRequestBean<T> requestBean = new CalendarViewRequestBean<T>(
                mCtx, CalendarViewRequestBean.TYPE_NOTHING);
        setRequestModel(requestBean);
    }

    public CusCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mCtx = context;
        initEmptyView(context);
        CalendarViewRequestBean<T> requestBean = new CalendarViewRequestBean<T>(
                mCtx, CalendarViewRequestBean.TYPE_NOTHING);
        setRequestModel(requestBean);
    }

    /**
     * Both listeners are optional; each call site checks for null before calling them.
     */
    private OnCalendarItemClickListener mOnCalendarItemClickListener;
    private OnCalendarFlingListener mOnCalendarFlingListener;

    public void setOnCalendarItemClickListener(
            OnCalendarItemClickListener onCalendarItemClickListener) {
        mOnCalendarItemClickListener = onCalendarItemClickListener;
    }

    public void setOnCalendarFlingListener(
            OnCalendarFlingListener onCalendarFlingListener) {
        mOnCalendarFlingListener = onCalendarFlingListener;
    }

    public interface OnCalendarItemClickListener {
        /**
         * Receives the date string, year, month, epoch millis and the lunar text without its first
         * character.
         */
        void onCalendarItemClick(CalendarViewResponseBean calendarViewResponseBean);
    }

    public interface OnCalendarFlingListener {
        /**
         * Only year and month are set on the bean passed here.
         */
        void onCalendarItemFling(
                CalendarViewResponseBean calendarViewResponseBean);
    }

    private void initEmptyView(Context ctx) {
        LayoutInflater mInflater = LayoutInflater.from(ctx);
        mInflater.inflate(R.layout.cus_view_calendar, this);
    }

    /**
     * Must not be null, since the fields are read right away. With showPoint off the map is
     * cleared; with it on, a type that builds no map keeps the previous map.
     */
    public void setRequestModel(CalendarViewRequestBean<T> calendarViewRequestBean) {
        mRequestBean = calendarViewRequestBean;

        if (!mRequestBean.showPoint) {
            theDayOfHaveEventMap = null;
        }
        initPointData(mRequestBean);
        initView(mCtx);
    }

    private void initView(final Context ctx) {
        // Both month offsets belong to this instance. Rebuilding resets paging
        // back to the starting month.
        jumpMonth = 0;
        jumpYear = 0;

        // Stays null when the bean has no clicked day, so that today is shown but not marked as
        // clicked.
        String requestClickedDay = null;
        if (mRequestBean != null
                && !TextUtils.isEmpty(mRequestBean.clickedDay)) {
            currentDate = mRequestBean.clickedDay;
            requestClickedDay = mRequestBean.clickedDay;
        } else {
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");
            currentDate = simpleDateFormat.format(date);
        }

        TextView sunday = (TextView) findViewById(R.id.sunday);
        sunday.setTextColor(mRequestBean.skin.weekTextColor);
        TextView monday = (TextView) findViewById(R.id.monday);
        monday.setTextColor(mRequestBean.skin.weekTextColor);
        TextView tuesday = (TextView) findViewById(R.id.tuesday);
        tuesday.setTextColor(mRequestBean.skin.weekTextColor);
        TextView wednesday = (TextView) findViewById(R.id.wednesday);
        wednesday.setTextColor(mRequestBean.skin.weekTextColor);
        TextView thursday = (TextView) findViewById(R.id.thursday);
        thursday.setTextColor(mRequestBean.skin.weekTextColor);
        TextView friday = (TextView) findViewById(R.id.friday);
        friday.setTextColor(mRequestBean.skin.weekTextColor);
        TextView saturday = (TextView) findViewById(R.id.saturday);
        saturday.setTextColor(mRequestBean.skin.weekTextColor);

        // currentDate must hold at least three dash-separated integers in year-month-day order, or
        // this throws.
        currentYear = Integer.parseInt(currentDate.split("-")[0]);
        currentMonth = Integer.parseInt(currentDate.split("-")[1]);
        currentDay = Integer.parseInt(currentDate.split("-")[2]);
        // A new detector per rebuild; the touch listener in addGridView reads the field at touch
        // time, so it uses the latest one.
        gestureDetector = new GestureDetector(mCtx, new MyGestureListener());
        viewFlipper = (FixedViewFlipper) findViewById(R.id.flipper);
        // Clears old pages so a rebuild leaves exactly one grid in the flipper.
        viewFlipper.removeAllViews();
        calendarAdapter = new CalendarAdapter(mCtx, jumpMonth, jumpYear,
                currentYear, currentMonth, currentDay, theDayOfHaveEventMap,
                requestClickedDay, mRequestBean);
        addGridView();
        gridView.setAdapter(calendarAdapter);
        viewFlipper.addView(gridView);

        LinearLayout calendarHead = (LinearLayout) findViewById(R.id.calendarBG);
        calendarHead.setBackgroundColor(mRequestBean.skin.calendarBGRes);
    }

    /**
     * Needs calendarAdapter, which the constructors already create; it updates only the shown
     * month's adapter, and later pages use the field's refreshed map.
     */
    public void notifyEventDataChanged() {

        initPointData(mRequestBean);

        calendarAdapter.updateEventList(theDayOfHaveEventMap);

        calendarAdapter.notifyDataSetChanged();

    }

    /**
     * The fresh grid must exist before the adapter is set on it; eventType 0 uses the vertical
     * animations, 1 the horizontal ones, and any other value keeps the last ones set.
     */
    public void enterNextMonth(int eventType) {
        addGridView();
        jumpMonth++;
        calendarAdapter = new CalendarAdapter(mCtx, jumpMonth, jumpYear,
                currentYear, currentMonth, currentDay, theDayOfHaveEventMap,
                null, mRequestBean);
        gridView.setAdapter(calendarAdapter);
        viewFlipper.addView(gridView);
        if (eventType == 0) {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mCtx,
                    R.anim.calendar_push_bottom_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mCtx,
                    R.anim.calendar_push_bottom_out));
        } else if (eventType == 1) {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mCtx,
                    R.anim.calendar_push_left_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mCtx,
                    R.anim.calendar_push_left_out));
        }

        // With the old and new grid present, showing the next one then removing child 0 leaves
        // only the new grid, so the flipper never grows.
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);

        // recalcYearMonth turns the offsets into the year and month now shown, which is what the
        // listener reports.
        if (null != mOnCalendarFlingListener) {
            int[] ym = calendarAdapter.recalcYearMonth(jumpMonth, jumpYear,
                    currentYear, currentMonth);
            mOnCalendarFlingListener
                    .onCalendarItemFling(new CalendarViewResponseBean(ym[0],
                            ym[1]));
        }
    }

    /**
     * Mirror of enterNextMonth using the opposite animations; no clicked day is passed, so the
     * preselection appears only on the starting page.
     */
    public void enterPrevMonth(int eventType) {

        // Paging stops at the starting month: at offset 0 a toast is shown and nothing changes.
        if (jumpMonth <= 0) {
            com.valleren.util.T.shortT(mCtx, "不能选择小于当前月");
            return;
        }

        addGridView();
        jumpMonth--;
        calendarAdapter = new CalendarAdapter(mCtx, jumpMonth, jumpYear,
                currentYear, currentMonth, currentDay, theDayOfHaveEventMap,
                null, mRequestBean);
        gridView.setAdapter(calendarAdapter);
        viewFlipper.addView(gridView);
        if (eventType == 0) {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mCtx,
                    R.anim.calendar_push_top_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mCtx,
                    R.anim.calendar_push_top_out));
        } else if (eventType == 1) {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mCtx,
                    R.anim.calendar_push_right_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mCtx,
                    R.anim.calendar_push_right_out));
        }

        // The newly added grid sits at index 1, and removing index 0 afterwards drops the old
        // grid, leaving only the new one.
        viewFlipper.showPrevious();
        viewFlipper.removeViewAt(0);
        if (null != mOnCalendarFlingListener) {
            int[] ym = calendarAdapter.recalcYearMonth(jumpMonth, jumpYear,
                    currentYear, currentMonth);
            mOnCalendarFlingListener
                    .onCalendarItemFling(new CalendarViewResponseBean(ym[0],
                            ym[1]));
        }
    }

    /**
     * Replaces the gridView field, so later setAdapter and addView calls act on this new grid.
     */
    private void addGridView() {

        LayoutParams params = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        WindowManager windowManager = (WindowManager) mCtx
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int Width = display.getWidth();
        int Height = display.getHeight();

        gridView = new NoScrollGridView(mCtx);
        gridView.setDispatchActionMove(true);
        gridView.setNumColumns(7);
        gridView.setColumnWidth(40);
        if (Width == 720 && Height == 1280) {
            gridView.setColumnWidth(40);
        }
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(0);
        gridView.setLayoutParams(params);

        // Returning the detector's result lets a recognised fling consume the touch.
        gridView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                    int position, long id) {

                // The adapter works out the clicked cell and returns its date text; an empty
                // string means the click yields no callback.
                String yyyymmdd = calendarAdapter.onItemClick(parent,
                        (CalendarAdapter.CalendarViewHolder) view.getTag(), position);

                if (mOnCalendarItemClickListener != null) {

                    // The date is expected in year-month-day form with dashes, matching the parse
                    // below.
                    if (!yyyymmdd.isEmpty()) {
                        Date date = DateUtil.getDate(yyyymmdd, "yyyy-MM-dd");
                        CalendarViewResponseBean cb = new CalendarViewResponseBean();
                        cb.date = yyyymmdd;
                        int year = Integer.parseInt(yyyymmdd.split("-")[0]);
                        int month = Integer.parseInt(yyyymmdd.split("-")[1]);
                        cb.year = year;
                        cb.month = month;
                        cb.dayTime = date.getTime();
                        TextView lunar = (TextView) view
                                .findViewById(R.id.lunar);
                        String strLunar = lunar.getText().toString();

                        // The first character of the lunar text is dropped, so a label of length 1
                        // yields an empty content string.
                        if (StrUtil.isEmpty(strLunar))
                            cb.content = "";
                        else
                            cb.content = strLunar.substring(1);

                        LoggerUtil.i(TAG, "year:" + cb.year + ";month:"
                                + cb.month + ";date:" + cb.date + ";dayTime:"
                                + cb.dayTime);

                        mOnCalendarItemClickListener.onCalendarItemClick(cb);
                    }
                }

            }

        });

    }

    /**
     * Only a type other than TYPE_NOTHING, combined with type TYPE_ROUTE and a non-null
     * dayEventList, builds the map. Every other case leaves theDayOfHaveEventMap unchanged.
     */
    private void initPointData(
            CalendarViewRequestBean<T> calendarViewRequestBean) {
        // A null bean or one with showPoint off leaves the map untouched.
        if (calendarViewRequestBean != null && calendarViewRequestBean.showPoint) {
            switch (calendarViewRequestBean.type) {
            case CalendarViewRequestBean.TYPE_NOTHING:

                break;
            default:
                LoggerUtil.i(TAG, "mRequestBean.dayEventList == null:"
                        + (calendarViewRequestBean.dayEventList == null));
                if (calendarViewRequestBean.dayEventList != null
                        && calendarViewRequestBean.type == CalendarViewRequestBean.TYPE_ROUTE) {
                    // The double cast is unchecked: elements that are not DayPrice only fail with
                    // ClassCastException inside the conversion loop.
                    theDayOfHaveEventMap = convertDayPriceList((List<DayPrice>) (List<?>) calendarViewRequestBean.dayEventList);
                }
                break;
            }
        }
    }

    /**
     * Hashtable rejects null keys and values, so a DayPrice with a null day or price throws here;
     * for repeated days the last entry wins.
     */
    private Map<String, Double> convertDayPriceList(List<DayPrice> dayList) {
        Map<String, Double> map = new Hashtable<String, Double>();
        for (DayPrice dayBean : dayList) {
            map.put(dayBean.getDay(), dayBean.getPrice());
        }
        return map;
    }

    /**
     * Reads the adapter of the page on screen, so it follows paging.
     */
    public String getCurrentDate() {
        return calendarAdapter.getShowYear() + "年"
                + calendarAdapter.getShowMonth() + "月";

    }

    /**
     * Builds a compact year-month string: month 3 becomes the year followed by "03", while month
     * 11 is appended as is; getShowMonth must parse as an integer.
     */
    public String getCurrentDate1() {
        if (Integer.parseInt(calendarAdapter.getShowMonth()) > 9) {
            return calendarAdapter.getShowYear()
                    + calendarAdapter.getShowMonth();
        } else {
            return calendarAdapter.getShowYear() + "0"
                    + calendarAdapter.getShowMonth();
        }

    }

    /**
     * Swipes over 120 pixels along the configured axis page the calendar; shorter ones return
     * false.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
            // fling 0 pages vertically, where moving the finger up goes to the next month; fling 1
            // pages horizontally, where moving left goes to the next month; other values never
            // page.
            if (mRequestBean.skin.fling == 0) {
                if (e1.getY() - e2.getY() > 120) {
                    enterNextMonth(0);
                    return true;
                } else if (e1.getY() - e2.getY() < -120) {
                    enterPrevMonth(0);
                    return true;
                }
            } else if (mRequestBean.skin.fling == 1) {
                if (e1.getX() - e2.getX() > 120) {
                    enterNextMonth(1);
                    return true;
                } else if (e1.getX() - e2.getX() < -120) {
                    enterPrevMonth(1);
                    return true;
                }
            }
            return false;
        }
    }
}
