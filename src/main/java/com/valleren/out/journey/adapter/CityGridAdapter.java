/*
 * Draws the hot-city cells inside CityAdapter's grid, giving the selected city (mCity) a blue
 * background when the selection came from the grid. CityAdapter calls setGridAndType, setCity and
 * setData before each redraw. It also clears stale change flags itself, since this class only ever
 * sets them to true.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.out.journey.R;
import com.valleren.out.journey.model.City;

public class CityGridAdapter extends AbsViewHolderAdapter<City> {
    private boolean isGrid;
    private int type;
    private City mCity;

    public CityGridAdapter(@NonNull Context context) {
        super(context);
    }

    public CityGridAdapter(@NonNull Context context, City city) {
        super(context);
        this.mCity = city;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_grid_city;
    }

    @Override
    public void convert(BaseViewHodler holder, final City itemData) {
        TextView name = holder.getView(R.id.nameTv);
        name.setText(itemData.getCityName());

        // With a null mCity nothing new is flagged, but cells already flagged still draw as
        // selected.
        if (mCity != null) {
            if (isGrid || type != 2) {//只针对 grid选择 或者不是 城市列表点击的
                if (mCity.getCityName().equals(itemData.getCityName())) {
                    itemData.setChange(true);
                }
            }
        }

        // A flagged cell is blue only in grid mode or with a type other than 2. After
        // setGridAndType(false, 2) every cell draws white, even though the flags stay set.
        if (itemData.isChange()) {
            if (isGrid || type != 2) {
                name.setTextColor(context.getResources().getColor(R.color.white));
                name.setBackgroundResource(R.drawable.item_city_blue_bg);
            } else {
                name.setTextColor(context.getResources().getColor(R.color.text_black));
                name.setBackgroundResource(R.drawable.item_city_white_bg);
            }
        } else {
            name.setTextColor(context.getResources().getColor(R.color.text_black));
            name.setBackgroundResource(R.drawable.item_city_white_bg);
        }
    }

    /**
     * CityAdapter calls this before each draw; type 2 means the selection came from the main list.
     */
    public void setGridAndType(boolean isGrid, int type) {
        this.isGrid = isGrid;
        this.type = type;
    }

    public void setGrid(boolean isGrid) {
        this.isGrid = isGrid;
    }


    public City getCity() {
        return mCity;
    }

    public void setCity(City city) {
        this.mCity = city;
    }
}
