/*
 * Holds a list of strings for rows that use the item_photo layout; the constructor passes the
 * given list to setData, so the adapter has its data as soon as it is built.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.out.journey.R;

import java.util.ArrayList;

public class PicAdapter extends AbsViewHolderAdapter<String> {
	public PicAdapter(@NonNull Context context,ArrayList<String> list) {
		super(context);
		setData(list);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_photo;
	}

	@Override
	public void convert(BaseViewHodler holder, final String itemData) {
	}
}
