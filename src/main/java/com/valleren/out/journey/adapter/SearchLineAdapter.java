/*
 * Binds one Tour to a search-result row. It shows the origin label, cover image, a trip-kind label
 * from the way code, title, traffic text, schedule, a satisfaction line and the price. The cover
 * URL is built with ImageUrlUtil.formatPic against Constants.DOMAIN_PIC.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.core.config.Constants;
import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.out.journey.R;
import com.valleren.out.journey.model.Tour;
import com.valleren.util.GlideImgManager;
import com.valleren.util.ImageUrlUtil;

public class SearchLineAdapter extends AbsViewHolderAdapter<Tour> {

    public SearchLineAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_search_route_item;
    }

    @Override
    public void convert(BaseViewHodler holder, Tour itemData) {
        TextView tv_icon_top = (TextView) holder.getView(R.id.tv_icon_top);
        ImageView iv_icon = (ImageView) holder.getView(R.id.iv_icon);
        TextView tv_icon_bottom = (TextView) holder.getView(R.id.tv_icon_bottom);
        TextView tv_title = (TextView) holder.getView(R.id.tv_title);
        TextView tv_tag = (TextView) holder.getView(R.id.tv_tag);
        TextView tv_date = (TextView) holder.getView(R.id.tv_date);
        TextView tv_satisficing = (TextView) holder.getView(R.id.tv_satisficing);
        TextView tv_price = (TextView) holder.getView(R.id.tv_price);

        tv_icon_top.setText(itemData.getOrigin() + "出发");
        GlideImgManager.getInstance().showImg(context, iv_icon, ImageUrlUtil.formatPic(itemData.getCover(), Constants.DOMAIN_PIC));
        // Ways 1 to 4 map to four trip kinds. Other values clear the bottom label.
        switch (itemData.getWay()) {
            case 1:
                tv_icon_bottom.setText("参团游");
                break;
            case 2:
                tv_icon_bottom.setText("自由行");
                break;
            case 3:
                tv_icon_bottom.setText("团队游");
                break;
            case 4:
                tv_icon_bottom.setText("自驾游");
                break;
            default:
                tv_icon_bottom.setText("");
                break;
        }
        tv_title.setText(itemData.getTitle());
        tv_tag.setText(itemData.getTraffic());
        // The schedule is shown as given, after the 团期: prefix.
        tv_date.setText("团期:" + itemData.getSchedule());
        // The score is read as a fraction: 0.956 times 100 is 95.6, and the int cast truncates
        // that to 95. The 1万人出游 part is fixed text.
        tv_satisficing.setText("1万人出游 " + (int) (itemData.getScore() * 100) + "%满意");
        // Appending "" hands setText a String, so a numeric price is shown as text rather than
        // looked up as a resource id.
        tv_price.setText(itemData.getPrice() + "");
    }
}
