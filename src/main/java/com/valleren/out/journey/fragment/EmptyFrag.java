/*
 * Builds a discovery screen titled "发现" with two tabs, "推荐" and "最新", each backed by a
 * JourneyStrategyFragment in a ViewPager. setUpView finds the views and initView fills them. The
 * first page is created with argument 1, and the second with argument 0, which is also kept in
 * mJourneyStrategyFragment.
 */
package com.valleren.out.journey.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.valleren.core.widget.fragment.AbsBaseFragment;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.MyPagerAdapter;
import com.valleren.util.PixelUtil;

import java.util.ArrayList;

public class EmptyFrag extends AbsBaseFragment {

    private Topbar topbar;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    /**
     * Pages in tab order; the list must stay in step with mTitles, which the pager adapter
     * receives alongside it.
     */
    private ArrayList<Fragment> mFragmentArrayList = new ArrayList<>();
    private JourneyStrategyFragment mJourneyStrategyFragment;
    private final String[] mTitles = {
            "推荐", "最新"
    };

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected int getInflateLayout() {
        return  R.layout.act_strategy_list;
    }

    @Override
    protected void setUpView(View view) {
        topbar = (Topbar) $(R.id.topbar);
        mSlidingTabLayout = (SlidingTabLayout) $(R.id.tabs);
        mViewPager = (ViewPager) $(R.id.viewPager);
        initView();
    }

    private void initView() {
        topbar.setTitle("发现");
        topbar.showConfig(false, false, false);
        mJourneyStrategyFragment = JourneyStrategyFragment.newInstance(0);
        mFragmentArrayList.add(JourneyStrategyFragment.newInstance(1));
        mFragmentArrayList.add(mJourneyStrategyFragment);
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), mFragmentArrayList, mTitles));
        // Each tab gets an equal share of the screen width in dp, so a screen 360 dp wide gives
        // two tabs of 180 dp each.
        mSlidingTabLayout.setTabWidth(PixelUtil.px2dp(context, PixelUtil.getScreenWidth(context)) / mTitles.length);
        mSlidingTabLayout.setViewPager(mViewPager);
    }
}
