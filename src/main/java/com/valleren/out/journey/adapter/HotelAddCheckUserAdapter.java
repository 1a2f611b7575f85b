/*
 * Binds the hotel guest rows: each row shows a contact name and an icon chosen by the item's
 * changed flag. Tapping the row's cancel icon passes the item and the tapped view to the listener
 * set through setOnImgOnClickListener.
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
import com.valleren.out.journey.model.HotelCheckUserInfo;

public class HotelAddCheckUserAdapter  extends AbsViewHolderAdapter<HotelCheckUserInfo> {
    public HotelAddCheckUserAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_list_hotel_add_check_user;
    }

    @Override
    public void convert(BaseViewHodler holder, final HotelCheckUserInfo itemData) {
        final ImageView imageView=(ImageView) holder.getView(R.id.cancelImg);
        final TextView text=(TextView)holder.getView(R.id.nameTv);
        ImageView changeImg = (ImageView) holder.getView(R.id.changeImg);
        text.setText(itemData.getContactsName());
        // The changed flag selects the pressed icon, otherwise the normal one.
        if(itemData.isChange()){
            changeImg.setImageResource(R.drawable.hotel_user_pre);
        }else {
            changeImg.setImageResource(R.drawable.hotel_user_nor);
        }
        // setOnImgOnClickListener must be called before a cancel icon is tapped, because the click
        // calls the listener without a null check.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(itemData,v);
            }
        });

    }



    public void setOnImgOnClickListener(OnClickListener listener1){
        listener=listener1;
    }
    private OnClickListener listener;
    public interface OnClickListener {
        void onClick(HotelCheckUserInfo info,View v);
    }
}
