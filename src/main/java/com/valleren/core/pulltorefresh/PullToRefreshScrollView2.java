/*
 * Fits MyScrollView into the pull-to-refresh base, using an anonymous subclass that passes each
 * scroll change to an optional OnScrollViewListener after the normal handling. The start edge is a
 * scroll offset of zero, and the end edge is judged from the height of the first child.
 */
package com.valleren.core.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valleren.core.widget.view.MyScrollView;

/**
 * 下拉刷新、上拉加载的ScrollView，可监听滚动位置
 */
public class PullToRefreshScrollView2 extends PullToRefreshBase<MyScrollView> {

	private OnScrollViewListener onScrollViewListener;

	public PullToRefreshScrollView2(Context context) {
		super(context);
	}

	public PullToRefreshScrollView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected MyScrollView createRefreshableView(Context context, AttributeSet attrs) {
		MyScrollView scrollView = new MyScrollView(context, attrs) {
			@Override
			protected void onScrollChanged(int x, int y, int oldx, int oldy) {
				super.onScrollChanged(x, y, oldx, oldy);
				if (onScrollViewListener != null) {
					onScrollViewListener.onScrollChanged(x, y, oldx, oldy);
				}
			}
		};
		// Clears the id taken from the layout attributes so that it stays on this layout only.
		scrollView.setId(View.NO_ID);
		scrollView.setVisibility(View.VISIBLE);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		MyScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		// With no child there is nothing to scroll, so pulling up is allowed.
		if (child == null) {
			return true;
		}
		// Reaches the end once the scroll offset covers the child height minus the view height
		// plus both paddings: a 2000 px child in an 800 px view with 20 px top and bottom padding
		// is at its end from 1240.
		return scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight()
				+ scrollView.getPaddingTop() + scrollView.getPaddingBottom();
	}

	public MyScrollView getScr() {
		return getRefreshableView();
	}

	public void setOnScrollViewListener(OnScrollViewListener onScrollViewListener) {
		this.onScrollViewListener = onScrollViewListener;
	}

	public interface OnScrollViewListener {
		void onScrollChanged(int x, int y, int oldx, int oldy);
	}
}
