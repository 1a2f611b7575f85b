/*
 * Builds a home screen with a banner and news list from one home-data request, two fixed icon
 * grids that open category screens, and a paged tour list filtered by a tab bar. setUpView binds
 * the views and wires the listeners, then calls init, initData and initCity in that order, and
 * initData starts both network requests. Two HomeTab bars share mTab and mPos: mTb sits in the
 * scrolling content and mTa is shown once the scroll reaches mTb's top. Switching either bar
 * clears mArrayList and reloads the first page for that tab, and pulling up fetches the page after
 * the last loaded tour id. mBuyLayoutTop and mBuyLayoutHeight are measured from mTb and decide
 * both when mTa appears and where the handler scrolls after a tab switch.
 */
package com.valleren.out.journey.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.valleren.core.http.OkHttpUtil;
import com.valleren.core.pulltorefresh.PullToRefreshBase;
import com.valleren.core.pulltorefresh.PullToRefreshScrollView2;
import com.valleren.core.widget.fragment.AbsBaseFragment;
import com.valleren.core.widget.view.MyScrollView;
import com.valleren.core.widget.view.NoScrollListView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.activity.RouteActivity;
import com.valleren.out.journey.activity.RouteDetailActivity;
import com.valleren.out.journey.activity.RouteSearchActivity;
import com.valleren.out.journey.adapter.HomeGridAdapter;
import com.valleren.out.journey.adapter.HomeListAdapter;
import com.valleren.out.journey.adapter.HomeTourListAdapter;
import com.valleren.out.journey.config.MessageCode;
import com.valleren.out.journey.config.RequestCode;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.helper.InterfaceURL;
import com.valleren.out.journey.model.Advert;
import com.valleren.out.journey.model.City;
import com.valleren.out.journey.model.HomeGridTour;
import com.valleren.out.journey.model.News;
import com.valleren.out.journey.model.Tour;
import com.valleren.out.journey.widget.BannerView;
import com.valleren.out.journey.widget.HomeTab;
import com.valleren.out.journey.widget.LineGridView;
import com.valleren.util.BDLocationUtil;
import com.valleren.util.GlideImgManager;
import com.valleren.util.PixelUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick in this class serves the search, city, scan, three route-area and back-to-top views
 * registered in setUpView.
 */
public class HomeFragment extends AbsBaseFragment implements View.OnClickListener {
    /**
     * getScr() returns the inner scroll view, which is used for every smoothScrollTo call.
     */
    private PullToRefreshScrollView2 mScrollView;
    private RelativeLayout mRootLyout;
    /**
     * mTa's visibility follows the scroll position. Each tab listener recolors the other bar, so
     * both bars show the same selection.
     */
    private HomeTab mTa;
    /**
     * mTb's top and height, measured on layout and when the fragment is hidden, become
     * mBuyLayoutTop and mBuyLayoutHeight.
     */
    private HomeTab mTb;
    private LinearLayout mCityLyout;
    private TextView mCityTv;
    private LinearLayout mSearchLyout;
    private ImageView mGoTopImg;
    private ImageView mBarcodeImg;
    private LinearLayout mBannerLyout;
    private BannerView mBannerView;
    private LineGridView mTourGridView;
    private LineGridView mLineGridView;
    private LinearLayout mJnLyout;
    private LinearLayout mJwLyout;
    private LinearLayout mZbLyout;
    /**
     * mListView shows news items; noScrollListView shows the tours in mArrayList.
     */
    private NoScrollListView mListView;
    private NoScrollListView noScrollListView;
    /**
     * This label is shown when the tour list is empty after a response, and on any tour request
     * error.
     */
    private TextView mSjTv;


    private HomeGridAdapter mTourAdapter;
    private HomeGridAdapter mLineAdapter;
    private HomeListAdapter mNewsAdapter;
    private HomeTourListAdapter mAdapter;

