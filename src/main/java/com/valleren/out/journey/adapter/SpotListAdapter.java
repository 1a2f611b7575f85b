/*
 * Binds Spot items into item_spot_list rows for the AbsViewHolderAdapter base. The base calls
 * getLayoutId for the row layout and convert to fill each row with the first picture, a bracketed
 * title, the price and the address.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.out.journey.R;
import com.valleren.out.journey.model.Spot;
import com.valleren.out.journey.util.HttpImgUrlUtil;
import com.valleren.util.GlideImgManager;

public class SpotListAdapter extends AbsViewHolderAdapter<Spot> {

    public SpotListAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_spot_list;
    }

    @Override
    public void convert(BaseViewHodler holder, final Spot itemData) {
        ImageView img = (ImageView) holder.getView(R.id.img);
        TextView priceTv = (TextView) holder.getView(R.id.priceTv);
        TextView titleTv = (TextView) holder.getView(R.id.titleTv);
        TextView contentTV = (TextView) holder.getView(R.id.contentTV);

        String picUrl = itemData.getPicUrl();
        // picUrl may hold several URLs joined by commas, and only the first is shown; for example
        // "a.jpg,b.jpg" becomes "a.jpg".
        if (picUrl.contains(",")) {
            picUrl = picUrl.split(",")[0];
        }
        // The URL is passed through formatUrlHasHttp before Glide loads it, and the same loading
        // drawable serves as both placeholder and error image.
        GlideImgManager.getInstance().showImg(context, img, HttpImgUrlUtil.formatUrlHasHttp(picUrl), R.drawable.icon_loding_big, R.drawable.icon_loding_big);
        titleTv.setText("<" + itemData.getTitle() + ">");
        // Concatenating with an empty string turns the price into a String, whatever its type,
        // before it reaches setText.
        priceTv.setText("" + itemData.getPrice());
        contentTV.setText(itemData.getAddress());

        priceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
