/*
 * Inflates a row layout once, stores the holder as the row's tag and caches child views by id in a
 * SparseArray, so each findViewById runs once per row. get builds a new holder for a null
 * convertView or takes the holder from the view's tag and updates its position. getView and
 * setText then read from the cache.
 */
package com.valleren.core.widget.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用ViewHolder：保存在convertView的tag中，缓存查找过的子view
 */
public class BaseViewHodler {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    private int mPosition;

    private BaseViewHodler(ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        // With attachToRoot false, parent only supplies layout params; the row is not added to it,
        // and the adapter returns the row itself.
        mConvertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * convertView 为空时用 parent 加载 layoutId，否则复用其tag中的holder并更新位置
     */
    public static BaseViewHodler get(View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new BaseViewHodler(parent, layoutId, position);
        }
        BaseViewHodler holder = (BaseViewHodler) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            // An id that is not found stores null, so the next call for that id searches again.
            mViews.put(id, view);
        }
        return (V) view;
    }

    public BaseViewHodler setText(int id, String text) {
        TextView tv = getView(id);
        tv.setText(text);
        return this;
    }

    public int getPosition() {
        return mPosition;
    }
}
