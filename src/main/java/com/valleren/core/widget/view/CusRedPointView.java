/*
 * Shows a count on a styled TextView, switching background and minimum width by the number of
 * digits and hiding itself when the count is not positive.
 */
package com.valleren.core.widget.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.valleren.R;
import com.valleren.util.PixelUtil;

/** 显示数字的提示红点 */
public class CusRedPointView extends TextView {

	private static final int HEIGHT_DP = 25; // 红点控件高度

	/** 当为裸的圆形点时，该控件的最小宽度 */
	private static final int MIN_WIDTH_DP_FOR_CIRCLE_POINT = 25;
	/** 当为圆角矩形点时，该控件的最小宽度 */
	private static final int MIN_WIDTH_DP_FOR_OVAL_POINT = 32;

	private Context context;

	private int currentCount = 0;

	public CusRedPointView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public CusRedPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CusRedPointView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Fixed 25 dp height with bold 12 sp centered text; the minimum width starts at the circle
	 * size.
	 */
	private void init(Context context) {
		this.context = context;
		setHeight(PixelUtil.dp2px(context, HEIGHT_DP));
		setMinWidth(PixelUtil.dp2px(context, MIN_WIDTH_DP_FOR_CIRCLE_POINT));
		setGravity(Gravity.CENTER);
		setTextColor(context.getResources().getColor(R.color.blackzi));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
		setTypeface(Typeface.DEFAULT_BOLD);
	}

	/**
	 * 设置红点上的数字
	 * 
	 * @param count
	 */
	public void setCurrentCount(int count) {
		// Made visible first, so a view hidden by an earlier zero count reappears for any positive
		// count.
		setVisibility(View.VISIBLE);
		currentCount = count;
		String text = currentCount + "";
		// Counts of 0 or less hide the view. 1 to 9 use the round background, and 10 to 99 use the
		// oval with a wider minimum, so 42 shows 42 on the oval. From 100 up the oval stays and
		// the digits are replaced by fixed text.
		if (currentCount <= 0) {
			setVisibility(View.GONE);
		} else if (currentCount < 10) {
			setBackgroundResource(R.drawable.p_count);
			setMinWidth(PixelUtil.dp2px(context,
					MIN_WIDTH_DP_FOR_CIRCLE_POINT));
		} else if (currentCount < 100) {
			setBackgroundResource(R.drawable.p_count_oval);
			setMinWidth(PixelUtil.dp2px(context, MIN_WIDTH_DP_FOR_OVAL_POINT));
		} else {
			setBackgroundResource(R.drawable.p_count_oval);
			setMinWidth(PixelUtil.dp2px(context, MIN_WIDTH_DP_FOR_OVAL_POINT));
			text = "···";
		}

		setText(text);
	}

}
