package com.valleren.out.journey.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.valleren.core.widget.view.selectphoto.view.ScrollViewPager;

/**
 * 图片浏览用的ViewPager: core's ScrollViewPager already drops the touch that a zoomable picture can
 * make ViewPager throw on (pointer index out of range), so the gallery uses it under this name.
 */
public class CusTouchViewPager extends ScrollViewPager {

    public CusTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
