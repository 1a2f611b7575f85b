/*
 * Fits a ListView into the pull-to-refresh base. The list is built from this layout's attributes
 * and given an empty, unselectable header row, and two readiness checks tell the base when the
 * list is at its top or bottom edge. A missing or empty adapter counts as being at both edges, so
 * an empty list can be pulled either way. setAdapter and the listener setters forward to the inner
 * list.
 */
package com.valleren.core.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The list takes the list attributes given to this layout (divider, selector...). It carries
	 * one header row, so item clicks report adapter positions plus getHeaderViewsCount().
	 */
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// The attributes may carry this layout's android:id; clearing it keeps the inner list from
		// having the same id.
		listView.setId(View.NO_ID);
		listView.setVisibility(View.VISIBLE);
		listView.addHeaderView(new FrameLayout(context), null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// Position 1 at the top still counts: the header row above it has no height.
		View first = listView.getChildAt(0);
		return listView.getFirstVisiblePosition() <= 1 && first != null
				&& first.getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		// The list is at its end when the last position is visible and that row's bottom sits
		// within the bottom padding. getCount includes the header row, so with 10 items the last
		// position is 10.
		return listView.getLastVisiblePosition() >= listView.getCount() - 1 && last != null
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}
}
