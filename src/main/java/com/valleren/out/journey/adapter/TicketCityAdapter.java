/*
 * Shows a list of city name strings, one item_ticket_city row per string, through
 * BaseQuickAdapter, which takes the layout id and the data list in its constructor and calls
 * convert for each row it binds.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valleren.out.journey.R;

import java.util.List;

public class TicketCityAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context mContext;

    public TicketCityAdapter(@NonNull Context context, @Nullable List<String> data) {
        super(R.layout.item_ticket_city, data);
        this.mContext = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tv_text = helper.getView(R.id.tv_text);
        tv_text.setText(item);
    }
}
