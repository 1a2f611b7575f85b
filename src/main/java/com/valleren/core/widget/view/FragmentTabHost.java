/*
 * Thin subclass of the support-library FragmentTabHost that only passes both constructors through.
 */
package com.valleren.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 底部tab的FragmentTabHost
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
