/*
 * Displays one hotel room as a tappable row. The main frame shows the room name, member price and
 * cover image. A detail frame starts hidden and opens or closes on each tap of the main frame. The
 * constructors inflate the layout through init, then store the hotel id and the start and end time
 * strings. setData fills the texts from a HotelRoom and keeps that room for the pre-order button,
 * while setSellOut switches the price colours and the sold-out badge. The button opens the order
 * form with the id, room and times, or opens LoginDlg when the user is not logged in.
 */
package com.valleren.out.journey.widget;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.core.widget.application.Application;
import com.valleren.out.journey.R;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.login.LoginDlg;
import com.valleren.out.journey.model.HotelRoom;
import com.valleren.out.journey.util.HttpImgUrlUtil;
import com.valleren.util.GlideImgManager;

public class CusHotelRoomInfoView extends RelativeLayout {

    /**
     * Kept so the click listeners and setData can resolve resources, load images and start
     * activities after construction.
     */
    private Context context;
    private ImageView logoView;
    private ImageView sellOutFlagView;
    private ImageView siwtcherView;
    private TextView nameView;
    private TextView descView;

    private TextView detailNameView;
    private TextView detailDescView;
    private TextView moneySymbolView;
    private TextView priceView;
    private TextView qiView;
    private TextView detailMoneySymbolView;
    private TextView detailPriceView;

    private TextView detailConfirmImmView;//立即确认
    private TextView detailPriceOffView;//优惠哟
    private TextView detailBtnPreOrderView;//预定按钮
    private TextView detailBtnAssureView;//担保按钮

    private View detailFrame;
    private View mainFrame;

    /**
     * Room last passed to setData; it is null until then, and the pre-order button does nothing
     * while it is null.
     */
    private HotelRoom mHotelRoom;

    /**
     * True while the detail frame is showing; it starts false to match the GONE set in init.
     */
    private boolean isOpenDetail;
    /**
     * Set only by setSellOut; while true, pre-order taps by a logged-in user are ignored.
     */
    private boolean isSellOut;
    /**
     * Colour resource ids, not colours; setSellOut resolves one of them through the context each
     * time it runs.
     */
    private static final int NORMAL_TXT_COLOR_RES = R.color.price;
    private static final int SELL_OUT_TXT_COLOR_RES = R.color.public_txt_color_999999;
    /**
     * Passed unchanged with hotelID and the room to the order form; nothing here parses or checks
     * them.
     */
    private String mStartTime;
    private String mEndTime;

    private int hotelID;

    /**
     * Each constructor runs init before storing the id and times, which is fine because the
     * listener reads these fields only when a tap happens.
     */
    public CusHotelRoomInfoView(Context context, AttributeSet attrs, int ID, String strStart, String strEnd) {
        super(context, attrs);
        init(context);
        this.mStartTime = strStart;
        this.mEndTime = strEnd;
        hotelID = ID;
    }

    public CusHotelRoomInfoView(Context context, AttributeSet attrs, int defStyleAttr, int ID, String strStart, String strEnd) {
        super(context, attrs, defStyleAttr);
        init(context);
        this.mStartTime = strStart;
        this.mEndTime = strEnd;
        hotelID = ID;
    }

    public CusHotelRoomInfoView(Context context, int ID, String strStart, String strEnd) {
        super(context);
        init(context);
        this.mStartTime = strStart;
        this.mEndTime = strEnd;
        hotelID = ID;
    }

