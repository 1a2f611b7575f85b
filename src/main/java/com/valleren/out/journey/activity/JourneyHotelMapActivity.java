/*
 * Shows a hotel's name and coordinates, read from the three KEY_HOTEL_* extras, and hands routing
 * to whatever app handles a geo: URI. The coordinates are shown as raw doubles on two lines. The
 * route button builds a geo URI centred on the point, with a query that labels it with the hotel
 * name.
 */
package com.valleren.out.journey.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.util.TXUtil;

/**
 * 酒店地图：在地图（替身视图）上标出酒店名称和位置，"路线" 交给系统地图应用。
 */
public class JourneyHotelMapActivity extends AbsBaseFragmentActivity {
    public static final String KEY_HOTEL_LAT = "KEY_HOTEL_LAT";
    public static final String KEY_HOTEL_LON = "KEY_HOTEL_LON";
    public static final String KEY_HOTEL_NAME = "KEY_HOTEL_NAME";

    private double mLat;
    private double mLon;
    private String mName;

    @Override
    protected int getInflateLayout() {
        return R.layout.activity_journey_hotel_map;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        // Without a bundle, lat and lon stay 0.0 and the name stays null.
        if (bundle != null) {
            mLat = bundle.getDouble(KEY_HOTEL_LAT);
            mLon = bundle.getDouble(KEY_HOTEL_LON);
            mName = bundle.getString(KEY_HOTEL_NAME);
        }
    }

    @Override
    protected void setUpView(View view) {
        Topbar topbar = $(R.id.topbar);
        topbar.showConfig("酒店位置", true, false, false);
        ((TextView) $(R.id.tv_hotel_name)).setText(mName);
        ((TextView) $(R.id.tv_hotel_position)).setText("纬度 " + mLat + "\n经度 " + mLon);
        $(R.id.btn_hotel_route).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With lat 31.2, lon 121.5 and name "A B", the result is
                // geo:31.2,121.5?q=31.2,121.5(A%20B). Uri.encode keeps spaces or brackets in the
                // name from breaking the label.
                TXUtil.seeOuterUrl(context, "geo:" + mLat + "," + mLon + "?q=" + mLat + "," + mLon + "(" + Uri.encode(mName) + ")");
            }
        });
    }
}
