/*
 * Lets the user pick a travel date and a party size for one tour before ordering. The tour id
 * comes from the "id" extra. Whenever the calendar lands on a month, whether on first load, by the
 * arrows or by a fling, getData fetches that month's stock and puts a price on each bookable day.
 * Tapping a priced day sets selectDate and the adult and child unit prices, and the plus and minus
 * buttons set the counts. Once the user is logged in, Next packs these into a RouteOrderParam for
 * RouteEditOrderActivity, and result code 101 from that screen closes this one as well.
 */
package com.valleren.out.journey.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.login.LoginDlg;
import com.valleren.out.journey.model.CalendarViewRequestBean;
import com.valleren.out.journey.model.CalendarViewResponseBean;
import com.valleren.out.journey.model.DayPrice;
import com.valleren.out.journey.model.RouteDate;
import com.valleren.out.journey.model.RouteOrderParam;
import com.valleren.out.journey.widget.CusCalendarView;
import com.valleren.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 旅游行程 --- 选择时间活动界面
 */

public class RouteSelectTimeActivity extends AbsBaseFragmentActivity implements CusCalendarView.OnCalendarItemClickListener, CusCalendarView.OnCalendarFlingListener, View.OnClickListener {

    // 顶部工具栏
    private Topbar topbar;
    // 上一月时间
    private ImageView iv_prev;
    // 当前日期
    private TextView tv_date;
    // 下一月时间
    private ImageView iv_pos;
    // 自定义日历
    private CusCalendarView calendarView;
    // 成人价格
    private TextView tv_big_price;
    // 购买成人减少
    private ImageView iv_big_sub;
    // 购买成人数量
    private TextView tv_big_count;
    // 购买成人增加
    private ImageView iv_big_add;
    // 儿童价格
    private TextView tv_baby_price;
    // 购买儿童减少
    private ImageView iv_baby_sub;
    // 购买儿童数量
    private TextView tv_baby_count;
    // 购买儿童增加
    private ImageView iv_baby_add;
    // 购买成人数量
    private TextView tv_bottom_big_count;
    // 购买儿童数量
    private TextView tv_bottom_baby_count;
    // 购买当前选择出游的日期
    private TextView tv_bottom_date;
    // 下一步
    private Button bt_next;
    // 日历请求bean
    private CalendarViewRequestBean bean;
    // 路线ID
    private int tourid;
    // 成人数量
    private int bigCount = 0;
    // 成人单价
    private Double bigPrice = 0.0;
    // 儿童数量
    private int babyCount = 0;
    // 儿童单价
    private Double babyPrice = 0.0;
    // 当前选择的日期
    private String selectDate = "";
    // 日期集合
    private List<RouteDate> dateList = new ArrayList<>();

    @Override
    protected int getInflateLayout() {
        return R.layout.act_route_select_time;
    }

    @Override
    protected void setUpView(View view) {
        topbar = (Topbar) $(R.id.top_bar);
        iv_prev = (ImageView) $(R.id.iv_prev);
        tv_date = (TextView) $(R.id.tv_date);
        iv_pos = (ImageView) $(R.id.iv_pos);
        calendarView = (CusCalendarView) $(R.id.cusCalendarView);
        tv_big_price = (TextView) $(R.id.tv_big_price);
        iv_big_sub = (ImageView) $(R.id.iv_big_sub);
        tv_big_count = (TextView) $(R.id.tv_big_count);
        iv_big_add = (ImageView) $(R.id.iv_big_add);
        tv_baby_price = (TextView) $(R.id.tv_baby_price);
        iv_baby_sub = (ImageView) $(R.id.iv_baby_sub);
        tv_baby_count = (TextView) $(R.id.tv_baby_count);
        iv_baby_add = (ImageView) $(R.id.iv_baby_add);
        tv_bottom_big_count = (TextView) $(R.id.tv_bottom_big_count);
        tv_bottom_baby_count = (TextView) $(R.id.tv_bottom_baby_count);
        tv_bottom_date = (TextView) $(R.id.tv_bottom_date);
        bt_next = (Button) $(R.id.bt_next);

        initData();
    }

