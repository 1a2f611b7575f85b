/*
 * Shows a hotel's payment types, its introduction and a grid of its facilities. getBundle reads
 * the hotel ID and calls finish() when the ID is 0. setUpView binds the views, creates the empty
 * facility list, attaches the adapter and requests the hotel info. On success the comma-separated
 * service string becomes HotelFacilities items that are appended to the shared list, and
 * initAdapter refreshes the grid. Requests tied to the activity are cancelled in onDestroy.
 */
package com.valleren.out.journey.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valleren.core.http.OkHttpUtil;
import com.valleren.core.log.LoggerUtil;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.NoScrollGridView;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.HotelFacilitiesInfoAdapter;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.model.HotelFacilities;
import com.valleren.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class JourneyHotelInfoActivity extends AbsBaseFragmentActivity{
    /**
     * Bundle key for the hotel ID; getBundle reads it with getInt.
     */
    public static final String KEY_HOTEL_ID = "KEY_HOTEL_ID";
    private int hotelId;

    private NoScrollGridView mGridView;//设施
    private TextView mPaymentTv;//支付方式
    private TextView mSynopsisTvz;//synopsis

    private Topbar mTopbar;
    /**
     * The same list instance is handed to the adapter on every initAdapter call, so appending to
     * it and notifying refreshes the grid.
     */
    private ArrayList<HotelFacilities> mArrayList;
    private HotelFacilitiesInfoAdapter mAdapter;
    /**
     * Must run before initAdapter; otherwise the adapter would be given a null list.
     */
    private void init(){
        mArrayList = new ArrayList<HotelFacilities>();
    }
    @Override
    protected int getInflateLayout() {
        return R.layout.activity_journey_hotel_info;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if(bundle!=null){
            hotelId = bundle.getInt(KEY_HOTEL_ID);
            // getInt returns 0 for a missing key, so 0 is treated as no valid hotel.
            if(hotelId==0){
                LoggerUtil.show(context,"无效的酒店ID");
                finish();
            }
        }
    }

    @Override
    protected void setUpView(View view) {
        mTopbar = (Topbar)view.findViewById(R.id.topbar);
        mGridView = (NoScrollGridView)view.findViewById(R.id.gridView);
        mPaymentTv = (TextView)view.findViewById(R.id.paymentTv);
        mSynopsisTvz = (TextView)view.findViewById(R.id.synopsisTvz);
        init();

        mTopbar.setTitle("酒店信息");
        mTopbar.showConfig(true, false, false);

        initAdapter();
        getData();
    }

    private void initAdapter() {
        // The first call creates the adapter and attaches it to the grid; later calls pass the
        // list again and notify the adapter.
        if(mAdapter == null){
            mAdapter = new HotelFacilitiesInfoAdapter(context);
            mAdapter.setData(mArrayList);
            mGridView.setAdapter(mAdapter);
        }else{
            mAdapter.setData(mArrayList);
            mAdapter.notifyDataSetChanged();
        }
    }
    private void getData() {
        HttpHelper.getHotelInfo(hotelId, new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject data) {
                // JsonUtil.opt reads each field by key and requested type.
                JSONObject list= JsonUtil.opt(data, "list", JSONObject.class);
                String useCardType=JsonUtil.opt(list,"useCardType",String.class);
                String service=JsonUtil.opt(list,"service",String.class);
                String hotelIntroduction=JsonUtil.opt(list,"hotelIntroduction",String.class);

                mPaymentTv.setText(useCardType);
                mSynopsisTvz.setText(hotelIntroduction);
                // The text is split on commas. "WiFi,停车场" gives two items and a lone "WiFi" one.
                // Empty pieces such as the middle one in "a,,b" are skipped.
                if(!TextUtils.isEmpty(service)){
                    List<String> strList = Arrays.asList(service.split(","));
                    for(String s:strList){
                        if(!TextUtils.isEmpty(s)){
                            HotelFacilities facility=new  HotelFacilities(s);
                            // Items are appended and never cleared, so the list grows with each
                            // successful response.
                            mArrayList.add(facility);
                        }
                    }

                }


                // Called again here so the adapter is notified of the new facilities.
                initAdapter();
            }

            @Override
            public void onError(Object tag, String reason) {
                // On failure only a toast is shown; this screen has no progress dialog to dismiss.
                showToast(reason);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tied to this activity when it is destroyed.
        OkHttpUtil.getInstance().cancel(this);
    }
}
