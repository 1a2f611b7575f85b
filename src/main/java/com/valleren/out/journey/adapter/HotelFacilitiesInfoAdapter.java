/*
 * Binds hotel facility grid cells by showing each facility's name in the cell's text view.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.out.journey.R;
import com.valleren.out.journey.model.HotelFacilities;

public class HotelFacilitiesInfoAdapter extends AbsViewHolderAdapter<HotelFacilities> {
    public HotelFacilitiesInfoAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_grid_hotel_facilities_info;
    }

    @Override
    public void convert(BaseViewHodler holder, HotelFacilities itemData) {
        TextView contentTv=(TextView)holder.getView(R.id.contentTv);
        contentTv.setText(itemData.getName());
    }
}
