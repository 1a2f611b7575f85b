/*
 * Shows travel notes as two swipeable pages, with a sliding tab strip over a ViewPager. The top
 * bar's third button opens the publishing screen for a signed-in user and the login screen
 * otherwise. Results from activities started here are passed to the second page's fragment, and
 * only when they come back with RESULT_OK.
 */
package com.valleren.out.journey.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.MyPagerAdapter;
import com.valleren.out.journey.config.RequestCode;
import com.valleren.out.journey.fragment.JourneyStrategyFragment;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.util.PixelUtil;

import java.util.ArrayList;

public class JourneyStrategyActivity extends AbsBaseFragmentActivity {

    private Topbar topbar;
    private SlidingTabLayout mSlidingTabLayout;
    private ArrayList<Fragment> mFragmentArrayList = new ArrayList<>();
    /**
     * Titles pair by index with mFragmentArrayList, so the first title labels newInstance(1) and
     * the second labels newInstance(0).
     */
    private final String[] mTitles = {"推荐", "最新"};
    private ViewPager mViewPager;
    /**
     * Holds the second page's fragment so that onActivityResult can forward results to it.
     */
    private JourneyStrategyFragment mJourneyStrategyFragment;

    @Override
    protected void setUpView(View view) {
        topbar = (Topbar) $(R.id.topbar);
        topbar.setVisibility(View.VISIBLE);
        topbar.showConfig("精彩游记", R.drawable.top_menu_white_icon, new Topbar.TopBarListener() {
            @Override
            public void onButton1Click(View v) {
                finish();
            }

            @Override
            public void onButton2Click(View v) {

            }

            @Override
            public void onButton3Click(View v) {
                // The publishing screen is started with RequestCode.ADD_POST, and its result comes
                // back through onActivityResult below.
                if(Application.getInstance().isLogin())
                    IntentHelper.goToJourneyPublicAct(context, RequestCode.ADD_POST);
                else
                    IntentHelper.gotoLoginAct(context);
            }
        });

        mSlidingTabLayout = (SlidingTabLayout) $(R.id.tabs);
        mViewPager = (ViewPager) $(R.id.viewPager);

        // The adding order sets the page order: the fragment created with 1 is page 0, and the one
        // kept in the field is page 1.
        mJourneyStrategyFragment = JourneyStrategyFragment.newInstance(0);
        mFragmentArrayList.add(JourneyStrategyFragment.newInstance(1));
        mFragmentArrayList.add(mJourneyStrategyFragment);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),
                mFragmentArrayList, mTitles));

        // The screen width is passed through PixelUtil.px2dp and divided by the title count, so
        // the tabs split the width evenly, half each for the two titles.
        mSlidingTabLayout.setTabWidth(PixelUtil.px2dp(context, PixelUtil.getScreenWidth(context))/mTitles.length);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.act_strategy_list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Any result code other than RESULT_OK is dropped, so the fragment only sees
            // successful results.
            mJourneyStrategyFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
