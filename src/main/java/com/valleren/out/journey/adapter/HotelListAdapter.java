/*
 * Binds hotel rows: the name, score, comment count, minimum price, star class, location text and
 * cover image. Score, comment count and star class get fixed text suffixes, and the cover is
 * loaded through formatUrlHasHttp with the loading image as placeholder.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.out.journey.R;
import com.valleren.out.journey.model.Hotel;
import com.valleren.out.journey.util.HttpImgUrlUtil;
import com.valleren.util.GlideImgManager;

public class HotelListAdapter extends AbsViewHolderAdapter<Hotel> {
    public HotelListAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_list_hotel;
    }

    @Override
    public void convert(BaseViewHodler holder, Hotel itemData) {
          TextView nameTv=(TextView)holder.getView(R.id.nameTv);
          ImageView img=(ImageView)holder.getView(R.id.img);
          TextView fractionTv=(TextView)holder.getView(R.id.fractionTv);
          TextView commentTv=(TextView)holder.getView(R.id.commentTv);
          TextView priceTv=(TextView)holder.getView(R.id.priceTv);
          TextView locTv=(TextView)holder.getView(R.id.locTv);
          TextView gapTv=(TextView)holder.getView(R.id.gapTv);
          TextView startTv=(TextView)holder.getView(R.id.startTv);
          nameTv.setText(itemData.getHotelName());
          // Numbers are concatenated into text with fixed suffixes; the price gets an empty suffix
          // so it is set as a string.
          fractionTv.setText(itemData.getScore()+"分");
          commentTv.setText(itemData.getCountComment()+"条点评");
          priceTv.setText(itemData.getMinPrice()+"");
          startTv.setText(itemData.getBeStart()+"星级酒店");
          locTv.setText(itemData.getExpandDataPositional());
          // The gap text is always cleared, so a reused row never keeps a value from an earlier
          // bind.
          gapTv.setText("");
          GlideImgManager.getInstance().showImg(context,img, HttpImgUrlUtil.formatUrlHasHttp(itemData.getCover()), R.drawable.icon_loding_big,R.drawable.icon_loding_big);

    }
}
