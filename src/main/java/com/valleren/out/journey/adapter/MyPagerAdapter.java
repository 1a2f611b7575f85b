package com.valleren.out.journey.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fragments with a title each (read by SlidingTabLayout). Fragment i sits under title i.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mFragments;
    private String[] mTitles;

    public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    /**
     * New tab titles, e.g. with counts; call notifyDataSetChanged() afterwards.
     */
    public void setTitles(String[] titles) {
        this.mTitles = titles;
    }

    /**
     * One page a title: a fragment list that grew past the titles (EmptyFrag adds its two pages
     * again each time its view is rebuilt) keeps the tab strip and the pages the same length.
     */
    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }
}