    private void initData() {
        // Falls back to -1 when the extra is absent; the value is sent to the server as a string
        // in getData and copied into the order param.
        tourid = getIntent().getIntExtra("id",-1);
        topbar.setTitle("选择时间");
        topbar.setBackgroundColor(getResources().getColor(R.color.home_top_bule));
        topbar.showConfig(true, false, false);
        topbar.setmListener(new Topbar.TopBarListener() {
            @Override
            public void onButton1Click(View v) {
                finish();
            }

            @Override
            public void onButton2Click(View v) {

            }

            @Override
            public void onButton3Click(View v) {

            }
        });
        iv_prev.setOnClickListener(this);
        iv_pos.setOnClickListener(this);
        iv_big_sub.setOnClickListener(this);
        iv_big_add.setOnClickListener(this);
        iv_baby_sub.setOnClickListener(this);
        iv_baby_add.setOnClickListener(this);
        bt_next.setOnClickListener(this);

        // TYPE_ROUTE: 日历显示样式
        bean = new CalendarViewRequestBean<>(this, CalendarViewRequestBean.TYPE_ROUTE, DateUtil.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd"), true);
        // Set up once: each month's prices then only refresh the days, so the calendar stays on
        // the month shown.
        bean.dayEventList = new ArrayList<DayPrice>();
        calendarView.setRequestModel(bean);
        calendarView.setOnCalendarItemClickListener(this);
        calendarView.setOnCalendarFlingListener(this);
        tv_date.setText(calendarView.getCurrentDate());
        // Loads prices for the month the calendar opens on. getCurrentDate feeds the header and
        // getCurrentDate1 the request; the arrows and onCalendarItemFling repeat this pair after
        // every month change.
        getData(calendarView.getCurrentDate1());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_prev:
                // The month is changed first and then reloaded, so getData asks for the month just
                // entered.
                calendarView.enterPrevMonth(1);
                tv_date.setText(calendarView.getCurrentDate());
                getData(calendarView.getCurrentDate1());
                break;
            case R.id.iv_pos:
                calendarView.enterNextMonth(1);
                tv_date.setText(calendarView.getCurrentDate());
                getData(calendarView.getCurrentDate1());
                break;
            case R.id.iv_big_sub:
                // Adults never go below 0; neither count has an upper limit.
                if (bigCount > 0) {
                    bigCount--;
                    tv_big_count.setText(bigCount + "");
                    tv_bottom_big_count.setText("成人:" + bigCount);
                }
                break;
            case R.id.iv_big_add:
                bigCount++;
                tv_big_count.setText(bigCount + "");
                tv_bottom_big_count.setText("成人:" + bigCount);
                break;
            case R.id.iv_baby_sub:
                // Children step down normally above 1. At 1 or 0 the else branch sets 0 and hides
                // the bottom child label, so 1 goes to 0 and 0 stays 0.
                if (babyCount > 1) {
                    babyCount--;
                    tv_bottom_baby_count.setVisibility(View.VISIBLE);
                    tv_baby_count.setText(babyCount + "");
                    tv_bottom_baby_count.setText("儿童:" + babyCount);
                }else {
                    babyCount = 0;
                    tv_baby_count.setText(babyCount + "");
                    tv_bottom_baby_count.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.iv_baby_add:
                babyCount++;
                tv_bottom_baby_count.setVisibility(View.VISIBLE);
                tv_baby_count.setText(babyCount + "");
                tv_bottom_baby_count.setText("儿童:" + babyCount);
                break;
            case R.id.bt_next:
                // A user who is not logged in gets the login dialog, and the chosen date and
                // counts are kept, so Next can be pressed again after logging in.
                if (Application.getInstance().isLogin()) {
                    // Children are optional, but a date and at least one adult are required.
                    if (TextUtils.isEmpty(selectDate)) {
                        showToast("请选择出游时间");
                    } else if (bigCount <= 0) {
                        showToast("请选择人数数量");
                    } else {
                        RouteOrderParam param = new RouteOrderParam();
                        // Unit prices come from the last day tapped; e.g. 2 adults at 100.0 and 1
                        // child at 50.0 give 250.0. babyPrice keeps its previous value if the
                        // tapped day has no match in dateList.
                        param.totalPrice = bigCount * bigPrice + babyCount * babyPrice;
                        param.tourid = tourid;
                        param.childNumber = babyCount;
                        param.number = bigCount;
                        // selectDate is "yyyy-MM-dd", so appending " 00:00:00" gives the start of
                        // the chosen day, sent as the Date's getTime() milliseconds.
                        param.travelTime = DateUtil.getDate(selectDate + " 00:00:00").getTime();
                        Intent intent = new Intent(context, RouteEditOrderActivity.class);
                        intent.putExtra("param",param);
                        // Request code 101 is the one checked in onActivityResult.
                        startActivityForResult(intent,101);
                    }
                } else {
                    startActivity(new Intent(context, LoginDlg.class));
                }
                break;
        }
    }

    @Override
    public void onCalendarItemFling(CalendarViewResponseBean bean) {
        tv_date.setText(calendarView.getCurrentDate());
        getData(calendarView.getCurrentDate1());
    }

    @Override
    public void onCalendarItemClick(CalendarViewResponseBean bean) {
        // Days with empty content are ignored and the previous selection stays. content is parsed
        // below as the adult unit price.
        if (!bean.content.isEmpty() && !bean.date.isEmpty()) {
            selectDate = bean.date;
            // substring(5) drops the year, so "yyyy-MM-dd" becomes "MM/dd" in the footer.
            tv_bottom_date.setText("日期: " + bean.date.substring(5).replace("-", "/"));
            tv_big_price.setText("￥" + bean.content);
            bigPrice = Double.parseDouble(bean.content);
            for (RouteDate date : dateList) {
                // sellDate is a yyyyMMdd number, so the tapped date loses its dashes before the
                // compare. dateList grows with every load and is never cleared, so the first match
                // wins.
                if (String.valueOf(date.getSellDate()).equals(bean.date.replace("-",""))) {
                    tv_baby_price.setText("￥" + date.getChildDiscountPrice());
                    babyPrice = date.getChildDiscountPrice();
                    break;
                }
            }
        }
    }

    /**
     * Keeps only days with stock above 0 whose DateUtil.getDistance against today is zero or less.
     * Each 8-digit sellDate is turned into "yyyy-MM-dd" for the calendar, with its discount price
     * as the day's price, and each kept RouteDate is also appended to dateList for the child price
     * lookup.
     */
    private void getData(String date) {
        HttpHelper.getToursDateStockList("" + tourid, date, new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject o) {
                dismissProgressDialog();
                List<DayPrice> data = new ArrayList<>();
                JSONArray jsonArray = o.optJSONArray("list");
                // An empty list leaves bean.dayEventList unchanged, so the calendar keeps whatever
                // prices it last had.
                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        RouteDate date = new RouteDate(jsonArray.optJSONObject(i));
                        if (date.getStock() > 0) {
                            StringBuffer sb = new StringBuffer();
                            sb.append((date.getSellDate() + "").substring(0, 4) + "-");
                            sb.append((date.getSellDate() + "").substring(4, 6) + "-");
                            sb.append((date.getSellDate() + "").substring(6, 8));
                            int compare = DateUtil.getDistance(sb.toString(), DateUtil.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd"));
                            if (compare <= 0) {
                                data.add(new DayPrice(sb.toString(), date.getDiscountPrice().doubleValue()));
                                dateList.add(date);
                            }
                        }
                    }
                    // The new list must be assigned before notifyEventDataChanged, which redraws
                    // from the bean.
                    bean.dayEventList = data;
                    calendarView.notifyEventDataChanged();
                }
            }

            @Override
            public void onError(Object tag, String reason) {
                showToast(reason);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 101: the request code set by Next and a result code the order screen
        // returns. Any other result keeps this screen and its selection.
        if (requestCode == 101 && resultCode == 101) {
            finish();
        }
    }
}
