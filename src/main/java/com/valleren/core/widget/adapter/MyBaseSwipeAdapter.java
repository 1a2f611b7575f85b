/*
 * Swipe adapter base that installs MySwipeItemAdapterMangerImpl as the item manager, so errors
 * raised while setting up swipe items are ignored.
 */
package com.valleren.core.widget.adapter;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;

public abstract class MyBaseSwipeAdapter extends BaseSwipeAdapter {
    public MyBaseSwipeAdapter()
    {
        mItemManger = new MySwipeItemAdapterMangerImpl(this);
    }


}
