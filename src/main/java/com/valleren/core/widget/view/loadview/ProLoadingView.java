/*
 * ProgressBar subclass used as the loading spinner. Its three constructors pass straight through
 * and add no behaviour.
 */
package com.valleren.core.widget.view.loadview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 加载中转圈的控件
 */
public class ProLoadingView extends ProgressBar {

    public ProLoadingView(Context context) {
        super(context);
    }

    public ProLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
