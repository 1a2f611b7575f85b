/*
 * Shows refund records in three tabs: hotel, tour and scenic ticket. Each tab is a RefundFragment
 * from getInstance with its type, and the tab strip is bound to the pager after the adapter is
 * set. The first top bar button closes the screen. Unlike the order screen, it uses the
 * act_only_list layout.
 */
package com.valleren.out.journey.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.MyPagerAdapter;
import com.valleren.out.journey.fragment.RefundFragment;
import com.valleren.util.PixelUtil;

import java.util.ArrayList;

public class RefundManageListActivity extends AbsBaseFragmentActivity {
    /**
     * Tab order differs from these values: tab 0 is hotel (type 1) and tab 1 is tours (type 0).
     * Code that maps a tab position to a type cannot use the position directly.
     */
    public static final int TYPE_TOURS_ORDER = 0; //线路
    public static final int TYPE_HOTEL_ORDER = 1; //酒店
    public static final int TYPE_TICKET_ORDER = 2;//景点
    private Topbar topbar;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragmentArrayList = new ArrayList<Fragment>();

    /**
     * The order matches the add calls in initPager, with hotel first.
     */
    public static final String[] mTitles = {"酒店", "线路", "景点"};

    @Override
    protected int getInflateLayout() {
        return R.layout.act_only_list;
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
        topbar.showConfig("退款管理", true, false, false);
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

        // Hotel is added first so that it lines up with the first title in mTitles.
        mFragmentArrayList.add(RefundFragment.getInstance(TYPE_HOTEL_ORDER));
        mFragmentArrayList.add(RefundFragment.getInstance(TYPE_TOURS_ORDER));
        mFragmentArrayList.add(RefundFragment.getInstance(TYPE_TICKET_ORDER));
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), mFragmentArrayList, mTitles));

        // Three tabs share the screen width in dp. A 360 dp screen gives 120 per tab and a 100
        // indicator.
        mSlidingTabLayout.setTabWidth(PixelUtil.px2dp(context, PixelUtil.getScreenWidth(context)) / mFragmentArrayList.size());
        mSlidingTabLayout.setIndicatorWidth((PixelUtil.px2dp(context, PixelUtil.getScreenWidth(context)) / (mFragmentArrayList.size())) - 20);
        mSlidingTabLayout.setViewPager(mViewPager);
    }


}
