/*
 * Builds a destination picker screen whose every entry ends in a search by keyword. A tab strip is
 * bound to a pager of five empty fragments; choosing any tab except the first starts
 * SearchRouteActivity with that tab's title as "keyword". Tapping the search box opens
 * RouteSearchActivity instead. Two grids show fixed lists, hot spots with an image and a name and
 * hot cities as plain names, and a tap on either starts SearchRouteActivity with the tapped name.
 * Each click listener reads the same final list that was given to its adapter or pager, so a
 * clicked position maps straight to its keyword.
 */
package com.valleren.out.journey.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.core.widget.fragment.AbsBaseFragment;
import com.valleren.core.widget.view.NoScrollGridView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.activity.RouteSearchActivity;
import com.valleren.out.journey.activity.SearchRouteActivity;
import com.valleren.out.journey.adapter.MyPagerAdapter;
import com.valleren.out.journey.model.Tour;

import java.util.ArrayList;

public class PositionFragment extends AbsBaseFragment{
    private EditText serach;
    private ImageView btnMore;
    private NoScrollGridView hotSpotGridView,hotCityGridView;
    private HotSpotAdapter spotAdapter;
    private HotCityAdapter cityAdapter;
    private SlidingTabLayout tab;

    @Override
    protected int getInflateLayout() {
        return R.layout.fra_position;
    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected void setUpView(View view) {

        tab= (SlidingTabLayout) $(R.id.tab);

        // The pager is built in code and only handed to the tab strip. Fragments and titles are
        // added in the same order, one title per page, so a tab position is also an index into
        // titleList.
        ViewPager viewPager=new ViewPager(context);
        ArrayList<Fragment> fragments=new ArrayList<>();
        fragments.add(new Fragment());
        fragments.add(new Fragment());
        fragments.add(new Fragment());
        fragments.add(new Fragment());
        fragments.add(new Fragment());
        // Final so the tab listener below can read it after setUpView returns.
        final ArrayList<String> titleList = new ArrayList<>();
        titleList.add("热门");
        titleList.add("香港");
        titleList.add("澳门");
        titleList.add("海南");
        titleList.add("云南");
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(),fragments,titleList.toArray(new String[0])));
        tab.setViewPager(viewPager);
        tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Position 0, the first title, starts nothing. Positions 1 to 4 send their own
                // title, so selecting tab 2 sends titleList.get(2) as the keyword.
                if (position>0) {
                    Intent search = new Intent(context, SearchRouteActivity.class);
                    search.putExtra("keyword",titleList.get(position));
                    startActivity(search);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });




        btnMore= (ImageView) $(R.id.btn_more);
        serach= (EditText) $(R.id.search_edittext);
        // The edit text acts as a button here: a click leaves this screen for RouteSearchActivity
        // rather than taking input in place.
        serach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent search = new Intent(context, RouteSearchActivity.class);
                context.startActivity(search);
            }
        });
        hotSpotGridView= (NoScrollGridView) $(R.id.grid_nearby_hot_spot);
        hotCityGridView= (NoScrollGridView) $(R.id.grid_nearby_hot_city);

        // Both adapters are attached empty and get their data from setData further down.
        spotAdapter=new HotSpotAdapter(context);
        hotSpotGridView.setAdapter(spotAdapter);
        cityAdapter=new HotCityAdapter(context);
        hotCityGridView.setAdapter(cityAdapter);

       // Each Tour holds a drawable resource id in its id field and a display name.
       // HotSpotAdapter.convert later reads getId() back as an image resource.
       final ArrayList<Tour> spotList=new ArrayList<>();
        Tour bean=new Tour("");
        bean.setId(R.mipmap.position1);
        bean.setName("大理三塔");
        spotList.add(bean);
        // A new Tour is built for every entry, so each list slot is a separate object and not the
        // same bean renamed.
        bean=new Tour("");
        bean.setId(R.mipmap.position2);
        bean.setName("丽江古城");
        spotList.add(bean);
        bean=new Tour("");
        bean.setId(R.mipmap.position3);
        bean.setName("昆明石林");
        spotList.add(bean);
        bean=new Tour("");
        bean.setId(R.mipmap.position4);
        bean.setName("丘比特者黑");
        spotList.add(bean);
        spotAdapter.setData(spotList);
        hotSpotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent spot=new Intent(context, SearchRouteActivity.class);
                // The grid position indexes spotList directly, so tapping the third cell sends
                // spotList.get(2).getName().
                spot.putExtra("keyword",spotList.get(position).getName());
                startActivity(spot);
            }
        });

        // Final and shared with the click listener below, so a cell's position is also its index
        // here.
        final ArrayList<String> cityList=new ArrayList<>();
        cityList.add("马尔代夫");
        cityList.add("泰国");
        cityList.add("日本");
        cityList.add("韩国");
        cityList.add("欧洲");
        cityList.add("美洲");
        cityList.add("塞班岛");
        cityList.add("长滩岛");
        cityList.add("澳洲");
        cityList.add("中东");
        cityList.add("非洲");
        cityList.add("巴厘岛");
        cityAdapter.setData(cityList);
        hotCityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent search =new Intent(context, SearchRouteActivity.class);
                search.putExtra("keyword",cityList.get(position));
                startActivity(search);
            }
        });

    }



    /**
     * Binds one Tour to item_position_hot_spot: the name goes to the desc text and the id becomes
     * the image.
     */
    private class HotSpotAdapter extends AbsViewHolderAdapter<Tour> {

        public HotSpotAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_position_hot_spot;
        }

        @Override
        public void convert(BaseViewHodler holder, Tour itemData) {
            ImageView img=(ImageView) holder.getView(R.id.img);
            TextView desc=(TextView) holder.getView(R.id.desc);
            desc.setText(itemData.getName());
            // The id is applied as the view's background, not its image source, so it must be a
            // drawable resource id like the R.mipmap values set above.
            img.setBackgroundResource(itemData.getId());
        }
    }

    /**
     * Binds one plain string to the name text of item_position_hot_city.
     */
    private class HotCityAdapter extends AbsViewHolderAdapter<String>{

        public HotCityAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_position_hot_city;
        }

        @Override
        public void convert(BaseViewHodler holder, String itemData) {
            TextView name=(TextView) holder.getView(R.id.name);
            name.setText(itemData);
        }
    }


}
