/*
 * A ViewPager whose touch handlers catch IllegalArgumentException from the base class and report
 * the event as neither intercepted nor consumed, so paging keeps working around multi-touch
 * gestures on the pages.
 */
package com.valleren.core.widget.view.selectphoto.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放缩放图片的ViewPager：图片的双指手势可能让ViewPager拿到无效的手指序号，此时忽略该事件
 */
public class ScrollViewPager extends ViewPager {

	public ScrollViewPager(Context context) {
		super(context);
	}

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Not intercepting leaves the event to the child page.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// The event is reported as unhandled.
			return false;
		}
	}
}
