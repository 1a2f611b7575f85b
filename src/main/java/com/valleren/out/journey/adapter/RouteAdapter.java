/*
 * Binds one Tour to an item_list_tour row. It loads the cover through GlideImgManager, fills in
 * price, bracketed title and name, and picks the route-type and type labels from the tour's way
 * and type codes. The value passed to setTag decides whether the route-type block is made visible.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.out.journey.R;
import com.valleren.out.journey.model.Tour;
import com.valleren.out.journey.util.HttpImgUrlUtil;
import com.valleren.util.GlideImgManager;

public class RouteAdapter extends AbsViewHolderAdapter<Tour> {
    /**
     * 接受的tag的值
     */
    private int tag = 0;

    public RouteAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * 设置TAG
     *
     * @param tag
     */
    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_list_tour;
    }

    @Override
    public void convert(BaseViewHodler holder, Tour itemData) {
        ImageView img = (ImageView) holder.getView(R.id.img);
        TextView priceTv = (TextView) holder.getView(R.id.priceTv);
        TextView titleTv = (TextView) holder.getView(R.id.titleTv);
        TextView typeTv = (TextView) holder.getView(R.id.typeTv);
        TextView contentTV = (TextView) holder.getView(R.id.contentTv);
        LinearLayout ll_route_type = (LinearLayout) holder.getView(R.id.ll_route_type);
        TextView tv_route_type = (TextView) holder.getView(R.id.tv_route_type);

        // 加载图片
        GlideImgManager.getInstance().showImg(context, img, HttpImgUrlUtil.formatUrlHasHttp(itemData.getCover()), R.drawable.icon_loding_big, R.drawable.icon_loding_big);
        // Appending "" turns the price into a String, so setText shows it as text rather than
        // treating an int as a string resource id.
        priceTv.setText(itemData.getPrice() + "");
        titleTv.setText("<" + itemData.getTitle() + ">");
        contentTV.setText(itemData.getName());
        // Way 1 writes the route-type text, built as "参团游 | <origin>出发"; any other way clears it.
        if (itemData.getWay() == 1) {
            tv_route_type.setText("参团游" + " | " + itemData.getOrigin() + "出发");
        } else {
            tv_route_type.setText("");
        }
        // Codes 2, 3 and 4 each get their own label. Any other code falls back to the label used
        // for 2, so type 0 or 5 shows the same text as type 2.
        if (itemData.getType() == 2) {
            typeTv.setText("周边旅游");
        } else if (itemData.getType() == 3) {
            typeTv.setText("国内旅游");
        } else if (itemData.getType() == 4) {
            typeTv.setText("境外旅游");
        } else {
            typeTv.setText("周边旅游");
        }
        if (tag == 1) {
            ll_route_type.setVisibility(View.VISIBLE);
        }
    }
}