    private ArrayList<HomeGridTour> mTourArrayList;
    private ArrayList<HomeGridTour> mLineArrayList;
    /**
     * Typed as Object so it can be passed to BannerView; getData fills it with Advert instances.
     */
    private ArrayList<Object> mBannerArrayList;
    private ArrayList<News> mNewsArrayList;
    /**
     * Tours are kept in load order. The last element's id is the paging cursor, and list positions
     * in noScrollListView index straight into this list.
     */
    private ArrayList<Tour> mArrayList;


    /**
     * mCity starts as a placeholder from initCity and is renamed by the location fix or replaced
     * by the city picker result.
     */
    private City mCity;

    private LocationClient mLocationClient;

    /**
     * isHttp is set true on a tab switch and cleared after the handler's one scroll to the tab
     * bar.
     */
    private boolean isHttp;

    /**
     * mNumber is the page size sent with every tour request.
     */
    private int mNumber = 10;

    /**
     * tourUrl and tourStr are parallel arrays, so index i pairs an icon with a label. Grid
     * position i then matches case i in the tour grid's click switch.
     */
    private int[] tourUrl = {R.mipmap.home_type_jd, R.mipmap.home_type_jdmp, R.mipmap.home_type_lygl, R.mipmap.home_type_lyxx};
    private String[] tourStr = {"酒店", "景点门票", "旅游攻略", "旅游信息"};
    /**
     * lineUrl and lineStr are parallel arrays of eight entries; grid positions 0 to 7 match the
     * theme cases in the line grid's click switch.
     */
    private int[] lineUrl = {R.mipmap.home_xl_ss, R.mipmap.home_xl_gz, R.mipmap.home_xl_hd, R.mipmap.home_xl_ly,
            R.mipmap.home_xl_my, R.mipmap.home_xl_qz, R.mipmap.home_xl_wq, R.mipmap.home_xl_zb};
    private String[] lineStr = {"山水游", "古镇游", "海岛游", "乐园游", "蜜月游", "亲子游", "温泉游", "周边游"};


    /**
     * mType starts at 0. It is replaced by the city picker's result and is sent again on the next
     * launch of the picker.
     */
    private int mType = 0;
    /**
     * mPos is the type argument sent to the tour index request: -1 for tab 1, otherwise the value
     * setPos maps from the tab.
     */
    private int mPos = -1;
    /**
     * mTab holds the selected tab number, 1 to 4; tab 1 is selected at start.
     */
    private int mTab = 1;

    /**
     * mBuyLayoutHeight and mBuyLayoutTop stay 0 until mTb is first measured. While mBuyLayoutTop
     * is 0, every scrollY of 0 or more makes mTa visible.
     */
    private int mBuyLayoutHeight;
    private int mBuyLayoutTop;

