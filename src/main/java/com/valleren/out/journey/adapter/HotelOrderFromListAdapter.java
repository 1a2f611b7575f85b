/*
 * Shows each HotelCheckUserInfo as one row of the item_list_order_from layout, with its contacts
 * name in nameTv. The base adapter calls getLayoutId to inflate a row and convert to bind each
 * holder to its item.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.out.journey.R;
import com.valleren.out.journey.model.HotelCheckUserInfo;

public class HotelOrderFromListAdapter extends AbsViewHolderAdapter<HotelCheckUserInfo> {
	public HotelOrderFromListAdapter(@NonNull Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_list_order_from;
	}

	@Override
	public void convert(BaseViewHodler holder, final HotelCheckUserInfo itemData) {
		TextView nameTv = (TextView) holder.getView(R.id.nameTv);
		nameTv.setText(itemData.getContactsName());
	}

}
