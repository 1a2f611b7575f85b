package com.valleren.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 不滚动的GridView：高度撑开到显示全部条目，可放在ScrollView中
 */
public class NoScrollGridView extends GridView {

	/**
	 * Off by default: move events are swallowed so the grid never scrolls itself. On, they reach
	 * the grid and its touch listener, e.g. to detect a fling.
	 */
	private boolean dispatchActionMove = false;

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDispatchActionMove(boolean dispatchActionMove) {
		this.dispatchActionMove = dispatchActionMove;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!dispatchActionMove && ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
