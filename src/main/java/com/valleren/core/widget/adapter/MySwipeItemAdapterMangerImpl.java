/*
 * Swipe item manager that runs the library's item initialization and convert-view updates but
 * discards any exception they throw. The row is left in whatever state the superclass reached, and
 * the list is not brought down.
 */
package com.valleren.core.widget.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl;

public class MySwipeItemAdapterMangerImpl extends SwipeItemAdapterMangerImpl {

    public MySwipeItemAdapterMangerImpl(BaseAdapter adapter) {
        super(adapter);
    }

    @Override
    public void initialize(View target, int position) {

// 忽略父类初始化时抛出的异常
        try {
            super.initialize(target, position);
        } catch (Exception e) {
        }

    }

    @Override
    public void updateConvertView(View target, int position) {
// 忽略父类更新视图时抛出的异常
        try {
            super.updateConvertView(target, position);
        } catch (Exception e) {
        }
    }
}
