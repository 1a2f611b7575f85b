/*
 * Loads the list of travel-info categories from the server and turns each category into one tab
 * page, showing a loading state until the reply arrives. setUpView starts the loader and calls
 * getData. On success, a title and a TourInfoInfoFragment built from the category id are collected
 * for each entry, and initPager binds them to the ViewPager and SlidingTabLayout. An empty reply
 * shows the no-data state, and a failed request shows a retry view that runs getData again.
 */
package com.valleren.out.journey.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.Topbar;
import com.valleren.core.widget.view.loadview.LoadView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.MyPagerAdapter;
import com.valleren.out.journey.fragment.TourInfoInfoFragment;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.util.PixelUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TourInfoActvity extends AbsBaseFragmentActivity {
    private Topbar topbar;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private LoadView mLoadView;
    /**
     * Filled only by getData's success callback, in the same order as the tab titles, so page i
     * and title i describe the same category.
     */
    private ArrayList<Fragment> mFragmentArrayList = new ArrayList<>();

    @Override
    protected int getInflateLayout() {
        return R.layout.act_tour_info;
    }

    @Override
    protected void setUpView(View view) {
        initTopbar();
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.tabLyout);
        mLoadView = (LoadView) view.findViewById(R.id.loadView);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mLoadView.loading();
        getData();
    }

    private void initTopbar() {
        topbar = (Topbar) $(R.id.topbar);
        topbar.showConfig("旅游信息", true, false, false);
    }

    private void initPager(String[] titles) {
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), mFragmentArrayList, titles));
        // The tab width is a quarter of what PixelUtil.px2dp returns for the screen width, so four
        // tabs fit across. For example, a returned value of 360 gives tabs of 90.
        mSlidingTabLayout.setTabWidth(PixelUtil.px2dp(context, PixelUtil.getScreenWidth(context)) / 4);
        // The indicator is 20 narrower than a tab, so with the 360 example it is 70 wide inside a
        // 90-wide tab.
        mSlidingTabLayout.setIndicatorWidth(PixelUtil.px2dp(context, PixelUtil.getScreenWidth(context)) / 4 - 20);
        // Called only after the adapter is set, so the tab layout can read the page count and
        // titles from it.
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    private void getData() {
        HttpHelper.getInfoTypeList(new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject object) {
                JSONArray array = object.optJSONArray("list");
                // A missing or empty "list" array builds no pages and shows the no-data state
                // instead.
                if (array != null && array.length() > 0) {
                    String[] mTitles = new String[array.length()];

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject j = array.optJSONObject(i);
                        mTitles[i] = j.optString("cataName");
                        mFragmentArrayList.add(TourInfoInfoFragment.getInstance(j.optLong("id")));
                    }
                    initPager(mTitles);
                    mLoadView.close();
                } else {
                    mLoadView.noData();
                }
            }

            @Override
            public void onError(Object tag, String reason) {
                showToast(reason);
                // The retry click repeats the whole request. Nothing was added to
                // mFragmentArrayList on this path, so no pages pile up.
                mLoadView.noNetWork(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getData();
                    }
                });
            }
        });
    }

}
