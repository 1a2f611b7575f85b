/*
 * Renders an itinerary with one day per row: the day number, a "第N天 | theme" header, the trip
 * text, a column of images from a comma-separated list, the three meals and the hotel. Image taps
 * open the gallery over the list given by setImgList, which is read at tap time rather than when
 * rows are bound.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.out.journey.R;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.model.XCDetail;
import com.valleren.out.journey.util.HttpImgUrlUtil;
import com.valleren.util.GlideImgManager;
import com.valleren.util.PixelUtil;

import java.util.ArrayList;

public class XCDetailAdapter extends AbsViewHolderAdapter<XCDetail> {
    private Context context;
    private ArrayList<String> imgList;

    public XCDetailAdapter(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_xc_detail;
    }

    /**
     * The list is passed whole to the gallery on any image tap, which opens at the tapped image.
     */
    public void setImgList(ArrayList<String> imgList) {
        this.imgList = imgList;
    }

    @Override
    public void convert(BaseViewHodler holder, XCDetail data) {
        TextView tv_num = (TextView) holder.getView(R.id.tv_num);
        TextView tv_day = (TextView) holder.getView(R.id.tv_day);
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        LinearLayout ll_img = (LinearLayout) holder.getView(R.id.ll_img);
        TextView tv_eat = (TextView) holder.getView(R.id.tv_eat);
        TextView tv_notice = (TextView) holder.getView(R.id.tv_notice);
        tv_num.setText(data.getDays() + "");
        tv_day.setText("第" + data.getDays() + "天" + " | " + data.getTheme());
        tv_content.setText(data.getTrip());

        // Rows are recycled, so the image views added for an earlier day are cleared before this
        // day's are added.
        ll_img.removeAllViews();
        if (!TextUtils.isEmpty(data.getImg())) {
            // For example, "a.jpg,b.jpg" yields two ImageViews in order. Each is screen width wide
            // and half that tall, with 5-pixel top and bottom margins, and FIT_XY stretches the
            // image to fill that box.
            for (int i = 0; i < data.getImg().split(",").length; i++) {
                final String img = data.getImg().split(",")[i];
                ImageView iv = new ImageView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(PixelUtil.getScreenWidth(context), PixelUtil.getScreenWidth(context) / 2);
                lp.setMargins(0, 5, 0, 5);
                iv.setLayoutParams(lp);
                GlideImgManager.getInstance().showImg(context, iv,
                        HttpImgUrlUtil.formatUrlHasHttp(img), R.drawable.icon_loding_big, R.drawable.icon_loding_big);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                ll_img.addView(iv);

                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gallery opens at imgList.indexOf(img), which compares the raw string
                        // from getImg, not the http-formatted URL used for display; a string
                        // absent from imgList gives -1.
                        IntentHelper.gotoTouchGalleryActivity(context, "", imgList, imgList.indexOf(img));
                    }
                });
            }
        }

        // Breakfast, lunch and dinner are joined into one labelled line in that order.
        tv_eat.setText("早餐: " + data.getBreakfast() + " 午餐: " + data.getLunch() + " 晚餐: " + data.getSupper());
        tv_notice.setText(data.getHotel());
    }
}
