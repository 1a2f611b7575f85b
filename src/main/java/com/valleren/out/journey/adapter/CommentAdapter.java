/*
 * Binds each review row: date, reviewer name, score as text and as stars, content, avatar, and up
 * to four thumbnails taken from a comma-separated URL string. Thumbnails are rebuilt on each bind:
 * the row's image container is cleared and getImagView adds one sized ImageView per URL.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.valleren.core.log.LoggerUtil;
import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.core.widget.view.image.CircleImg;
import com.valleren.out.journey.R;
import com.valleren.out.journey.model.Comment;
import com.valleren.out.journey.util.HttpImgUrlUtil;
import com.valleren.util.DateUtil;
import com.valleren.util.GlideImgManager;
import com.valleren.util.PixelUtil;

public class CommentAdapter extends AbsViewHolderAdapter<Comment> {

    public CommentAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_comment;
    }

    @Override
    public void convert(BaseViewHodler holder, Comment itemData) {
        CircleImg img = holder.getView(R.id.circleImg);
        // Creation time is formatted with the pattern yyyy-MM-dd, and the score is shown both as
        // text and as the star rating.
        holder.setText(R.id.tv_time, DateUtil.dateFormat(itemData.getCreateTime(), "yyyy-MM-dd"));
        holder.setText(R.id.tv_title, itemData.getMemberName());
        holder.setText(R.id.tv_score, itemData.getScore() + "");
        holder.setText(R.id.tv_desc, itemData.getContent());

        LinearLayout imgLyout = holder.getView(R.id.grid_view);

        RatingBar star = holder.getView(R.id.ratingbar);
        star.setRating((float) itemData.getScore());

        // The useful button only passes a fixed message to LoggerUtil.show.
        holder.getView(R.id.ll_usefull).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoggerUtil.show(context, "有用");
            }
        });

        // The avatar URL is normalized by HttpImgUrlUtil before loading, and default_logo is
        // passed for both drawable arguments.
        GlideImgManager.getInstance().showImg(context, img, HttpImgUrlUtil.formatUrlHasHttp(itemData.getMemberLogo()), R.drawable.default_logo, R.drawable.default_logo);

        // Rows are recycled, so thumbnails from the previous comment must be removed before new
        // ones are added.
        imgLyout.removeAllViews();
        String imgUrl = itemData.getCommentImgThum();
        if (TextUtils.isEmpty(imgUrl)) {
            imgLyout.setVisibility(View.GONE);
        } else {
            // recycled rows may have been hidden by an earlier comment without images
            imgLyout.setVisibility(View.VISIBLE);
            // URLs are split on commas and capped at four; e.g. a,b,c,d,e adds four images. A
            // string made only of commas splits into an empty array, so the whole string is used
            // as one URL.
            if (imgUrl.contains(",")) {
                String urls[] = imgUrl.split(",");
                if (urls.length > 0) {
                    if (urls.length > 4) {
                        for (int i = 0; i < 4; i++) {
                            imgLyout.addView(getImagView(i, urls[i]));
                        }
                    } else {
                        for (int i = 0; i < urls.length; i++) {
                            imgLyout.addView(getImagView(i, urls[i]));
                        }
                    }

                } else {
                    imgLyout.addView(getImagView(0, imgUrl));
                }

            } else {
                imgLyout.addView(getImagView(0, imgUrl));
            }

        }

    }

    private ImageView getImagView(int index, String url) {
        ImageView imageView = new ImageView(context);
        // The square side is a quarter of the screen width minus 200dp; e.g. a 1080px screen with
        // 200dp as 600px gives 120px.
        int w = (PixelUtil.getScreenWidth(context) - PixelUtil.dp2px(context, 200)) / 4;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The first three images get a 10dp right margin as a gap, and the fourth gets none; the
        // caller never passes an index above 3.
        if (index == 0) {
            lp.setMargins(0, 0, PixelUtil.dp2px(context, 10), 0);
        } else if (index == 1) {
            lp.setMargins(0, 0, PixelUtil.dp2px(context, 10), 0);
        } else if (index == 2) {
            lp.setMargins(0, 0, PixelUtil.dp2px(context, 10), 0);
        } else if (index == 3) {
            lp.setMargins(0, 0, 0, 0);
        }
        imageView.setLayoutParams(lp);
        // icon_loding_big is passed for both drawable arguments, as default_logo is for the
        // avatar.
        GlideImgManager.getInstance().showImg(context, imageView, HttpImgUrlUtil.formatUrlHasHttp(url), R.drawable.icon_loding_big, R.drawable.icon_loding_big);
        return imageView;
    }
}
