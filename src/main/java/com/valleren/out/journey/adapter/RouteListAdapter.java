package com.valleren.out.journey.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.model.Tour;

/**
 * Route rows of the hot-route list: the search row (departure city, trip kind, dates, price).
 * The list sets no item listener, so a row opens its route's detail itself.
 */
public class RouteListAdapter extends SearchLineAdapter {

    public RouteListAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public void convert(BaseViewHodler holder, final Tour itemData) {
        super.convert(holder, itemData);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.gotoRouteDetailActivity(context, itemData.getId());
            }
        });
    }
}