    /**
     * This handler is handed to HomeTourListAdapter in initTourAdapter. On a tab switch, message
     * MessageCode.HOME closes the progress dialog and scrolls to the stored tab bar position once. isHttp
     * keeps later MessageCode.HOME messages from scrolling again.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MessageCode.HOME:
                    dismissProgressDialog();
                    // With no tours loaded there is no scroll and isHttp stays true, so a later
                    // MessageCode.HOME message can still make the scroll.
                    if (mArrayList.size() > 0 && isHttp) {
                        if (mScrollView != null) {
                            mScrollView.getScr().smoothScrollTo(0, mBuyLayoutTop);
                            isHttp = false;
                        }
                    }
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run; a plain Handler does
            // nothing there.
            return false;
        }
    });

    @Override
    protected int getInflateLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected void setUpView(View view) {
        mRootLyout = (RelativeLayout) view.findViewById(R.id.rootLyout);
        mCityLyout = (LinearLayout) view.findViewById(R.id.cityLyout);
        mCityTv = (TextView) view.findViewById(R.id.cityTv);
        mGoTopImg = (ImageView) view.findViewById(R.id.goTopImg);
        mSearchLyout = (LinearLayout) view.findViewById(R.id.searchLyout);
        mBarcodeImg = (ImageView) view.findViewById(R.id.barcodeImg);
        mScrollView = (PullToRefreshScrollView2) view.findViewById(R.id.myScrollView);
        mTa = (HomeTab) view.findViewById(R.id.ta);
        mTb = (HomeTab) view.findViewById(R.id.tb);
        mBannerLyout = (LinearLayout) view.findViewById(R.id.bannerLyout);
        mTourGridView = (LineGridView) view.findViewById(R.id.tourGridView);
        mLineGridView = (LineGridView) view.findViewById(R.id.lineGridView);
        mJnLyout = (LinearLayout) view.findViewById(R.id.jnLyout);
        mJwLyout = (LinearLayout) view.findViewById(R.id.jwLyout);
        mZbLyout = (LinearLayout) view.findViewById(R.id.zbLyout);
        mListView = (NoScrollListView) view.findViewById(R.id.listView);
        noScrollListView = (NoScrollListView) view.findViewById(R.id.noScrollListView);
        mSjTv = (TextView) view.findViewById(R.id.sjTv);


        mCityLyout.setOnClickListener(this);
        mBarcodeImg.setOnClickListener(this);
        mJnLyout.setOnClickListener(this);
        mJwLyout.setOnClickListener(this);
        mZbLyout.setOnClickListener(this);
        mGoTopImg.setOnClickListener(this);
        mSearchLyout.setOnClickListener(this);

        // init must run first because initData fills the lists it creates. initCity then replaces
        // the null mCity before any click can read it.
        init();
        initData();
        initCity();

        //旅游门票网格布局
        mTourGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    //酒店
                    case 0:
                        if (mCity != null) {
                            // The hotel screen receives the current city, which may still be the
                            // placeholder if location has not resolved yet.
                            IntentHelper.gotoJourneyHotelAct(context, mCity);
                        } else {
                            IntentHelper.gotoJourneyHotelAct(context, null);
                        }
                        break;
                    //景点门票
                    case 1:
                        IntentHelper.gotoSpotListAct(context);
                        break;
                    //旅游攻略
                    case 2:
                        IntentHelper.gotoJourneyStrategyAct(context);
                        break;
                    //旅游信息
                    case 3:
                        IntentHelper.gotoTourInfoActvity(context);
                        break;
                }
            }
        });

        //旅游线路网格布局
        mLineGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 7 put the same text as lineStr[position] into the theme extra.
                // Any other position starts RouteActivity with no theme.
                Intent intent = new Intent(context, RouteActivity.class);
                switch (position) {
                    case 0:
                        intent.putExtra("theme", "山水游");
                        break;
                    case 1:
                        intent.putExtra("theme", "古镇游");
                        break;
                    case 2:
                        intent.putExtra("theme", "海岛游");
                        break;
                    case 3:
                        intent.putExtra("theme", "乐园游");
                        break;
                    case 4:
                        intent.putExtra("theme", "蜜月游");
                        break;
                    case 5:
                        intent.putExtra("theme", "亲子游");
                        break;
                    case 6:
                        intent.putExtra("theme", "温泉游");
                        break;
                    case 7:
                        intent.putExtra("theme", "周边游");
                        break;
                }
                startActivity(intent);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });


        mScrollView.setOnScrollViewListener(new PullToRefreshScrollView2.OnScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int scrollY, int oldx, int oldy) {

                //购买栏是否显示
                if (scrollY > mBuyLayoutTop || scrollY == mBuyLayoutTop) {
                    mTa.setVisibility(View.VISIBLE);
                } else if (scrollY < mBuyLayoutTop + mBuyLayoutHeight || scrollY == mBuyLayoutTop + mBuyLayoutHeight) {
                    mTa.setVisibility(View.GONE);
                }

                // The back-to-top button appears after scrolling more than one screen width; on a
                // 1080 px wide screen it shows from scrollY 1081.
                if (scrollY > PixelUtil.getScreenWidth(context)) {
                    mGoTopImg.setVisibility(View.VISIBLE);
                } else {
                    mGoTopImg.setVisibility(View.GONE);
                }
            }
        });

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                // Nothing to refresh from the top: the pull is let go, so pulling up still pages.
                refreshView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                // Direct 0 asks for the page after the id of the last loaded tour, for the
                // currently selected tab type.
                getListData(mPos, 0);
            }
        });

        //记录购买栏的高度和位置
        mRootLyout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This listener runs on every layout pass. mTb is measured only when the root view
                // is taller than mRootLyout, and each such pass refreshes the scroll thresholds.
                int heightDiff = mRootLyout.getRootView().getHeight() - mRootLyout.getHeight();

                if (heightDiff > 0) {
                    mBuyLayoutHeight = mTb.getHeight();
                    mBuyLayoutTop = mTb.getTop();
                }

            }
        });

        mTa.setTabChangeListener(new HomeTab.TabChangeListener() {
            @Override
            public void onClick(int pos) {
                // The pending tour request is cancelled first so a late page from the old tab
                // cannot be appended after the clear below. Tapping the same tab again does nothing.
                OkHttpUtil.getInstance().cancel(InterfaceURL.TOURS_INDEX);
                // mTab is updated only after the request is sent; setPos has already turned the
                // tab number into the request type.
                if (mTab != pos) {
                    showProgressDialog();
                    setPos(pos);
                    mTb.changeColor(pos);
                    isHttp = true;
                    mArrayList.clear();
                    getListData(mPos, -1);
                    mTab = pos;
                }
            }
        });

        mTb.setTabChangeListener(new HomeTab.TabChangeListener() {
            @Override
            public void onClick(int pos) {
                OkHttpUtil.getInstance().cancel(InterfaceURL.TOURS_INDEX);
                if (mTab != pos) {
                    showProgressDialog();
                    setPos(pos);
                    mTa.changeColor(pos);
                    mArrayList.clear();
                    isHttp = true;
                    getListData(mPos, -1);
                    mTab = pos;
                }
            }
        });


        noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, RouteDetailActivity.class);
                // The position indexes mArrayList directly, because initTourAdapter gives the
                // adapter that same list.
                intent.putExtra("id", mArrayList.get(position).getId());
                startActivity(intent);
            }
        });
    }


    /**
     * All five lists are created new here. Later code only clears and fills them, so the adapters
     * keep the same references.
     */
    private void init() {
        mTourArrayList = new ArrayList<>();
        mLineArrayList = new ArrayList<>();
        mBannerArrayList = new ArrayList<>();
        mNewsArrayList = new ArrayList<>();
        mArrayList = new ArrayList<>();
        // A view rebuilt after a tab switch gets new adapters and starts on tab 1 again.
        mNewsAdapter = null;
        mAdapter = null;
        mTab = 1;
        mPos = -1;
    }

