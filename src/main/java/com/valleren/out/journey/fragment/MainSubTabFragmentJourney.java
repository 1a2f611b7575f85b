/*
 * Sets up the base bottom-tab fragment with four fixed tabs, pairing each label with an icon and a
 * fragment class by position.
 */
package com.valleren.out.journey.fragment;

import android.os.Bundle;

import com.valleren.out.journey.R;

/**
 * 首页底部tab fragment
 * 
 */
public class MainSubTabFragmentJourney extends MainSubTabFragment {
	private static Class<?>[] fragmentArray = {HomeFragment.class, EmptyFrag.class,
		PositionFragment.class, MemberFragment.class};

	/**
	 * Four null entries, so each tab fragment is added without arguments.
	 */
	private static Bundle[] bundleArray = new Bundle[4];

	private static int[] mImageViewArray = { R.drawable.icon_bottom_one,
			R.drawable.icon_bottom_two, R.drawable.icon_bottom_three, 
			R.drawable.icon_bottom_four};

	private static String[] mTextviewArray = { "首页","发现","地点","我的"};

	/**
	 * Passes the arrays in during construction, so they are set before onCreateView builds the
	 * tabs; every instance shares these static arrays.
	 */
	public MainSubTabFragmentJourney() {
		 super.setElement(mTextviewArray, mImageViewArray, fragmentArray, bundleArray);
	}

	@Override
	public int getTagFeedCount(int index) {
		return super.getTagFeedCount(index);
	}

	@Override
	public int getTabNotifiCount(int index) {
		int count = 0;
		
		// The four tab indexes give 0, and any other index falls back to the base method.
		switch (index) {
		case INDEX_ONE:
			break;
		case INDEX_TWO:

			break;
		case INDEX_THREE:
			break;
		case INDEX_FOUR:
			break;
		default:
			count = super.getTabNotifiCount(index);
			break;
		}
		return count;
	}
}
