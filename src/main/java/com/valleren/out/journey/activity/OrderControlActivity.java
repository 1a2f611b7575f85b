/*
 * Shows the user's orders in three tabs for tours, hotels and scenic tickets. The top bar is set
 * up first, then the pager, with one OrderListFragment per type from getInstance. The three
 * fragments are also kept in fields, so onActivityResult can pass an order-comment result to the
 * one list it concerns, chosen by the "index" extra. The first top bar button closes the screen.
 */
package com.valleren.out.journey.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.MyPagerAdapter;
import com.valleren.out.journey.config.RequestCode;
import com.valleren.out.journey.fragment.OrderListFragment;
import com.valleren.util.PixelUtil;

import java.util.ArrayList;

public class OrderControlActivity extends AbsBaseFragmentActivity {

    /**
     * These constants go to getInstance. They match both the tab positions and the "index" values
     * tested in onActivityResult.
     */
    public static final int TYPE_TOURS_ORDER = 0; //线路
    public static final int TYPE_HOTEL_ORDER = 1; //酒店
    public static final int TYPE_TICKET_ORDER = 2;//景点
    private Topbar topbar;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragmentArrayList = new ArrayList<Fragment>();
    /**
     * Held apart from mFragmentArrayList so a result can be routed by type without looking up the
     * pager's fragments.
     */
    private OrderListFragment mTourFragment;
    private OrderListFragment mHotelFragment;
    private OrderListFragment mTicketFragment;

    /**
     * Tab titles pair with fragments by position, so their order must match the add calls in
     * initPager.
     */
    public static final String[] mTitles = {"线路", "酒店", "景点"};

    @Override
    protected int getInflateLayout() {
        return R.layout.act_tour_info;
    }

    @Override
    protected void setUpView(View inflate) {
        initTopbar();
        mSlidingTabLayout = (SlidingTabLayout) inflate.findViewById(R.id.tabLyout);
        mViewPager = (ViewPager) inflate.findViewById(R.id.viewPager);
        initPager();
    }

    private void initTopbar() {
        topbar = (Topbar) $(R.id.topbar);
        topbar.showConfig("我的订单", true, false, false);
        topbar.setmListener(new Topbar.TopBarListener() {
            @Override
            public void onButton3Click(View view) {

            }

            @Override
            public void onButton2Click(View view) {

            }

            @Override
            public void onButton1Click(View view) {
                finish();
            }
        });
    }


    private void initPager() {

        // Creation order fixes the tab order: tours at position 0, hotels at 1, tickets at 2.
        mTourFragment = OrderListFragment.getInstance(TYPE_TOURS_ORDER);
        mHotelFragment = OrderListFragment.getInstance(TYPE_HOTEL_ORDER);
        mTicketFragment = OrderListFragment.getInstance(TYPE_TICKET_ORDER);
        mFragmentArrayList.add(mTourFragment);
        mFragmentArrayList.add(mHotelFragment);
        mFragmentArrayList.add(mTicketFragment);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), mFragmentArrayList, mTitles));

        // The tabs split the screen width in dp evenly. A 360 dp screen gives 120 per tab and a
        // 100 indicator.
        mSlidingTabLayout.setTabWidth(PixelUtil.px2dp(context, PixelUtil.getScreenWidth(context)) / mFragmentArrayList.size());
        mSlidingTabLayout.setIndicatorWidth((PixelUtil.px2dp(context, PixelUtil.getScreenWidth(context)) / (mFragmentArrayList.size())) - 20);
        // The adapter is attached before this call, because the tab strip builds its tabs from the
        // pager.
        mSlidingTabLayout.setViewPager(mViewPager);
    }


    //按 index 把结果转给对应的订单列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs for every result. The routing below only adds to it.
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code ORDER_COMMENT is forwarded. The "index" extra picks the list,
        // and a missing index is treated as 0 (the tour orders). Any value outside 0 to 2 reaches
        // no fragment.
        if (resultCode == RESULT_OK && requestCode == RequestCode.ORDER_COMMENT) {
            int type = data.getIntExtra("index",0);
            // For example, a data Intent with index 1 reaches mHotelFragment only.
            if(type==0){
                mTourFragment.onActivityResult(requestCode, resultCode, data);
            }else if(type==1){
                mHotelFragment.onActivityResult(requestCode, resultCode, data);
            }else if(type==2){
                mTicketFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }
}
