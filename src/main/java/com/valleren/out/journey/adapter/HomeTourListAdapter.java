/*
 * Binds tour rows with a bracketed name, the description, a price in three styles, a label picked
 * from the numeric type, and the first cover image. tag is set by the owner and controls whether
 * the route-type row is made visible.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.out.journey.R;
import com.valleren.out.journey.config.MessageCode;
import com.valleren.out.journey.model.Tour;
import com.valleren.out.journey.util.HttpImgUrlUtil;
import com.valleren.util.GlideImgManager;
import com.valleren.util.StrUtil;

/**
 * Tour rows with a styled price, a type label and a cover image. Every notifyDataSetChanged also
 * sends message MessageCode.HOME to the handler.
 */
public class HomeTourListAdapter extends AbsViewHolderAdapter<Tour> {
    /**
     * 0 by default; only the value 1 changes how rows bind.
     */
    private int tag=0;
    private Handler handler;
    public HomeTourListAdapter(@NonNull Context context, Handler handler1) {
        super(context);
        this.handler=handler1;

    }

    public void setTag(int i){
        tag=i;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_list_tour;
    }

    @Override
    public void convert(BaseViewHodler holder, Tour itemData) {
          ImageView img=(ImageView)holder.getView(R.id.img);
          TextView priceTv=(TextView)holder.getView(R.id.priceTv);
          TextView titleTv=(TextView)holder.getView(R.id.titleTv);
          TextView type=(TextView)holder.getView(R.id.typeTv);
        TextView contentTV=(TextView)holder.getView(R.id.contentTv);
        LinearLayout ll_route_type=(LinearLayout)holder.getView(R.id.ll_route_type);
        TextView view=(TextView)holder.getView(R.id.tv_route_type);

        titleTv.setText("<"+itemData.getName()+">");
        contentTV.setText(itemData.getDescribes());
          // size is the digit count of the price. For 1280 the text is "¥ 1280 起" and size is 4,
          // so the spans cover [0,1) for the symbol, [2,6) for the digits and [7,8) for the last
          // character.
          int size=(itemData.getPrice()+"").length();
          SpannableString styledText = new SpannableString("¥ "+itemData.getPrice()+" 起");
          styledText.setSpan(new TextAppearanceSpan(context, R.style.text1), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          styledText.setSpan(new TextAppearanceSpan(context, R.style.text2), 2, size+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          styledText.setSpan(new TextAppearanceSpan(context, R.style.text1), size+3, size+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          priceTv.setText(styledText);

          // Types 2, 3 and 4 each have their own label; any other value falls back to the type-2
          // label.
          if(itemData.getType()==2){
              type.setText("周边游");
          }else if(itemData.getType()==3){
              type.setText("国内游");
          }else if(itemData.getType()==4){
              type.setText("境外游");
          }else {
              type.setText("周边游");
          }
      // A cover that is empty or has no comma is loaded whole; otherwise only the part before the
      // first comma is loaded.
      if(StrUtil.isEmpty(itemData.getCover())||!itemData.getCover().contains(",")){
          GlideImgManager.getInstance().showImg(context,img, HttpImgUrlUtil.formatUrlHasHttp(itemData.getCover()),R.drawable.icon_loding_big,R.drawable.icon_loding_big) ;
      }else {
          if (itemData.getCover().contains(",")){
              GlideImgManager.getInstance().showImg(context,img, HttpImgUrlUtil.formatUrlHasHttp(itemData.getCover().split(",")[0]),R.drawable.icon_loding_big,R.drawable.icon_loding_big) ;
          }
      }

          // Only tag 1 touches this row here, making it visible.
          if (tag==1){
              ll_route_type.setVisibility(View.VISIBLE);
          }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // handler must be non-null, because every notify sends MessageCode.HOME after the base notification.
        handler.sendEmptyMessage(MessageCode.HOME);
    }
}
