/*
 * Combines a tab selector and a pager of lazily shown fragments and keeps them in step in both
 * directions. Call setFillStrategy before init(titles), which reads it to configure the selector,
 * then setupFragmentList to build the adapter. A tab tap moves the pager through the selector's
 * listener. A page change hides the previous fragment, shows the new one with passThroughArr and
 * updates the selector without a callback, so the two do not trigger each other again. Scroll
 * state changes and activity results go to the current fragment.
 */
package com.valleren.core.widget.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valleren.R;
import com.valleren.core.log.LoggerUtil;
import com.valleren.core.widget.fragment.AbsDelayLoadFragment;

import java.util.ArrayList;

/** 上方标题栏加中间 懒加载的ViewPager */
public class CusTopSelectionPager extends RelativeLayout implements ViewPager.OnPageChangeListener {

	public enum FillStrategy {
		/** 整个view的宽度平均分，所有文字居中 */
		MONO_SPACE,
		/** view的宽度等于所有文字宽度的和 */
		WRAP_CONTENT
	};

	private Context context;

	private CusLinearSelector cusLinearSelector;

	private NoScrollViewPager viewPager;

	private MyFragmentStatePagerAdapter adapter;

	private ArrayList<AbsDelayLoadFragment> fragmentList = new ArrayList<AbsDelayLoadFragment>();
	private int curIndex = 0;// 初始化后显示的tab

	private int curScrollState = NoScrollViewPager.SCROLL_STATE_IDLE;

	private String[] titleList;

	/**
	 * Arguments handed to each fragment's show call when its page is selected; null until
	 * setPassThroughArr is called.
	 */
	private Object[] passThroughArr;
	
	private FillStrategy fillStrategy = FillStrategy.WRAP_CONTENT;

	public CusTopSelectionPager(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public CusTopSelectionPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CusTopSelectionPager(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_cus_top_selection_pager, this);
		cusLinearSelector = (CusLinearSelector) findViewById(R.id.linear_selector);
		viewPager = (NoScrollViewPager) findViewById(R.id.fragment_pager);
	}

	public void setNoScrollViewPager(boolean isNoScroll) {
		if (viewPager != null) {
			viewPager.setNoScroll(isNoScroll);
		}
	}
	
	public void setFillStrategy(FillStrategy strategy) {
		this.fillStrategy = strategy;
	}
	
	public void setItemsCountOneScreenInMonoSpaceMode(int itemsCountOneScreenInMonoSpaceMode) {
		cusLinearSelector.setItemsCountOneScreenInMonoSpaceMode(itemsCountOneScreenInMonoSpaceMode);
	}

	/**
	 * A strategy set after this call has no effect on the selector until init runs again.
	 */
	public void init(String... titles) {

		this.titleList = titles;
		
		if (fillStrategy == FillStrategy.MONO_SPACE) {
			cusLinearSelector.setStrategyWrapContent(false);
		} else if(fillStrategy == FillStrategy.WRAP_CONTENT) {
			cusLinearSelector.setStrategyWrapContent(true);
		}
		cusLinearSelector.init(titleList);
	}

	public void setPassThroughArr(Object... passThroughArr) {
		this.passThroughArr = passThroughArr;
	}

	/**
	 * 设置ViewPager中的fragment列表
	 * 
	 * @param activity
	 * @param fragmentList
	 */
	public void setupFragmentList(FragmentActivity activity, ArrayList<AbsDelayLoadFragment> fragmentList) {

		// A null or empty list leaves the current adapter and fragments in place.
		if (fragmentList == null || fragmentList.isEmpty()) {
			return;
		}

		// Copied into this object's own list, so later changes to the caller's list do not alter
		// the pages.
		this.fragmentList.clear();
		this.fragmentList.addAll(fragmentList);

		adapter = new MyFragmentStatePagerAdapter(activity.getSupportFragmentManager(), this.fragmentList);
		viewPager.setAdapter(adapter);
		// Removing before adding keeps a single registration when this method is called more than
		// once.
		viewPager.removeOnPageChangeListener(this);
		viewPager.addOnPageChangeListener(this);
		curIndex = 0;
		cusLinearSelector.changeTabNoCallback(0);

		// 初始化就显示第几个
		viewPager.setCurrentItem(0, false);
		// 预加载的页面数
		viewPager.setOffscreenPageLimit(10);
		
		// Selector tab changes jump to the page without animation; onPageSelected then syncs
		// curIndex and the fragments.
		cusLinearSelector.setOnChangeTabListener(new CusLinearSelector.OnChangeTabListener() {

			@Override
			public void changeTab(int curIndex, int newIndex) {
				viewPager.setCurrentItem(newIndex, false);
			}
		});
		
	}

	private class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

		private ArrayList<AbsDelayLoadFragment> list;

		public MyFragmentStatePagerAdapter(FragmentManager fm, ArrayList<AbsDelayLoadFragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int index) {
			return list == null ? null : list.get(index);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		/**
		 * 把销毁操作交给父类去完成
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Fragments no longer in the list report POSITION_NONE, so the pager drops them after
			// notifyDataSetChanged; the others use the default position.
			return list.contains(object) ? super.getItemPosition(object) : POSITION_NONE;
		}
	}

	public int getCurrentFragmentIndex() {
		return curIndex;
	}

	public boolean onBackPressed() {
		// Returns false when the current slot holds null; otherwise the fragment decides.
		return fragmentList.get(curIndex) == null ? false : fragmentList.get(curIndex).onBackPressed();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollStateDealer(state);
	}

	@Override
	public void onPageSelected(final int position) {
		// Positions beyond the list, such as page 3 when only 3 fragments exist, are logged and
		// ignored.
		if (fragmentList.size() <= position) {
			LoggerUtil.e("CusTopSelectionPager", "onPageSelected position " + position + " out of range.");
			return;
		}
		// hide runs on the previous fragment only if curIndex is still inside the list.
		if (fragmentList.size() > curIndex) {
			fragmentList.get(curIndex).hide();
		}
		curIndex = position;
		fragmentList.get(curIndex).show(passThroughArr);
		cusLinearSelector.changeTabNoCallback(curIndex);
	}

	/**
	 * 滚动状态变化时，把新旧状态通知给当前的fragment
	 * 
	 * @param state
	 */
	private void scrollStateDealer(int state) {
		// Only real changes are forwarded, with both old and new state, to the fragment at
		// curIndex.
		if (curScrollState != state) {

			int oldState = curScrollState;
			curScrollState = state;

			AbsDelayLoadFragment curFragment = fragmentList.get(curIndex);
			curFragment.scrollStateChange(oldState, curScrollState);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent i) {
		// Any exception from the lookup or the fragment, such as an index outside an empty list,
		// is printed and not rethrown.
		try {
			Fragment fragment = fragmentList.get(curIndex);
			fragment.onActivityResult(requestCode, resultCode, i);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
