/*
 * Shows a paged list of tour routes filtered by departure city and route tab, with keyword search
 * handed off to SearchRouteActivity. Start-up shows the loading view and begins a location lookup;
 * its callback sets destination from the located city, or a fallback, and makes the first request.
 * getData serves both refresh (direct -1, starting from id 0) and paging (direct 1, continuing
 * after the last loaded tour's id), appending results to mList, which is handed to the adapter.
 * Tab changes, pull-down, a city chosen in the city list and the retry button each clear mList
 * before asking again. A request counter lets only the newest response touch the views.
 */
package com.valleren.out.journey.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.valleren.core.pulltorefresh.PullToRefreshBase;
import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.Topbar;
import com.valleren.core.widget.view.loadview.LoadView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.RouteListAdapter;
import com.valleren.out.journey.config.RequestCode;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.helper.InterfaceURL;
import com.valleren.out.journey.model.City;
import com.valleren.out.journey.model.Tour;
import com.valleren.out.journey.widget.RouteTab;
import com.valleren.util.BDLocationUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：热门路线<br>
 */
public class RouteHotActivity extends AbsBaseFragmentActivity implements View.OnClickListener {
    private Topbar topbar;
    private LinearLayout ll_city;
    private TextView tv_city;
    private ImageView iv_city;
    private EditText et_search;
    private ImageView iv_search;
    private LoadView loadView;
    private RouteTab rt;
    private PullToRefreshListView mListView;
    private RouteListAdapter mAdapter;
    private City mCity;
    /**
     * 城市定位
     */
    private LocationClient mLocationClient;
    /**
     * 线路列表
     */
    private List<Tour> mList = new ArrayList<>();
    /**
     * Sequence number of the latest list request; responses to older requests are ignored.
     */
    private int mRequestSeq = 0;
    /**
     * Paging cursor sent with each request; 0 means start from the beginning, otherwise the id of
     * the last tour already shown.
     */
    private long lastID = 0;
    /**
     * Page size sent with each request.
     */
    private int num = InterfaceURL.DEFAULT_PAGE_NUM;
    /**
     * Route category filter sent with each request, set by setPos; an empty string means no
     * category.
     */
    private String name = "";
    /**
     * Departure city name sent with each request; set by the location callback or by the city list
     * result.
     */
    private String destination = "";
    /**
     * Read once from the starting intent, defaulting to -1, and passed unchanged with every
     * request.
     */
    private int type = -1;
    /**
     * 网络请求出发城市参数
     */
    private int mType = 0;
    /**
     * 所选中的tab position
     */
    private int mPos;
    /**
     * 路线tab名称
     */
    private final String[] mTitles = {"全部", "参团游", "自由行", "团队游", "自驾游"};

    @Override
    protected int getInflateLayout() {
        return R.layout.act_route_hot;
    }

    @Override
    protected void setUpView(View arg0) {
        topbar = (Topbar) $(R.id.top_bar);
        ll_city = (LinearLayout) $(R.id.ll_city);
        tv_city = (TextView) $(R.id.tv_city);
        iv_city = (ImageView) $(R.id.iv_city);
        et_search = (EditText) $(R.id.et_search);
        iv_search = (ImageView) $(R.id.iv_search);
        loadView = (LoadView) $(R.id.loadView);
        rt = (RouteTab) $(R.id.rt);
        mListView = (PullToRefreshListView) $(R.id.lv_route);
        initData();
    }

