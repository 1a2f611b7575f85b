/*
 * Adapts HotelRoomNumber items into 60dp square grid cells that show the room count and colour
 * each cell by its state. It also signals the owning dialog's handler on every data refresh.
 */
package com.valleren.out.journey.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.out.journey.R;
import com.valleren.out.journey.config.MessageCode;
import com.valleren.out.journey.model.HotelRoomNumber;
import com.valleren.util.PixelUtil;

class HotelSelectRoomAdapter extends AbsViewHolderAdapter<HotelRoomNumber> {
    /**
     * The handler is used without a null check, so the constructor must be given one.
     */
    private Handler handler;

    public HotelSelectRoomAdapter(@NonNull Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_grid_dialog_hotel_select_room;
    }

    @Override
    public void convert(BaseViewHodler holder, HotelRoomNumber itemData) {
        RelativeLayout mRootLyout = (RelativeLayout) holder.getView(R.id.rootLyout);
        TextView mText = (TextView) holder.getView(R.id.text);

        // The label is the count followed by the 间 suffix, so 2 becomes "2间".
        mText.setText(itemData.getNumber() + "间");

        // isEnabled takes priority over isChange, so an item with both flags set is still drawn
        // gray with black text. Only items without isEnabled can show the yellow selected look,
        // and the rest get the white background with orange2 text.
        if (itemData.isEnabled()) {
            mRootLyout.setBackgroundResource(R.drawable.item_grid_room_gray_bg);
            mText.setTextColor(context.getResources().getColor(R.color.black));
        } else if (itemData.isChange()) {
            mRootLyout.setBackgroundResource(R.drawable.item_grid_room_yellow_bg);
            mText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            mRootLyout.setBackgroundResource(R.drawable.bg_btn_white);
            mText.setTextColor(context.getResources().getColor(R.color.orange2));
        }

        // AbsListView.LayoutParams are used because the cells sit inside a GridView, and the equal
        // width and height keep each cell square.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(PixelUtil.dp2px(context, 60), PixelUtil.dp2px(context, 60));
        mRootLyout.setLayoutParams(lp);
    }

    /**
     * Every refresh posts message MessageCode.HOTEL_DIALOG_GRIDVIEW, which the dialog's handler turns into a room callback;
     * both codes must stay equal.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        handler.sendEmptyMessage(MessageCode.HOTEL_DIALOG_GRIDVIEW);
    }

}
