/*
 * Binds one RouteComment to a route_comment_item row. It shows the avatar, the creation date as
 * yyyy/MM/dd, the member name, the score as text and on the RatingBar, and the content. A
 * comma-separated image path string is expanded into a strip of ImageViews sized three across. The
 * helpful block is set invisible and given a toast listener.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.core.widget.view.image.CircleImg;
import com.valleren.out.journey.R;
import com.valleren.out.journey.model.RouteComment;
import com.valleren.out.journey.util.HttpImgUrlUtil;
import com.valleren.util.DateUtil;
import com.valleren.util.GlideImgManager;
import com.valleren.util.PixelUtil;
import com.valleren.util.T;

public class RouteCommentListAdapter extends AbsViewHolderAdapter<RouteComment> {

    public RouteCommentListAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.route_comment_item;
    }

    @Override
    public void convert(BaseViewHodler holder, RouteComment data) {
        CircleImg circleImg = (CircleImg) holder.getView(R.id.circleImg);
        TextView tv_date = (TextView) holder.getView(R.id.tv_date);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_grade = (TextView) holder.getView(R.id.tv_grade);
        RatingBar ratingBar = (RatingBar) holder.getView(R.id.ratingBar);
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        LinearLayout ll_image = (LinearLayout) holder.getView(R.id.ll_image);
        LinearLayout ll_useful = (LinearLayout) holder.getView(R.id.ll_useful);

        ImageView view = (ImageView) holder.getView(R.id.iv_useful);

        GlideImgManager.getInstance().showImg(context, circleImg, HttpImgUrlUtil.formatUrlHasHttp(data.getMemberPhoto()), R.drawable.default_logo, R.drawable.default_logo);

        tv_date.setText(DateUtil.dateFormat(data.getCreatetime(), "yyyy/MM/dd"));
        tv_name.setText(data.getMemberName());
        tv_grade.setText(data.getScore() + "");
        // The score is turned into text and parsed back as a float, so a score of 4 sets the bar
        // to 4.0.
        ratingBar.setRating(Float.parseFloat(data.getScore() + ""));
        tv_content.setText(data.getContent());

        // Because the tag is set to the same string just before the check, the strip is filled
        // exactly when the path string is non-empty.
        ll_image.setTag(data.getImgPath());
        if (!TextUtils.isEmpty(data.getImgPath()) && ll_image.getTag() != null && ll_image.getTag().equals(data.getImgPath())) {
            // The row may be a recycled one that still holds image views from an earlier comment,
            // so they are cleared before new ones are added.
            ll_image.removeAllViews();
            ll_image.setVisibility(View.VISIBLE);
            // A new row isn't laid out yet, so the strip's width is the screen's less the row's
            // paddings, avatar and margin (70dp).
            int w = PixelUtil.getScreenWidth(context) - PixelUtil.dp2px(context, 70);
            // One ImageView is added per comma-separated path, so "a,b" yields two images. The
            // string is split again on each pass and for each URL.
            for (int i = 0; i < data.getImgPath().split(",").length; i++) {
                ImageView iv = new ImageView(context);
                // Width is a third of w after removing 30 px for the 5 px left and right margins
                // of three images, and height is a third of w. Example: if the screen is 1080 px
                // and the 70dp offset comes to 210 px, w is 870, giving images 280 px wide and 290
                // px high.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((w - 30) / 3, w / 3);
                lp.setMargins(5, 0, 5, 0);
                iv.setLayoutParams(lp);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                GlideImgManager.getInstance().showImg(context, iv, HttpImgUrlUtil.formatUrlHasHttp(data.getImgPath().split(",")[i]));
                ll_image.addView(iv);
            }
        } else {
            ll_image.setVisibility(View.GONE);
        }

        //隐藏掉
        ll_useful.setVisibility(View.INVISIBLE);
        ll_useful.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T.shortT(context, "有用");
            }
        });
    }
}
