/*
 * Shows the user's reviews as four swipeable tabs, one per review kind. setUpView sets up the top
 * bar, finds the tab strip and pager in the inflated layout, then calls initPager, which builds
 * one CommentListFragment per kind and binds the tabs to the pager. Each fragment learns its kind
 * only from its "index" argument, which holds one of the TYPE_COMMENT constants. The top bar's
 * first button closes the screen.
 */
package com.valleren.out.journey.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.fragment.AbsDelayLoadFragment;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.MyPagerAdapter;
import com.valleren.out.journey.fragment.CommentListFragment;
import com.valleren.util.PixelUtil;

import java.util.ArrayList;

/**
 * 我的点评列表
 *
 */

public class MyCommentListActivity extends AbsBaseFragmentActivity {
    /**
     * Values 0 to 3 are what CommentListFragment receives as "index". Fragments are added in this
     * same order, so a tab's position equals its type.
     */
    public static final int TYPE_COMMENT_TOURS = 0; //线路
    public static final int TYPE_COMMENT_HOTEL = 1; //酒店
    public static final int TYPE_COMMENT_TICKET = 2;//景点
    public static final int TYPE_COMMENT_JOURNEY = 3;//游记
    private Topbar topbar;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragmentArrayList = new ArrayList<Fragment>();
    /**
     * Titles pair with fragments by position, so this array must keep the order and length of
     * mFragmentArrayList.
     */
    private final String[] mTitles = {"线路评论", "酒店评论", "景点评论","游记评论"};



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
        topbar.showConfig("我的点评", true, false, false);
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
        mFragmentArrayList.add(loadFragment(TYPE_COMMENT_TOURS));
        mFragmentArrayList.add(loadFragment(TYPE_COMMENT_HOTEL));
        mFragmentArrayList.add(loadFragment(TYPE_COMMENT_TICKET));
        mFragmentArrayList.add(loadFragment(TYPE_COMMENT_JOURNEY));
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), mFragmentArrayList, mTitles));

        // Each tab gets an equal share of the screen width in dp. On a 360 dp screen the four tabs
        // get 90 each and the indicator 70, which leaves 10 on each side.
        mSlidingTabLayout.setTabWidth(PixelUtil.px2dp(context, PixelUtil.getScreenWidth(context)) / mFragmentArrayList.size());
        mSlidingTabLayout.setIndicatorWidth((PixelUtil.px2dp(context, PixelUtil.getScreenWidth(context)) / (mFragmentArrayList.size())) - 20);
        // The adapter is set on the pager first, because the tab strip builds its tabs from the
        // pager it is given.
        mSlidingTabLayout.setViewPager(mViewPager);
    }


    private AbsDelayLoadFragment loadFragment(int index) {
        // Arguments are set before the fragment is attached, so the fragment keeps its kind when
        // the system recreates it.
        AbsDelayLoadFragment fragment = new CommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }


}
