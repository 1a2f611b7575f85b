/*
 * Shows a hotel screen with two swipeable tabs, each backed by a fragment built from the City
 * passed in the intent's "city" extra. The fragment list and the title array are kept in the same
 * order, so the pager adapter pairs the first title with the internal fragment and the second with
 * the external one.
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
import com.valleren.out.journey.fragment.HotelExternalFragment;
import com.valleren.out.journey.fragment.HotelInternalFragment;
import com.valleren.out.journey.model.City;
import com.valleren.util.PixelUtil;

import java.util.ArrayList;

public class JourneyHotelActivity extends AbsBaseFragmentActivity {

	private SlidingTabLayout mSlidingTabLayout;
	private Topbar mTopbar;
	private ViewPager mViewPager;
	private ArrayList<Fragment> mFragmentArrayList = new ArrayList<Fragment>();

	private final String[] mTitles = {"国内·港澳台" , "海外酒店"};
	private HotelInternalFragment mInternalHotelFragment;
	private HotelExternalFragment mHotelExternalFragment;
	private City mCity;

	@Override
	protected int getInflateLayout() {
		return R.layout.activity_journey_hotel;
	}

	@Override
	protected void setUpView(View view) {

		mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.ta);
		mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
		mTopbar = (Topbar) view.findViewById(R.id.topbar);
		mTopbar.setTitle("酒店");
		mTopbar.showConfig(true, false, false);
		mCity = (City) getIntent().getSerializableExtra("city");
		mInternalHotelFragment = HotelInternalFragment.getInstance(mCity, 1);
		mHotelExternalFragment = HotelExternalFragment.getInstance(mCity, 2);

		mFragmentArrayList.add(mInternalHotelFragment);
		mFragmentArrayList.add(mHotelExternalFragment);
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),
				mFragmentArrayList, mTitles));

		// Splits the screen width, converted to dp, evenly across the tabs; if the conversion
		// gives 360, each of the two tabs is 180 wide.
		mSlidingTabLayout.setTabWidth(PixelUtil.px2dp(context, PixelUtil.getScreenWidth(context)) / mFragmentArrayList.size());
		mSlidingTabLayout.setViewPager(mViewPager);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are forwarded, and both fragments receive each one whatever its
		// request code.
		if (resultCode == RESULT_OK) {
			mInternalHotelFragment.onActivityResult(requestCode, resultCode, data);
			mHotelExternalFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