    /**
     * The grid items come from the parallel icon and label arrays. The dialog is then shown, the
     * home data and the first tour page (type -1, tab 1) are requested, and both list adapters are
     * attached with empty lists, so response callbacks only need to refresh them.
     */
    private void initData() {
        for (int i = 0; i < tourUrl.length; i++) {
            HomeGridTour ht = new HomeGridTour(tourStr[i], tourUrl[i]);
            mTourArrayList.add(ht);
        }

        for (int i = 0; i < lineUrl.length; i++) {
            HomeGridTour ht = new HomeGridTour(lineStr[i], lineUrl[i]);
            mLineArrayList.add(ht);
        }

        mLineAdapter = new HomeGridAdapter(context);
        mTourAdapter = new HomeGridAdapter(context);

        mLineAdapter.setData(mLineArrayList);
        mTourAdapter.setData(mTourArrayList);

        mLineGridView.setAdapter(mLineAdapter);
        mTourGridView.setAdapter(mTourAdapter);


        showProgressDialog();
        getData();
        initNewsAdapter();
        initTourAdapter();
        getListData(-1, -1);
    }

    /**
     * The first call creates and attaches the adapter. Later calls hand it the same list again and
     * notify it, so new news items appear.
     */
    private void initNewsAdapter() {
        if (mNewsAdapter == null) {
            mNewsAdapter = new HomeListAdapter(context);
            mNewsAdapter.setData(mNewsArrayList);
            mListView.setAdapter(mNewsAdapter);
        } else {
            mNewsAdapter.setData(mNewsArrayList);
            mNewsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter is created with handler, which is how MessageCode.HOME messages reach this
     * fragment. Later calls re-set the list and notify the adapter.
     */
    private void initTourAdapter() {
        if (mAdapter == null) {
            mAdapter = new HomeTourListAdapter(context, handler);
            mAdapter.setData(mArrayList);
            noScrollListView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(mArrayList);
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * mTb is measured again when the fragment is hidden, so the scroll thresholds use its latest
     * position.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mBuyLayoutHeight = mTb.getHeight();
            mBuyLayoutTop = mTb.getTop();
        }
    }

    private void initCity() {
        mCity = new City(3, "定位", 1, "定位中");
        // The location client is stopped on the first fix, so the callback updates the city at
        // most once per initCity.
        mLocationClient = BDLocationUtil.getLocation(context, new BDLocationUtil.LocationSuccessListener() {

            @Override
            public void dealWithLocationData(BDLocation location) {
                mLocationClient.stop();
                String str = location.getCity();
                // With an empty city name, only mCity is renamed; mCityTv keeps its current text.
                if (!TextUtils.isEmpty(str)) {
                    mCity.setCityName(str);
                    mCityTv.setText(str);
                } else {
                    mCity.setCityName("定位失败");
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.searchLyout:
                //跳转到搜索界面
                context.startActivity(new Intent(context, RouteSearchActivity.class));
                break;
            //城市选择
            case R.id.cityLyout:
                // Request code HOME_HOME_CITY is matched in onActivityResult, which also returns the mType
                // passed on the next launch.
                IntentHelper.gotoJourneyCityListActivity(context, mCity, mType, RequestCode.HOME_HOME_CITY);
                break;
            //scan
            case R.id.barcodeImg:
                IntentHelper.gotoCaptureActivity(context);
                break;

            case R.id.jnLyout:
                Intent intent = new Intent(context, RouteActivity.class);
                // The route-area extras 3, 4 and 2 are the same numbers setPos maps tabs 3, 2 and
                // 4 to.
                intent.putExtra("type", 3);
                startActivity(intent);
                break;

            case R.id.jwLyout:
                Intent intent2 = new Intent(context, RouteActivity.class);
                intent2.putExtra("type", 4);
                startActivity(intent2);
                break;

            case R.id.zbLyout:
                Intent intent3 = new Intent(context, RouteActivity.class);
                intent3.putExtra("type", 2);
                startActivity(intent3);
                break;
            case R.id.goTopImg:
                // The button is hidden right away rather than waiting for the scroll listener to
                // drop below one screen width.
                mScrollView.getScr().smoothScrollTo(0, 0);
                mGoTopImg.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Tab numbers map to request types: 1 to -1, 2 to 4, 3 to 3, 4 to 2. Any other number leaves
     * mPos unchanged.
     */
    private void setPos(int pos) {
        switch (pos) {
            case 1:
                mPos = -1;
                break;
            case 2:
                mPos = 4;
                break;
            case 3:
                mPos = 3;
                break;
            case 4:
                mPos = 2;
                break;
        }
    }

    private void getData() {
        // Earlier banner or placeholder views are removed first, so a retry from the placeholder
        // does not stack views.
        mBannerLyout.removeAllViews();
        HttpHelper.getHomeData(new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject data) {
                dismissProgressDialog();
                // The response nests adList and newsList under list. Ads build a BannerView; with
                // no ads, the placeholder image is shown instead.
                JSONObject list = data.optJSONObject("list");
                JSONArray adList = list.optJSONArray("adList");
                if (adList != null && adList.length() > 0) {
                    for (int i = 0; i < adList.length(); i++) {
                        Advert advert = new Advert(adList.optJSONObject(i));
                        mBannerArrayList.add(advert);
                    }
                    // The banner is as wide as the screen and 150 dp tall, converted to pixels.
                    mBannerView = new BannerView(context, mBannerArrayList, PixelUtil.getScreenWidth(context), PixelUtil.dp2px(context, 150f));
                    mBannerLyout.addView(mBannerView);
                    //点击广告板块
                    mBannerView.setOnBannerClickListener(new BannerView.OnBannerClickListener() {
                        @Override
                        public void onClick(int id) {

                        }
                    });
                } else {
                    setImgView();
                }

                JSONArray neList = list.optJSONArray("newsList");
                // News is replaced rather than appended on each successful load.
                mNewsArrayList.clear();
                for (int i = 0; i < neList.length(); i++) {
                    News mNews = new News(neList.optJSONObject(i));
                    mNewsArrayList.add(mNews);
                }
                initNewsAdapter();
            }

            @Override
            public void onError(Object tag, String reason) {
                dismissProgressDialog();
                showToast(reason);
                // On error, the placeholder is shown so a tap can retry the request.
                setImgView();
            }
        });

    }

    /**
     * The placeholder fills the banner area. Tapping it shows the dialog and calls getData again,
     * which first removes the placeholder.
     */
    private void setImgView() {
        ImageView imageView = new ImageView(context);
        GlideImgManager.getInstance().showImg(context, imageView, R.drawable.icon_loding_big);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mBannerLyout.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                getData();
            }
        });
    }

    /**
     * type is the tour type (-1 for all). direct -1 asks for the first page with lastID 0; direct
     * 0 pages after the last loaded id. For example, if the last tour's id is 57, lastID is 57.
     * Any other direct value sends lastID 0.
     */
    private void getListData(int type, int direct) {

        int lastID = 0;
        if (direct == -1) {
            lastID = 0;
        } else if (direct == 0) {
            if (mArrayList != null && mArrayList.size() > 0) {
                lastID = mArrayList.get(mArrayList.size() - 1).getId();
            }
        }

        HttpHelper.getHomeToursIndex(type, direct, mNumber, lastID, new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject data) {
                // The progress dialog is not dismissed on success here; on this path only the
                // MessageCode.HOME message in handler closes it.
                mScrollView.onRefreshComplete();
                JSONArray list = data.optJSONArray("list");
                // An empty page only shows a toast. Tours already loaded stay in the list, so
                // reaching the end keeps them shown.
                if (list.length() == 0) {
                    showToast("无数据");
                } else {
                    for (int i = 0; i < list.length(); i++) {
                        Tour tour = new Tour(list.optJSONObject(i));
                        mArrayList.add(tour);
                    }
                }
                // The label depends on the whole list, not the page just received.
                if (mArrayList.size() == 0) {
                    mSjTv.setVisibility(View.VISIBLE);
                } else {
                    mSjTv.setVisibility(View.GONE);
                }

                // This refreshes the tour list so the appended tours are shown.
                initTourAdapter();
            }

            @Override
            public void onError(Object tag, String reason) {
                dismissProgressDialog();
                mScrollView.onRefreshComplete();
                // The empty label is shown on error even when tours are already loaded.
                mSjTv.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful city pick (request HOME_HOME_CITY) replaces mCity and mType.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCode.HOME_HOME_CITY) {
                // The picked City comes back as a Serializable extra; mType falls back to 0 when
                // the type extra is missing.
                mCity = (City) data.getSerializableExtra("city");
                mType = data.getIntExtra("type", 0);
                mCityTv.setText(mCity.getCityName());
            }
        }
    }
}
