/*
 * Adapter base that keeps its items in one ArrayList and answers count, item and id from it, using
 * the position as the id. setData swaps the list without notifying the view, while addAllData
 * appends and then notifies.
 */
package com.valleren.core.widget.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，持有数据列表；setData 保存传入列表的引用，null 表示空列表
 */
public abstract class AbsBaseAdapter<T> extends MyBaseSwipeAdapter {

    protected Context context;

    private ArrayList<T> data = new ArrayList<T>();

    public AbsBaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * 当前使用的数据列表（非拷贝）
     */
    public ArrayList<T> getData() {
        return data;
    }

    public void setData(List<T> list) {
        if (list == null) {
            data = new ArrayList<T>();
        } else if (list instanceof ArrayList) {
            data = (ArrayList<T>) list;
        } else {
            // Other List types are copied, so only an ArrayList argument stays shared with the
            // caller; later changes to a copied list do not reach the adapter.
            data = new ArrayList<T>(list);
        }
    }

    public void addAllData(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        // Notifies even when list is null and nothing was added.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
