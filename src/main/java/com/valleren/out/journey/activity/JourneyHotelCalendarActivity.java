/*
 * Picks a hotel stay with two taps on a CusCalendarView. mPickedIn holds the state between taps.
 * The first tap stores the check-in date. A later tap on a strictly later date returns both dates
 * and finishes, while a tap on the same or an earlier date replaces the check-in. The arrows move
 * the calendar one month at a time, and every month change, by arrow or by fling, rewrites the
 * month title from the calendar's current date. The dateIn passed in only marks a day and never
 * preselects check-in.
 */
package com.valleren.out.journey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.model.CalendarViewRequestBean;
import com.valleren.out.journey.model.CalendarViewResponseBean;
import com.valleren.out.journey.widget.CusCalendarView;
import com.valleren.util.DateUtil;

/**
 * 入住退房日期：第一次点选入住日期，第二次点选晚于入住日期的退房日期，
 * 然后以 "dateIn"、"dateOut"（yyyy-MM-dd）返回。
 */
public class JourneyHotelCalendarActivity extends AbsBaseFragmentActivity implements View.OnClickListener, CusCalendarView.OnCalendarItemClickListener, CusCalendarView.OnCalendarFlingListener {

    private Topbar mTopbar;
    private ImageView mPrevImg;
    private TextView mTimeTv;
    private ImageView mPosImg;
    private TextView mTipTv;
    private CusCalendarView mCalendarView;

    private String mDateIn;
    /**
     * 已选的入住日期，为空时下一次点选的是入住日期
     */
    private String mPickedIn;

    @Override
    protected int getInflateLayout() {
        return R.layout.activity_journey_hotel_calendar;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        // With no extras, mDateIn stays null.
        if (bundle != null) {
            mDateIn = bundle.getString("dateIn");
        }
    }

    @Override
    protected void setUpView(View view) {
        mTopbar = $(R.id.top_bar);
        mPrevImg = $(R.id.iv_prev);
        mTimeTv = $(R.id.tv_date);
        mPosImg = $(R.id.iv_pos);
        mTipTv = $(R.id.tv_tip);
        mCalendarView = $(R.id.cusCalendarView);

        mTopbar.showConfig("选择入住离店日期", true, false, false);
        mPrevImg.setOnClickListener(this);
        mPosImg.setOnClickListener(this);

        CalendarViewRequestBean bean = new CalendarViewRequestBean(this, CalendarViewRequestBean.TYPE_HOTEL, null, false);
        mCalendarView.setOnCalendarItemClickListener(this);
        mCalendarView.setOnCalendarFlingListener(this);
        mCalendarView.setRequestModel(bean);
        // 日历从本月开始；之后再设 clickedDay，只用于在所在月份高亮上次的入住日期
        bean.clickedDay = mDateIn;
        mTimeTv.setText(mCalendarView.getCurrentDate());
        // Starts with the check-in prompt, since mPickedIn is null on entry.
        showTip();
    }

    private void showTip() {
        if (mPickedIn == null) {
            mTipTv.setText("请选择入住日期");
        } else {
            // DateUtil.getDate2 formats the picked date for display only; mPickedIn keeps the
            // value that is returned.
            mTipTv.setText("入住 " + DateUtil.getDate2(mPickedIn) + "，请选择离店日期");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_prev:
                // After each month step the title is set again from the calendar.
                mCalendarView.enterPrevMonth(1);
                mTimeTv.setText(mCalendarView.getCurrentDate());
                break;
            case R.id.iv_pos:
                mCalendarView.enterNextMonth(1);
                mTimeTv.setText(mCalendarView.getCurrentDate());
                break;
        }
    }

    @Override
    public void onCalendarItemClick(CalendarViewResponseBean bean) {
        // 离店须晚于入住；不晚于入住的日期重新作为入住日期
        if (mPickedIn == null || DateUtil.getDistance(mPickedIn, bean.date) <= 0) {
            mPickedIn = bean.date;
            showTip();
        } else {
            Intent intent = new Intent();
            intent.putExtra("dateIn", mPickedIn);
            intent.putExtra("dateOut", bean.date);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCalendarItemFling(CalendarViewResponseBean bean) {
        // A fling changes the month inside the calendar, so only the title needs refreshing here;
        // the tapped bean is not used.
        mTimeTv.setText(mCalendarView.getCurrentDate());
    }
}
