// Stand-in for AndroidSwipeLayout's BaseSwipeAdapter (com.daimajia.swipe.adapters): a BaseAdapter
// whose rows hold a SwipeLayout, handed to an item manager when a row is made or reused.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    protected SwipeItemAdapterMangerImpl mItemManger = new SwipeItemAdapterMangerImpl(this);

    /** id of the SwipeLayout in the row of this position */
    public abstract int getSwipeLayoutResourceId(int position);

    /** makes a new row view */
    public abstract View generateView(int position, ViewGroup parent);

    /** binds the data of position to a row view */
    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = generateView(position, parent);
            mItemManger.initialize(view, position);
        } else {
            mItemManger.updateConvertView(view, position);
        }
        fillValues(position, view);
        return view;
    }

    public void closeAllItems() {
        mItemManger.closeAllItems();
    }
}
