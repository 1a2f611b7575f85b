/*
 * Base for fragments built around an adapter view. setUpView finds that view by id, asks the
 * subclass for an adapter, lets it configure the view, and then binds the two. Static helpers
 * either replace an adapter's contents or append to them.
 */
package com.valleren.core.widget.fragment;

import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.util.LoggerUtil;

import java.util.List;

public abstract class AbsBaseListFragment<A extends AbsViewHolderAdapter, T extends ViewGroup> extends AbsBaseFragment {


    //需要子类实现的方法，设置Adapter控件的id
    protected abstract int getAdapterViewId();

    //需要子类实现的方法，获取adapter对象
    protected abstract A initAdapter(T adapterView);

    //需要子类实现的方法，将adapter绑定到对应的控件上
    protected abstract void setAdapterToView(T adapterView, A adapter);


    private A adapter;
    private T adapterView;

    @Override
    protected void setUpView(View view) {
        //先根据id去获取adapterview
        adapterView = setUpAdapterView(view);
        // initAdapter is called even when adapterView is null, so implementations must accept
        // null.
        adapter = initAdapter(adapterView);
        // Without the view, configuration and binding are skipped, but the adapter is still kept.
        if (adapterView == null) {
            LoggerUtil.e("AbsBaseListFragment", "adapterView Null");
            return;
        }
        configAdapterView(adapterView);
        if (adapter != null) {
            setAdapterToView(adapterView, adapter);
        } else {
            LoggerUtil.e("AbsBaseListFragment", "adapter Null");
        }
    }

    protected T setUpAdapterView(View view) {
        // Unchecked cast to T.
        return (T) view.findViewById(getAdapterViewId());
    }

    protected void configAdapterView(T adapterView) {
    }

    protected T getAdapterView() {
        return adapterView;
    }

    public A getAdapter() {
        return adapter;
    }

    public static <T> void setListToArrayAdapter(List<T> objList, AbsViewHolderAdapter<T> arrayAdapter) {
        if (arrayAdapter != null) {
            // Clears the data, then appends: an adapter holding 5 items given a list of 3 ends
            // with those 3.
            arrayAdapter.getData().clear();
            appendListToArrayAdapter(objList, arrayAdapter);
        }
    }

    public static void setListToArrayAdapter(Cursor cursor, CursorAdapter arrayAdapter) {
        if (arrayAdapter != null) {
            // swapCursor returns the old cursor without closing it; the return value is not used
            // here.
            arrayAdapter.swapCursor(cursor);
        }
    }

    public static <T> void appendListToArrayAdapter(List<T> objList, AbsViewHolderAdapter<T> arrayAdapter) {
        // Unlike setListToArrayAdapter, this does no null check on the adapter.
        arrayAdapter.addAllData(objList);
    }

}
