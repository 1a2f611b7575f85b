/*
 * Lets the user pick a visit date on a month calendar and returns it to the caller. getBundle
 * reads a price, a start and end time in milliseconds and a preselected day. initData builds one
 * DayPrice per whole day from start toward end, all at that price, and passes them with the
 * clicked day to CusCalendarView through a CalendarViewRequestBean. Arrow buttons and flings move
 * the calendar by a month and refresh the month label. A tapped day goes back through setResult in
 * the "content" and "date" extras.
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
import com.valleren.out.journey.model.DayPrice;
import com.valleren.out.journey.widget.CusCalendarView;
import com.valleren.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class SpotSelectTimeActivity extends AbsBaseFragmentActivity implements View.OnClickListener, CusCalendarView.OnCalendarItemClickListener, CusCalendarView.OnCalendarFlingListener {

    private Topbar mTopbar;
    private ImageView mPrevImg;
    private TextView mTimeTv;
    private ImageView mPosImg;
    private CusCalendarView mCalendarView;

    private CalendarViewRequestBean mBean;

    private List<DayPrice> mList = new ArrayList<>();

    private double mPrice;
    /**
     * Start of the priced range in milliseconds; initData advances it one day per generated entry,
     * so afterwards it no longer holds the original start.
     */
    private long mStartTime;
    private long mEndTime;
    private String mClickedDay;

    @Override
    protected int getInflateLayout() {
        return R.layout.activity_spot_select_time;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if(bundle != null){
            mPrice = bundle.getDouble("price");
            mStartTime = bundle.getLong("startTime");
            mEndTime = bundle.getLong("endTime");
            mClickedDay = bundle.getString("clickedDay");
        }
    }

    @Override
    protected void setUpView(View inflate) {
        mTopbar = (Topbar) inflate.findViewById(R.id.top_bar);
        mPrevImg = (ImageView) inflate.findViewById(R.id.iv_prev);
        mTimeTv = (TextView) inflate.findViewById(R.id.tv_date);
        mPosImg = (ImageView) inflate.findViewById(R.id.iv_pos);
        mCalendarView = (CusCalendarView) inflate.findViewById(R.id.cusCalendarView);
        initData();
    }

    private void initData(){
        mTopbar.setTitle("选择时间");
        mTopbar.setBackgroundColor(getResources().getColor(R.color.home_top_bule));
        mTopbar.showConfig(true,false,false);
        mTopbar.setmListener(new Topbar.TopBarListener() {
            @Override
            public void onButton1Click(View v) {
                finish();
            }

            @Override
            public void onButton2Click(View v) {
            }

            @Override
            public void onButton3Click(View v) {
            }
        });
        mPrevImg.setOnClickListener(this);
        mPosImg.setOnClickListener(this);

        mBean = new CalendarViewRequestBean<>(this, 0x00900002, DateUtil.dateFormat(System.currentTimeMillis(),"yyyy-MM-dd"), true);
        mCalendarView.setOnCalendarItemClickListener(this);
        mCalendarView.setOnCalendarFlingListener(this);
        //得到当前月份标识
        mTimeTv.setText(mCalendarView.getCurrentDate());


        // Whole days in the range, by integer division: for example, end minus start of 3.5 days
        // gives 3 entries, the first on the start day; an end not after the start gives none.
        long size = (mEndTime - mStartTime) / (24 * 60 * 60 * 1000L);
        for (int i = 0; i < size; i++) {
            String time = DateUtil.dateFormat(mStartTime, "yyyy-MM-dd");
            DayPrice dayPrice = new DayPrice(time,mPrice);
            mList.add(dayPrice);
            // Advance one day so the next entry gets the following date.
            mStartTime += (24 * 60 * 60 * 1000L);
        }
        mBean.dayEventList = mList;
        mBean.clickedDay = mClickedDay;
        mCalendarView.setRequestModel(mBean);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_prev:
                // Move one month and refresh the label from the calendar's new current date.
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
        // With a zero price any date can be picked; otherwise the tapped day must carry content.
        // In both cases the date must be non-empty, or the tap is ignored and the screen stays
        // open.
        if (mPrice == 0 || !bean.content.isEmpty()) {
            if (!bean.date.isEmpty()) {
                Intent intent = new Intent();
                intent.putExtra("content", bean.content);
                intent.putExtra("date", bean.date);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onCalendarItemFling(CalendarViewResponseBean bean) {
        // A fling changes the shown month, so the label is read again.
        mTimeTv.setText(mCalendarView.getCurrentDate());
    }
}
