/*
 * Shows one hotel's details for the hotel id and stay dates passed in the bundle. getBundle reads
 * the id and dates, and setUpView binds the views and starts the detail request. parseHotelData
 * then fills the header, the facility icon strip, the gallery image list and one room view per
 * room entry. The whole content frame stays hidden until parsing ends. Clicks on the picture,
 * score, location and facilities route to other screens through IntentHelper, using the id, name,
 * images and coordinates that parsing stored.
 */
package com.valleren.out.journey.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.core.log.LoggerUtil;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.HotelInfoAdapter;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.model.HotelRoom;
import com.valleren.out.journey.widget.CusHotelRoomInfoView;
import com.valleren.util.GlideImgManager;
import com.valleren.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelDetailActivity extends AbsBaseFragmentActivity implements View.OnClickListener {
    /**
     * Bundle keys callers use to pass the hotel id and the stay start and end times.
     */
    public static final String KEY_HOTEL_ID = "KEY_HOTEL_ID";
    public static final String KEY_HOTEL_ST_TIME = "KEY_HOTEL_ST_TIME";
    public static final String KEY_HOTEL_END_TIME = "KEY_HOTEL_END_TIME";

    private Topbar topbar;
    private ImageView hotelPicView;
    private TextView hotelPicsCountView;
    private TextView hotelNameView;
    private TextView hotelScoreView;
    private TextView countCommentView;
    private TextView hotelTypeView;
    private TextView locationView;
    private ViewGroup container;
    private TextView hotelStrategy;
    private RecyclerView mRecyclerview;
    private View parentFrame;
    private View availableItemsFrame;
    private RelativeLayout locationFrame;
    /**
     * Set from the response and read by onClick to decide whether the map can be opened.
     */
    private Double latitude;
    private Double longitude;
    private RelativeLayout hotelScoreRe;
    private int hotelId;

    /**
     * Filled from the comma-separated hotelImg field and handed to the gallery screen; its size is
     * the picture count shown on the cover.
     */
    private ArrayList<String> hotelImgList = new ArrayList<>();
    /**
     * Backs HotelInfoAdapter; holds one entry per item of the comma-separated iconList field.
     */
    private ArrayList<String> mArrayList;

    private HotelInfoAdapter mAdapter;
    private String mStartTime;
    private String mEndTime;


    @Override
    protected int getInflateLayout() {
        return R.layout.act_hotel_detail;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (bundle != null) {
            // getInt returns 0 when the key is missing, so 0 is treated as no hotel given and the
            // screen closes.
            hotelId = bundle.getInt(KEY_HOTEL_ID);
            mStartTime = bundle.getString(KEY_HOTEL_ST_TIME);
            // Both times go to the detail request and to every room view built later.
            mEndTime = bundle.getString(KEY_HOTEL_END_TIME);
            if (hotelId == 0) {
                LoggerUtil.show(context, "无效的酒店ID");
                finish();
            }
        }
    }

    @Override
    protected void setUpView(View resultView) {
        parentFrame = $(R.id.parent_frame);
        // Hidden until parseHotelData finishes, so the user never sees half-filled views.
        parentFrame.setVisibility(View.GONE);
        container = (ViewGroup) $(R.id.container);
        topbar = (Topbar) $(R.id.topbar);
        mRecyclerview = (RecyclerView) $(R.id.recyclerview);
        hotelPicView = (ImageView) $(R.id.hotel_pics);
        hotelPicsCountView = (TextView) $(R.id.hotel_pics_cover);
        hotelNameView = (TextView) $(R.id.hotel_name);
        hotelScoreView = (TextView) $(R.id.hotel_score);
        countCommentView = (TextView) $(R.id.hotel_score_tail);
        hotelTypeView = (TextView) $(R.id.hotel_type);
        locationView = (TextView) $(R.id.location);
        hotelStrategy = (TextView) $(R.id.hotel_strategy);
        availableItemsFrame = $(R.id.available_items_frame);
        locationFrame = (RelativeLayout) $(R.id.location_frame);
        hotelScoreRe = (RelativeLayout) $(R.id.hotel_score_re);
        initTopbar();
        // parseHotelData adds to mArrayList and notifies mAdapter, which are created a few lines
        // below. Both must exist before any response is handled.
        getDataFromNet();
        hotelPicView.setOnClickListener(this);
        availableItemsFrame.setOnClickListener(this);
        locationFrame.setOnClickListener(this);
        hotelScoreRe.setOnClickListener(this);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context);
        //设置横向滑动
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerview.setLayoutManager(mLinearLayoutManager);
        mArrayList = new ArrayList<>();
        mAdapter = new HotelInfoAdapter(context, mArrayList);
        mRecyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickLitener(new HotelInfoAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any icon opens the same hotel info screen; the clicked position is not used.
                IntentHelper.gotoJourneyHotelInfoAct(context, hotelId);
            }
        });

    }

    private void initTopbar() {
        topbar.setTitle("酒店详情");
        topbar.showConfig(true, false, true);
        topbar.showButtonImage(R.drawable.top_icon_transmit, 4);
        topbar.setmListener(new Topbar.TopBarListener() {
            @Override
            public void onButton1Click(View view) {
                HotelDetailActivity.this.finish();
            }

            @Override
            public void onButton2Click(View view) {

            }

            @Override
            public void onButton3Click(View view) {
                // The share button only shows a toast here.
                Toast.makeText(context, "转载", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Appends to mArrayList, hotelImgList and container without clearing them, so each call adds
     * to what is already shown. It runs once, from the single request made in setUpView.
     */
    private void parseHotelData(JSONObject respObject) {
        String hotelName = respObject.optString("hotelName");
        String hotelPic = JsonUtil.opt(respObject, "cover", String.class);
        float hotelScore = JsonUtil.opt(respObject, "score", Float.class);
        // The comment count is read from the key "countCommentView".
        int countComment = JsonUtil.opt(respObject, "countCommentView", Integer.class);
        String location = JsonUtil.opt(respObject, "hotelSite", String.class);
        String strategy = JsonUtil.opt(respObject, "expandDataHotelStrategy", String.class);
        latitude = respObject.optDouble("latitude");
        longitude = respObject.optDouble("longitude");
        //获取酒店的图片
        String hotelImg = respObject.optString("hotelImg");
        String ioc = respObject.optString("iconList");
        // Splits the icon field on commas, e.g. "a.png,b.png" gives two adapter items.
        String[] iocList = ioc.split(",");
        if (iocList != null) {
            mArrayList.addAll(Arrays.asList(iocList));
            mAdapter.notifyDataSetChanged();
        }
        String[] imgArray = hotelImg.split(",");
        if (imgArray != null) {
            hotelImgList.addAll(Arrays.asList(imgArray));
        }

        GlideImgManager.getInstance().showImg(context, hotelPicView, hotelPic,R.drawable.icon_loding_big,R.drawable.icon_loding_big );
        hotelNameView.setText(hotelName);
        // Shows the picture count from the split image list, e.g. three comma-separated URLs give
        // "3张".
        hotelPicsCountView.setText(hotelImgList.size() + "张");
        hotelScoreView.setText("" + hotelScore);
        // Builds the text after the score, e.g. 25 reviews give "分  共25人点评".
        countCommentView.setText("分" + "  " + "共" + countComment + "人点评");
        hotelTypeView.setText("高档型酒店");
        locationView.setText(location);
        hotelStrategy.setText(strategy);

        // Entries under isHave become normal room views, added to container in response order.
        JSONArray haveList = JsonUtil.opt(respObject, "isHave", JSONArray.class);
        if (haveList != null && haveList.length() > 0) {
            for (int i = 0; i < haveList.length(); i++) {
                // Each room is parsed in its own try, so one malformed entry is skipped and the
                // rest still appear.
                try {
                    JSONObject roomObject = haveList.getJSONObject(i);
                    HotelRoom hotelRoom = new HotelRoom(roomObject);
                    CusHotelRoomInfoView hotelRoomInfoView = new CusHotelRoomInfoView(context, hotelId, mStartTime, mEndTime);
                    hotelRoomInfoView.setData(hotelRoom);
                    container.addView(hotelRoomInfoView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Entries under isNot are added after the available rooms and flagged sold out.
        JSONArray notHaveList = JsonUtil.opt(respObject, "isNot", JSONArray.class);
        if (notHaveList != null && notHaveList.length() > 0) {
            for (int i = 0; i < notHaveList.length(); i++) {
                try {
                    JSONObject roomObject = notHaveList.getJSONObject(i);
                    HotelRoom hotelRoom = new HotelRoom(roomObject);
                    CusHotelRoomInfoView hotelRoomInfoView = new CusHotelRoomInfoView(context, hotelId, mStartTime, mEndTime);
                    // The sold-out flag is set before setData, so the view already knows the room
                    // state when it binds the room.
                    hotelRoomInfoView.setSellOut(true);
                    hotelRoomInfoView.setData(hotelRoom);
                    container.addView(hotelRoomInfoView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Reveals the content only after every view and room is filled.
        parentFrame.setVisibility(View.VISIBLE);
    }

    private void getDataFromNet() {
        showProgressDialog();
        // The request is only sent for a non-zero id; getBundle already closes the screen when the
        // id is 0.
        if (hotelId != 0) {
            HttpHelper.getHotelDetail(hotelId, mStartTime, mEndTime, new HttpHelper.JourneyHttpResponseListener() {
                @Override
                public void onSucceed(Object tag, JSONObject respObject) {
                    dismissProgressDialog();
                    // The hotel data sits under the "list" object. If it is absent nothing is
                    // parsed and the content frame stays hidden.
                    JSONObject data = JsonUtil.opt(respObject, "list", JSONObject.class);
                    if (data != null) {
                        parseHotelData(data);
                    }
                }

                @Override
                public void onError(Object tag, String error) {
                    dismissProgressDialog();
                    LoggerUtil.show(context, "网络异常");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            //点击图片
            case R.id.hotel_pics:
                // Opens the gallery at the first image, titled with the hotel name shown on
                // screen.
                IntentHelper.gotoTouchGalleryActivity(context, hotelNameView.getText().toString(), hotelImgList, 0);
                break;
            case R.id.hotel_score_re:
                IntentHelper.gotoJourneyHotelGradeAct(context, hotelId);
                break;
            case R.id.location_frame:
                // A zero latitude or longitude counts as no location, and a toast is shown instead
                // of the map.
                if (latitude != 0 && longitude != 0) {
                    IntentHelper.gotoJourneyHotelMapAct(context, hotelNameView.getText().toString(), latitude, longitude);
                } else {
                    showToast("无位置信息");
                }
                break;
            case R.id.available_items_frame:
                IntentHelper.gotoJourneyHotelInfoAct(context, hotelId);
                break;
        }
    }
}
