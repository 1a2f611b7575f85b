/*
 * Railway ticket search screen. setUpView finds the views, starts a location request whose
 * callback fills in the departure city, then wires the clicks and builds the banner area and the
 * history list. Departure, arrival and date are picked in other screens. Each is started with a
 * request code that onActivityResult maps back to the matching text view. Pressing query adds the
 * route to a comma-joined history kept in shared preferences and reloads the list from it. mCity
 * is shared by the location callback and both city results, and is the city sent when a city list
 * opens.
 */
package com.valleren.out.journey.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.TicketCityAdapter;
import com.valleren.out.journey.config.RequestCode;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.model.Advert;
import com.valleren.out.journey.model.City;
import com.valleren.out.journey.widget.BannerView;
import com.valleren.util.BDLocationUtil;
import com.valleren.util.DateUtil;
import com.valleren.util.GlideImgManager;
import com.valleren.util.PixelUtil;
import com.valleren.util.SharedPreferencesUtils;
import com.valleren.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RailwayTicketActivity extends AbsBaseFragmentActivity implements View.OnClickListener {
    private ArrayList<Object> mBannerArrayList;
    private BannerView mBannerView;
    private LinearLayout bannerLyout;

    private ImageView iv_back;
    private ImageView iv_share;
    private TextView tv_from_city;
    private TextView tv_to_city;
    private TextView tv_date;
    private ImageView iv_check;
    private Button queryBtn;
    /**
     * Holds the last city set by location or by either city pick, and is passed to the city list
     * screen.
     */
    private City mCity;
    /**
     * Date string in yyyy-MM-dd form from the date screen. It is null until a date is picked, and
     * is sent back to that screen the next time it opens.
     */
    private String mClickedDay;

    private RecyclerView recyclerView;

    /**
     * Backing list handed to TicketCityAdapter. The query button refills this same object.
     */
    private List<String> cityList = new ArrayList<String>();


    private double mLatitude;
    private double mLongitude;
    private LocationClient mLocationClient;

    private TicketCityAdapter ticketCityAdapter;

    @Override
    protected int getInflateLayout() {
        return R.layout.act_railway_ticket;
    }

    @Override
    protected void setUpView(View view) {
        // initView must run first, because the location callback and the click listeners both use
        // the views it finds.
        initView();
        initCity();
        initData();

    }

    private void initView() {

        iv_back = (ImageView) $(R.id.iv_back);
        iv_share = (ImageView) $(R.id.iv_share);
        bannerLyout = (LinearLayout) $(R.id.bannerLyout);

        tv_from_city = (TextView) $(R.id.tv_from_city);
        tv_to_city = (TextView) $(R.id.tv_to_city);
        tv_date = (TextView) $(R.id.tv_date);
        iv_check = (ImageView) $(R.id.iv_check);
        queryBtn = (Button) $(R.id.queryBtn);

        recyclerView = (RecyclerView) $(R.id.recycle_view);
    }

    private void initData() {

        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);

        tv_from_city.setOnClickListener(this);
        tv_to_city.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        iv_check.setOnClickListener(this);
        queryBtn.setOnClickListener(this);

        //banner
        setData();

    }

    private void setData() {
        // Old banner content is removed first, so the banner area holds only what this run adds.
        bannerLyout.removeAllViews();
        JSONArray advertisement = null;
        if (null != advertisement && advertisement.length() > 0) {
            for (int i = 0; i < advertisement.length(); i++) {
                Advert advert = new Advert(advertisement.optJSONObject(i));
                mBannerArrayList.add(advert);
            }
            mBannerView = new BannerView(context, mBannerArrayList, PixelUtil.getScreenWidth(context), PixelUtil.dp2px(context, 150));
            bannerLyout.addView(mBannerView);
            mBannerView.setOnBannerClickListener(new BannerView.OnBannerClickListener() {
                @Override
                public void onClick(int index) {

                }
            });

        } else {

            // With no adverts, a placeholder image takes the banner's place.
            setImgView();

        }

        //查询历史列表
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ticketCityAdapter = new TicketCityAdapter(context, cityList);
        recyclerView.setAdapter(ticketCityAdapter);


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_date:
                // Request code SPOT_TIME is handled by the date branch in onActivityResult.
                IntentHelper.gotoSpotSelectTimeActivity(context, 0, 0, 0, mClickedDay, RequestCode.SPOT_TIME);
                break;
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_from_city:
                // Request codes CITY_FROM and CITY_TO tell a departure pick from an arrival pick. Both
                // pass mCity, which holds the last located or picked city.
                IntentHelper.gotoJourneyCityListActivity(context,mCity,3,RequestCode.CITY_FROM);
                break;
            case R.id.tv_to_city:
                IntentHelper.gotoJourneyCityListActivity(context,mCity,3,RequestCode.CITY_TO);
                break;

            case R.id.iv_check:
                // Each tap flips the selected state of the check image.
                if (iv_check.isSelected()) {
                    iv_check.setSelected(false);
                } else {
                    iv_check.setSelected(true);
                }
                break;
            case R.id.queryBtn:
                //点击查询

                String fromCity = tv_from_city.getText().toString().trim();
                String toCity = tv_to_city.getText().toString().trim();


                // History is one preference string of "from⇀to" entries joined by commas, such as
                // "北京市⇀上海市,北京市⇀广州市". The check matches whole entries, so a route counts as present
                // only when it equals one of them.
                if (!("," + getCityHistory() + ",").contains("," + fromCity + "⇀" + toCity + ",")) {
                    // The first entry is stored alone, so the saved string never starts with a
                    // comma.
                    if (StrUtil.isEmpty(getCityHistory())) {
                        SharedPreferencesUtils.put(context, "RailwayTicketActivity", "railwayTicket", fromCity + "⇀" + toCity);
                    } else {
                        SharedPreferencesUtils.put(context, "RailwayTicketActivity", "railwayTicket", getCityHistory() + "," + fromCity + "⇀" + toCity);
                    }
                }

                // History is read back after the write, so a new route is the last item. For
                // example, "北京市⇀上海市,北京市⇀广州市" gives two rows, oldest first.
                String[] str = getCityHistory().split(",");

                // The list is cleared and refilled in place rather than replaced, so the object
                // given to the adapter stays the one it shows.
                cityList.clear();
                for (int i = 0; i < str.length; i++) {

                    cityList.add(str[i]);
                }
                ticketCityAdapter.notifyDataSetChanged();

                break;
        }
    }


    /**
     * 百度地图定位
     */
    private void initCity() {
        mLocationClient = BDLocationUtil.getLocation(context, new BDLocationUtil.LocationSuccessListener() {
            @Override
            public void dealWithLocationData(BDLocation location) {
                // The client is stopped on the first result, so later fixes do not replace a
                // departure city the user has since picked.
                mLocationClient.stop();
                //设置出发城市
                String str1 = location.getCity();
                //纬度
                mLatitude = location.getLatitude();
                //经度
                mLongitude = location.getLongitude();
                if (!TextUtils.isEmpty(str1)) {
                    tv_from_city.setText(str1);
                } else {
                    // An empty city name shows 北京市, but mCity below still stores the empty name
                    // together with the coordinates.
                    tv_from_city.setText("北京市");
                }
                // The coordinates from this fix are stored on mCity, which the city list screens
                // receive.
                mCity = new City(3, "定位", 1, str1);
                mCity.setLatitude(mLatitude);
                mCity.setLongitude(mLongitude);

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns no Intent changes nothing.
        if (data != null) {
            switch (requestCode) {
                case RequestCode.CITY_FROM: //城市列表页. 出发
                    // Both city branches overwrite mCity, so after an arrival pick it holds that
                    // city, not the departure one.
                    mCity = (City) data.getSerializableExtra("city");
                    tv_from_city.setText(mCity.getCityName());

                    break;
                case RequestCode.CITY_TO: // 城市列表到达
                    mCity = (City) data.getSerializableExtra("city");
                    tv_to_city.setText(mCity.getCityName());
                    break;
                case RequestCode.SPOT_TIME: //时间
                    // The date string is shown as returned and kept for the next date pick.
                    mClickedDay = data.getStringExtra("date");
                    DateUtil.getReletativeDay(DateUtil.getDate(mClickedDay, "yyyy-MM-dd").getTime());
                    tv_date.setText(mClickedDay);
                    break;

                default:
                    break;
            }

        }
    }

    @Override
    protected void onDestroy() {
        // The location client is stopped before super.onDestroy, so its callback does not reach
        // views after the screen is gone.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    //获取历史城市
    private String getCityHistory() {

        // Reads the same file and key that the query button writes. The value may be empty before
        // the first query.
        return SharedPreferencesUtils.getString(context, "RailwayTicketActivity", "railwayTicket");
    }

    private void setImgView() {

        // Built in code to fill the whole banner area, with the loading drawable cropped to fit.
        ImageView imageView = new ImageView(context);
        GlideImgManager.getInstance().showImg(context, imageView, R.drawable.icon_loding_big);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        bannerLyout.addView(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the placeholder only shows the progress dialog.
                showProgressDialog();

            }
        });


    }


}
