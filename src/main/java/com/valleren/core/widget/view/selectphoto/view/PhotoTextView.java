/*
 * A TextView subclass with no behaviour of its own: its constructors only forward to TextView's,
 * so it can be created in code or inflated from layout XML.
 */
package com.valleren.core.widget.view.selectphoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 图片浏览时显示页码的文字
 */
public class PhotoTextView extends TextView {

	public PhotoTextView(Context context) {
		super(context);
	}

	public PhotoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