    private void initData() {
        // The caller may omit "type", in which case -1 is sent.
        type = getIntent().getIntExtra("type", -1);
        topbar.setTitle("旅游线路");
        topbar.setBackgroundColor(getResources().getColor(R.color.home_top_bule));
        topbar.showConfig(true, false, false);
        topbar.setmListener(new Topbar.TopBarListener() {
            @Override
            public void onButton1Click(View view) {
                finish();
            }

            @Override
            public void onButton2Click(View view) {

            }

            @Override
            public void onButton3Click(View view) {

            }
        });

        ll_city.setOnClickListener(this);
        iv_search.setOnClickListener(this);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action is handled; an empty query shows a toast instead of
                // opening the search screen, and returning false leaves the action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                        showToast("请输入搜索内容");

                    } else {
                        Intent intent = new Intent(context, SearchRouteActivity.class);
                        intent.putExtra("keyword", et_search.getText().toString().trim());
                        startActivity(intent);
                    }
                }


                return false;
            }
        });

        mAdapter = new RouteListAdapter(context);
        mListView.setAdapter(mAdapter);
        // Both pull directions are enabled: pull-down reloads from the start and pull-up loads the
        // next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        loadView.loading();

        // Called after the adapter and list are wired up, because the location callback triggers
        // getData, which updates both.
        initCity();

        rt.setTabChangeListener(new RouteTab.TabChangeListener() {
            @Override
            public void onClick(int pos) {
                setPos(pos);
                rt.changeColor(pos);
                // The list is cleared first because getData(-1) appends to mList rather than
                // replacing it.
                mList.clear();
                getData(-1);
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mList.clear();
                getData(-1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(1);
            }
        });

    }

    /**
     * 初始化定位城市
     */
    private void initCity() {
        // Placeholder city used until location arrives; it is also what the city list receives if
        // opened before then.
        mCity = new City(3, "定位", 1, "定位中");
        mLocationClient = BDLocationUtil.getLocation(context, new BDLocationUtil.LocationSuccessListener() {
            @Override
            public void dealWithLocationData(BDLocation location) {
                // The client is stopped on the first result so the list is not requested again by
                // later location updates.
                mLocationClient.stop();
                String str = location.getCity();
                if (!TextUtils.isEmpty(str)) {
                    mCity.setCityName(str);
                    // mCity keeps the full name, while destination and the label use the name with
                    // "市" removed, e.g. "杭州市" becomes "杭州".
                    if (str.contains("市")){
                        str = str.replace("市", "");
                    }
                    destination = str;
                    tv_city.setText(str + "出发");
                } else {
                    // With no city from location, Beijing is used as the departure city so a first
                    // page still loads.
                    mCity.setCityName("定位失败");
                    destination = "北京";
                    tv_city.setText("北京出发");
                }
                getData(-1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Passes the current city and mType, and the result returns under request code
            // HOME_HOME_CITY.
            case R.id.ll_city:
                // Passes the current city and mType, and the result returns under request code
                // HOME_HOME_CITY.
                IntentHelper.gotoJourneyCityListActivity(context, mCity, mType, RequestCode.HOME_HOME_CITY);
                break;
            case R.id.iv_search:
                    // Unlike the keyboard action, the keyword is passed on as typed after
                    // trimming, even when empty.
                    Intent intent = new Intent(context, SearchRouteActivity.class);
                    intent.putExtra("keyword", et_search.getText().toString().trim());
                    startActivity(intent);

                break;
        }
    }

    /**
     * 获取线路推荐列表
     *
     * @param direct -1：下拉，1，上拉
     */
    private void getData(final int direct) {
        // With direct 1 and an empty list, lastID keeps its previous value; otherwise, for a last
        // tour with id 58, the next page starts after 58.
        if (direct == -1) {
            lastID = 0;
        } else if (direct == 1) {
            if (mList != null && mList.size() > 0) {
                lastID = mList.get(mList.size() - 1).getId();
            }
        }

        // Each call takes a new number, e.g. a tab switch while a page load is pending turns
        // request 3 into 4, so the response to 3 is dropped when it arrives.
        final int seq = ++mRequestSeq;
        HttpHelper.getRouteList(direct, lastID, num, name, destination, type, "", new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject result) {
                if (seq != mRequestSeq) {
                    return;
                }
                dismissProgressDialog();
                mListView.onRefreshComplete();
                JSONArray jsonList = result.optJSONArray("list");
                // An empty page means the end of the list if tours are already shown, or no
                // results at all if none are.
                if (jsonList.length() == 0) {
                    if (mList.size() > 0) {
                        showToast("没有更多数据了");
                        loadView.close();
                    } else {
                        loadView.noData();
                    }

                } else {
                    loadView.close();
                    // New tours are appended after the existing ones in the order the server sends
                    // them.
                    for (int i = 0; i < jsonList.length(); i++) {
                        Tour tour = new Tour(jsonList.optJSONObject(i));
                        mList.add(tour);
                    }
                }
                // The adapter is given the same mList each time, so it always sees the full
                // accumulated list.
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Object tag, String errorMessage) {
                if (seq != mRequestSeq) {
                    return;
                }
                dismissProgressDialog();
                mListView.onRefreshComplete();
                showToast(errorMessage);
                // The retry button reloads from the first page.
                loadView.noNetWork(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadView.loading();
                        mList.clear();
                        getData(-1);

                    }
                });

            }
        });
    }

    /**
     * 城市弹框
     */
    private void showCityPopupWindow(){
        final PopupWindow cityPopup = new PopupWindow(ll_city.getWidth(), -2);
        //创建LinearLayout
        LinearLayout ll = new LinearLayout(context);
        //创建LayoutParams
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -2);
        //设置LinearLayout的方向 
        ll.setOrientation(LinearLayout.VERTICAL);
        //设置LinearLayout的LayoutParams 
        ll.setLayoutParams(lp);
        ll.setBackgroundResource(R.drawable.white_color_empty);
        for (int i = 0; i < mTitles.length; i++) {
            View line = new View(context);
            LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 2);
            line.setBackgroundResource(R.color.line);
            line.setLayoutParams(lineLP);

            if (i > 0) {
                ll.addView(line);
            }

            TextView tv = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(layoutParams);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setPadding(0, 20, 0, 20);
            tv.setText(mTitles[i]);
            tv.setTextSize(18);
            ll.addView(tv);
            final int j = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.valleren.util.T.shortT(context, mTitles[j]);
                    cityPopup.dismiss();
                }
            });
        }

        cityPopup.setOutsideTouchable(true);
        cityPopup.setBackgroundDrawable(new BitmapDrawable());
        cityPopup.setContentView(ll);
        cityPopup.showAsDropDown(ll_city, 0, 10);
    }

    /**
     * 设置选中的路线
     */
    private void setPos(int pos) {
        // Positions 1 to 5 map to the tab titles: 1 clears the category, and 2 to 5 set name to
        // mTitles[pos - 1]; any other position leaves name and mPos unchanged.
        switch (pos) {
            case 1:
                mPos = -1;
                name = "";
                break;
            case 2:
                mPos = 2;
                name = "参团游";
                break;
            case 3:
                mPos = 3;
                name = "自由行";
                break;
            case 4:
                mPos = 4;
                name = "团队游";
                break;
            case 5:
                mPos = 5;
                name = "自驾游";
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the client here keeps a late location result from driving a request after the
        // screen is gone.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and request HOME_HOME_CITY comes from the city list opened in onClick.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.HOME_HOME_CITY:
                    // The chosen city replaces mCity and mType is kept for the next city list
                    // launch; here destination takes the full city name without removing "市".
                    mCity = (City) data.getSerializableExtra("city");
                    mType = data.getIntExtra("type", 0);
                    tv_city.setText(mCity.getCityName() + "出发");

                    destination = mCity.getCityName();
                    // The old routes are cleared and the first page is reloaded for the new
                    // departure city.
                    mList.clear();
                    getData(-1);

                    break;
                default:
                    break;
            }
        }
    }
}
