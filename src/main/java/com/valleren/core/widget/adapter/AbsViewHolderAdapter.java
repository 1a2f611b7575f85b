/*
 * Adapter base that builds each row from a layout id through BaseViewHodler. generateView gets a
 * holder for the parent, and fillValues gets one for the given convert view and passes it with the
 * item at that position to convert. Every row reports R.id.swipe_layout as its swipe layout. The
 * Filterable hook ignores the constraint and republishes the current data. Helpers test whether a
 * touch lies inside a view and toggle touch blocking on a TouchBlockableRelativeLayout.
 */
package com.valleren.core.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.valleren.R;
import com.valleren.core.widget.view.TouchBlockableRelativeLayout;

import java.util.ArrayList;

/**
 * 重写异类item的转换对象和布局layout的方法
 */
public abstract class AbsViewHolderAdapter<ItemDataType> extends
        AbsBaseAdapter<ItemDataType> implements Filterable {

    /**
     * Last position passed to generateView or fillValues, so it tracks the row bound most recently
     * rather than any fixed row.
     */
    public int position;

    public AbsViewHolderAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        this.position = position;
        BaseViewHodler viewHolder = BaseViewHodler
                .get(null, parent, getLayoutId(), position);
        return viewHolder.getConvertView();
    }

    @Override
    public void fillValues(int position, View convertView) {
        ItemDataType itemData = getItem(position);
        this.position = position;
        BaseViewHodler viewHolder = BaseViewHodler.get(convertView, null,
                getLayoutId(), position);
        convert(viewHolder, itemData);
    }

    public abstract void convert(BaseViewHodler helper, ItemDataType item);

    public abstract int getLayoutId();

    // 重写getFilter,返回自定义的Filter
    @Override
    public Filter getFilter() {
        // 搜索结果回调
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<ItemDataType> data = new ArrayList<ItemDataType>();
                // The constraint is never read: results hold the whole current data set, and count
                // is 0 when getData returns null.
                results.values = getData();
                results.count = getData() == null ? 0 : getData().size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                ArrayList<ItemDataType> myData = (ArrayList<ItemDataType>) results.values;
                // Null values become an empty list, so setData never receives null.
                if (myData == null) {
                    myData = new ArrayList<ItemDataType>();
                }
                setData(myData);

                // 更新listView
                if (myData != null && myData.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }

            }
        };
        return filter;
    }

    protected boolean isMotionEventInBounds(MotionEvent e, View v) {
        // Event coordinates are relative to the view that received the event, while v's edges are
        // in its parent's frame, so both must share a frame. Edges count as inside: with left 10,
        // right 50 and x 50 the x test passes.
        int touchX = (int) e.getX();
        int touchY = (int) e.getY();
        return touchX >= v.getLeft() && touchX <= v.getRight()
                && touchY >= v.getTop() && touchY <= v.getBottom();
    }

    /**
     * 在调用item的listener时候屏蔽整个RelativeLayout的touch事件
     *
     * @param tbRv
     */
    protected void freezeTouch(TouchBlockableRelativeLayout tbRv) {
        // Null is ignored, so callers may pass a view that the row lacks.
        if (tbRv != null) {
            tbRv.enableBlock(true);
        }
    }

    protected void defreezeTouch(TouchBlockableRelativeLayout tbRv) {
        if (tbRv != null) {
            tbRv.enableBlock(false);
        }
    }

    public int getPosition() {
        return position;
    }
}
