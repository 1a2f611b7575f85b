/*
 * Binds home grid cells: each cell's image is loaded through GlideImgManager from the item's id
 * value, and its label shows the item's name.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.out.journey.R;
import com.valleren.out.journey.model.HomeGridTour;
import com.valleren.util.GlideImgManager;

public class HomeGridAdapter extends AbsViewHolderAdapter<HomeGridTour> {
    public HomeGridAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_grid_home;
    }

    @Override
    public void convert(BaseViewHodler holder, HomeGridTour itemData) {
           ImageView img=(ImageView) holder.getView(R.id.img);
           TextView text=(TextView) holder.getView(R.id.textview);
        // The id is passed as is, with no URL formatting and no placeholder images.
        GlideImgManager.getInstance().showImg(context,img,itemData.getId()) ;
           text.setText(itemData.getName());
    }
}
