/*
 * Binds each home news row by putting the item's title into the title view; no other field of the
 * item is shown.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.out.journey.R;
import com.valleren.out.journey.model.News;

public class HomeListAdapter extends AbsViewHolderAdapter<News> {
    public HomeListAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_list_home_news;
    }

    @Override
    public void convert(BaseViewHodler holder, News itemData) {
           TextView text=(TextView)holder.getView(R.id.titleTv);
           text.setText(itemData.getTitle());
    }
}