    /**
     * Inflating with this view as the parent attaches the layout's children here, so the
     * findViewById calls below find them.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_cus_hotel_room_info, this);
        logoView = (ImageView) findViewById(R.id.img);
        sellOutFlagView = (ImageView) findViewById(R.id.sell_out_flag);
        siwtcherView = (ImageView) findViewById(R.id.arrow);
        nameView = (TextView) findViewById(R.id.name);
        descView = (TextView) findViewById(R.id.desc);
        detailNameView = (TextView) findViewById(R.id.detail_name);
        detailDescView = (TextView) findViewById(R.id.detail_desc);
        moneySymbolView = (TextView) findViewById(R.id.money_symbol);
        priceView = (TextView) findViewById(R.id.price);
        qiView = (TextView) findViewById(R.id.qi);
        detailMoneySymbolView = (TextView) findViewById(R.id.detail_money_symbol);
        detailPriceView = (TextView) findViewById(R.id.detail_price);
        detailConfirmImmView = (TextView) findViewById(R.id.detail_confirm_imm);
        detailPriceOffView = (TextView) findViewById(R.id.detail_price_off);
        detailBtnPreOrderView = (TextView) findViewById(R.id.detail_pre_order);
        detailBtnAssureView = (TextView) findViewById(R.id.detail_assure);
        detailFrame = findViewById(R.id.item_detail_frame);
        mainFrame = findViewById(R.id.item_main_frame);
        // Hidden at first so that the first tap on the main frame takes the open branch.
        detailFrame.setVisibility(View.GONE);

        detailBtnPreOrderView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Login is checked at tap time, so a login that happens after the view is built
                // takes effect without rebuilding it.
                if (Application.getInstance().isLogin()) {
                    // A logged-in tap with no room set, or on a sold-out room, is silently
                    // ignored.
                    if (null != mHotelRoom&&!isSellOut) {
                        //填写预定单
                        IntentHelper.gotoJourneyHotelOrderFormActivity(context,hotelID,mHotelRoom,mStartTime,mEndTime);
                    }
                } else {
                    context.startActivity(new Intent(context, LoginDlg.class));
                }
            }
        });

        initSwitcher();
    }

    private void initSwitcher() {
        mainFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isOpenDetail) {
                    detailFrame.setVisibility(View.VISIBLE);
                    siwtcherView.setImageResource(R.drawable.hotel_room_info_arrow_up);
                } else {
                    detailFrame.setVisibility(View.GONE);
                    siwtcherView.setImageResource(R.drawable.hotel_room_info_arrow_down);
                }
                // Flipped after the visibility change, so taps alternate: the first tap shows the
                // detail with the arrow up, and the second hides it with the arrow down.
                isOpenDetail = !isOpenDetail;
            }
        });
    }

    /**
     * Picks a single colour, grey for sold out and the price colour otherwise, and applies it to
     * all five price views. It touches only colour, visibility and the flag, so it may be called
     * before or after setData.
     */
    public void setSellOut(boolean isSellOut) {
        int NORMAL_TXT_COLOR = 0;
        this.isSellOut = isSellOut;
        if (isSellOut) {
            NORMAL_TXT_COLOR = context.getResources().getColor(SELL_OUT_TXT_COLOR_RES);
        } else {
            NORMAL_TXT_COLOR = context.getResources().getColor(NORMAL_TXT_COLOR_RES);
        }

        if (this.isSellOut) {
            sellOutFlagView.setVisibility(View.VISIBLE);
        } else {
            sellOutFlagView.setVisibility(View.GONE);
        }

        moneySymbolView.setTextColor(NORMAL_TXT_COLOR);
        priceView.setTextColor(NORMAL_TXT_COLOR);
        qiView.setTextColor(NORMAL_TXT_COLOR);
        detailMoneySymbolView.setTextColor(NORMAL_TXT_COLOR);
        detailPriceView.setTextColor(NORMAL_TXT_COLOR);
    }

    /**
     * hotelRoom must be non-null, since it is dereferenced at once. The main price shows the VIP
     * price, and the detail price shows the normal price with styling.
     */
    public void setData(HotelRoom hotelRoom) {
        this.mHotelRoom = hotelRoom;

        nameView.setText(hotelRoom.getTypeName());
        priceView.setText(hotelRoom.getVipPrice() + "");
        SpannableString sp;
        // len is the digit count of the normal price as text. For 388 the string is "¥ 388" and
        // len is 3, so text4 styles index 0 (the symbol), the space at index 1 stays plain, and
        // text3 styles indices 2 to 5.
        int len = (hotelRoom.getNormalPrice() + "").length();
        sp = new SpannableString("¥ " + hotelRoom.getNormalPrice());
        sp.setSpan(new TextAppearanceSpan(context, R.style.text4), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new TextAppearanceSpan(context, R.style.text3), 2, len + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        detailPriceView.setText(sp);

        // Any breakfast type other than 0 shows "无". Typical text is "有早餐 " followed by the bed
        // description.
        boolean isHasBreakFast = (hotelRoom.getBreakfastType() == 0);//0：有早餐
        String bed = hotelRoom.getBedTypeStr();
        detailDescView.setText((isHasBreakFast ? "有" : "无") + "早餐 " + bed);

        // The cover URL is normalised by formatUrlHasHttp before loading, and the same loading
        // drawable serves as both placeholder and error image.
        GlideImgManager.getInstance().showImg(context,logoView, HttpImgUrlUtil.formatUrlHasHttp(hotelRoom.getCover()),R.drawable.icon_loding_big,R.drawable.icon_loding_big);
    }
}
