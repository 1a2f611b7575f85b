/*
 * Binds hotel review rows: the reviewer's avatar, name, time, score, rating stars and text, plus
 * up to four thumbnails. The thumbnails come from the comma-separated commentThumb, and each one
 * is built by getImagView with a fixed size and spacing.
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
import com.valleren.out.journey.model.HotelGrade;
import com.valleren.out.journey.util.HttpImgUrlUtil;
import com.valleren.util.GlideImgManager;
import com.valleren.util.PixelUtil;

public class HotelGradeAdapter extends  AbsViewHolderAdapter<HotelGrade> {
    public HotelGradeAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_list_hotel_grade;
    }

    @Override
    public void convert(BaseViewHodler holder, HotelGrade itemData) {
          CircleImg img=(CircleImg)holder.getView(R.id.img);
          TextView timeTv=(TextView)holder.getView(R.id.timeTv);
          TextView titleTv=(TextView)holder.getView(R.id.titleTv);
          TextView scoreTv=(TextView)holder.getView(R.id.scoreTv);
          TextView contentTv=(TextView)holder.getView(R.id.contentTv);
          RatingBar ratingBar=(RatingBar)holder.getView(R.id.ratingBar);
          LinearLayout imgLyout=(LinearLayout)holder.getView(R.id.imgLyout);
          // The avatar falls back to the default logo both while loading and on error.
          GlideImgManager.getInstance().showImg(context,img, HttpImgUrlUtil.formatUrlHasHttp(itemData.getMemberLogo()), R.drawable.default_logo,R.drawable.default_logo);
          timeTv.setText(itemData.getCommentTime());
          titleTv.setText(itemData.getMemberName());
          scoreTv.setText(itemData.getCountScore()+"");
          contentTv.setText(itemData.getContent());
          // The same countScore drives both the text score and the stars.
          ratingBar.setRating((float) itemData.getCountScore());
          // Thumbnails from the previous binding of this reused row are removed before new ones
          // are added.
          imgLyout.removeAllViews();
          String imgUrl=itemData.getCommentThumb();
          if(TextUtils.isEmpty(imgUrl)){
              imgLyout.setVisibility(View.GONE);
          }else {
              imgLyout.setVisibility(View.VISIBLE);
              if(imgUrl.contains(",")){
                  String[] urls=imgUrl.split(",");
                  // A value made only of commas, such as ",", splits into an empty array, so the
                  // whole string is added as a single image.
                  if(urls.length>0){
                      // Only the first four URLs are shown; the rest are dropped.
                      if(urls.length>4){
                          for (int i=0;i<4;i++){
                              imgLyout.addView(getImagView(i,urls[i]));
                          }
                      }else {
                          for (int i=0;i<urls.length;i++){
                              imgLyout.addView(getImagView(i,urls[i]));
                          }
                      }


                  }else {
                      imgLyout.addView(getImagView(0,imgUrl));
                  }
              }else {
                  imgLyout.addView(getImagView(0,imgUrl));
              }
          }



    }

    private ImageView getImagView(int index,String url){
        ImageView imageView=new ImageView(context);
        // Each thumbnail is a square a quarter of the screen width less 200dp. On a 1080px screen
        // at density 3, 200dp is 600px, so w = 480 / 4 = 120px.
        int w=(PixelUtil.getScreenWidth(context)-PixelUtil.dp2px(context,200))/4;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,w);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Indexes 0 to 2 get a 10dp right gap; index 3, the last possible one, gets none.
        if(index==0){
            lp.setMargins(0, 0, PixelUtil.dp2px(context,10), 0);
        }else if(index==1){
            lp.setMargins(0, 0, PixelUtil.dp2px(context,10), 0);
        }else if(index==2){
            lp.setMargins(0, 0, PixelUtil.dp2px(context,10), 0);
        }else if(index==3){
            lp.setMargins(0, 0, 0, 0);
        }
        imageView.setLayoutParams(lp);
        GlideImgManager.getInstance().showImg(context,imageView, HttpImgUrlUtil.formatUrlHasHttp(url), R.drawable.icon_loding_big,R.drawable.icon_loding_big);
        return imageView;
    }
}
