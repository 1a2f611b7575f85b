/*
 * Shows a city picker: a list headed by a device-location row and, when the fetched data has any
 * hot cities, a 热门 row, followed by fetched cities sorted by their top character. A search box and
 * a letter side bar both filter the adapter. setUpView reads the intent extras, starts a Baidu
 * location request, builds the adapter and fetches cities through HttpHelper; on success the
 * shared mDataList is sorted, the side bar gets its letters and the adapter is refreshed. Picking
 * a city returns it with its position through setResult and finishes, and the back key clears any
 * search state before closing the screen.
 */
package com.valleren.out.journey.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.valleren.core.http.OkHttpUtil;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.SideBar;
import com.valleren.core.widget.view.Topbar;
import com.valleren.core.widget.view.loadview.LoadView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.CityAdapter;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.model.City;
import com.valleren.out.journey.util.PinyinUtil;
import com.valleren.util.BDLocationUtil;
import com.valleren.util.StrUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JourneyCityListActivity extends AbsBaseFragmentActivity implements CityAdapter.OnAdapterDataFillingListener<City>, SideBar.OnTouchingLetterChangedListener {
    private Topbar mTopbar;
    private EditText mSearchEdt;
    private ImageView mCancelImg;
    private LinearLayout mSearchSideLayout;
    private TextView mSearchSideEdt;
    private ImageView mDelSearchSideBtn;
    private ListView mList;
    private SideBar mSideBar;

    /**
     * Built in init() and used by onSortData: the location row comes first, then the 热门 row, then
     * cities whose top character is A to Z ordered by that character, then all other cities.
     */
    private Comparator<City> mComparator;

    private CityAdapter mAdapter;

    /**
     * Shared row list. setUpView adds the location row, and the fetch callback adds the 热门
     * placeholder and the parsed cities; getData sorts it in place before it goes to the adapter.
     */
    private ArrayList<City> mDataList = new ArrayList<City>();

    private LocationClient mLocationClient;
    private City mLocCity;

    private City mCity;
    private City mHotCity;
    /**
     * Hot cities parsed from hotList are kept apart from mDataList and passed to the adapter
     * beside it; in mDataList the single mHotCity row stands for all of them.
     */
    private ArrayList<City> mHotCityList = new ArrayList<City>();
    /**
     * Read from the "type" extra with default 0 and passed unchanged to the adapter.
     */
    private int isType;

    private LoadView mLoadView;

    /**
     * isSearchMode is the OR of the two flags below, recomputed by setSearchMode whenever either
     * changes; onBackPressed relies on it.
     */
    protected boolean isSearchMode = false;
    protected boolean isSearchModeEditText = false;
    protected boolean isSearchModeSideBar = false;

    @Override
    protected int getInflateLayout() {
        return R.layout.activity_journey_city_list;
    }

    private void init() {
        mComparator = new Comparator<City>() {

            @Override
            public int compare(City lhs, City rhs) {
                int ret = 0;
                // Any comparison involving the 定位 or 热门 row puts 定位 first and 热门 second, so
                // those rows are never ordered by their top character.
                if(lhs.getFirstName().equals("定位") || rhs.getFirstName().equals("定位") || lhs.getFirstName().equals("热门") || rhs.getFirstName().equals("热门")) {
                    // Example: lhs is the 热门 row and rhs an ordinary city, so l = 1, r = 2 and the
                    // result is -1, which puts 热门 first.
                    int l = lhs.getFirstName().equals("定位") ? 0 : lhs.getFirstName().equals("热门") ? 1 : 2;
                    int r = rhs.getFirstName().equals("定位") ? 0 : rhs.getFirstName().equals("热门") ? 1 : 2;
                    return l - r;
                }
                if((lhs.getFirstName().equals("定位") || rhs.getFirstName().equals("定位")) || (lhs.getFirstName().equals("热门") || rhs.getFirstName().equals("热门"))) {
                    return ret;
                }
                // Cities whose top character is not A to Z go after lettered ones: lhs '#' against
                // rhs 'B' gives 1. Equal characters give 0, and because Collections.sort is
                // stable, cities with the same letter keep the order in which they were added.
                if((lhs.getTopChar() < 'A' || lhs.getTopChar() > 'Z') && (rhs.getTopChar() >= 'A' && rhs.getTopChar() <= 'Z')) {
                    ret = 1;
                } else if((rhs.getTopChar() < 'A' || rhs.getTopChar() > 'Z') && (lhs.getTopChar() >= 'A' && lhs.getTopChar() <= 'Z')) {
                    ret = -1;
                } else if(lhs.getTopChar() > rhs.getTopChar()) {
                    ret = 1;
                } else if(lhs.getTopChar() < rhs.getTopChar()) {
                    ret = -1;
                }
                return ret;
            }
        };

        // mCity is null when the caller sent no "city" extra, and it is passed to the adapter as
        // is.
        mCity = (City) getIntent().getSerializableExtra("city");
        isType = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void setUpView(View view) {
        // Must run first, since getData and initAdapter below need the comparator and the extras
        // read there.
        init();
        mTopbar = (Topbar) view.findViewById(R.id.topbar);
        mSearchEdt = (EditText) view.findViewById(R.id.searchEdt);
        mCancelImg = (ImageView) view.findViewById(R.id.btn_del_search);
        mSearchSideLayout = (LinearLayout) view.findViewById(R.id.ll_search_side);
        mSearchSideEdt = (TextView) view.findViewById(R.id.et_search_side);
        mDelSearchSideBtn = (ImageView) view.findViewById(R.id.btn_del_search_side);
        mList = (ListView) view.findViewById(R.id.list);
        mSideBar = (SideBar) view.findViewById(R.id.sideBar);
        mLoadView = (LoadView) view.findViewById(R.id.loadView);
        //标题栏
        mTopbar.setTitle("选择城市");
        mTopbar.showConfig(true, false, false);

        // The location request starts here, and its callback later calls
        // mAdapter.notifyDataSetChanged on the adapter created below.
        initCity();
        // The loading state stays until the fetch callback closes it or switches to the no-data or
        // no-network view.
        mLoadView.loading();

        mSearchEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Calling getData() here also sorts mDataList in place on every keystroke.
                if (mList != null && mAdapter != null && getData() != null) {
                    mAdapter.getFilter().filter(s);
                }
                // Empty text turns off search-box search mode and hides the clear icon.
                if (StrUtil.isEmpty(mSearchEdt.getText().toString())) {
                    isSearchModeEditText = false;
                    mCancelImg.setVisibility(View.INVISIBLE);
                } else {
                    isSearchModeEditText = true;
                    mCancelImg.setVisibility(View.VISIBLE);
                }
                setSearchMode();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSideBar.setOnTouchingLetterChangedListener(this);
        mSideBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //隐藏键盘
                closeInputMethod();
                // Returning false leaves the touch unconsumed, so the side bar still handles it
                // after the keyboard is hidden.
                return false;
            }
        });
        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeInputMethod();
                // Returning false lets the list keep scrolling and taking clicks after the
                // keyboard closes.
                return false;
            }
        });
        mDelSearchSideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search box's text brings back its own filter, or the full list when empty.
                mAdapter.getFilter().filter(mSearchEdt.getText());
                mSearchSideLayout.setVisibility(View.GONE);
                isSearchModeSideBar = false;
                setSearchMode();
            }
        });
        mCancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires the watcher above, which resets the filter, hides this
                // icon and recomputes search mode.
                mSearchEdt.setText("");
            }
        });

        initAdapter();

        //定位
        mLocCity = new City(3, "定位", 1, "定位中");
        // Added to mDataList only when hotList is not empty.
        mHotCity = new City(0, "热门", 1, "");

        mDataList.add(mLocCity);

        //获取联网数据
        getCityData();
    }

    /**
     * 创建或刷新适配器
     */
    private void initAdapter() {
        // The first call builds the adapter over mDataList and mHotCityList. Later calls pass the
        // same lists through setData and redraw.
        if(mAdapter == null) {
            mAdapter = new CityAdapter(context, mDataList, mHotCityList, mCity, isType);
            mAdapter.setOnAdapterDataFillingListener(this);
            mList.setAdapter(mAdapter);
        } else {
            mAdapter.setData(mDataList, mHotCityList);
            mAdapter.notifyDataSetChanged();
        }
    }

    protected ArrayList<City> getData() {
        onSortData(mDataList);
        return mDataList;
    }

    /**
     * Gives the side bar the list view and the first letters computed from dataList; the adapter
     * is not touched here.
     */
    protected void refreshAdapter(ArrayList<City> dataList) {
        ArrayList<String> list = PinyinUtil.getAllFirstAlpha(dataList);

        mSideBar.setListView(mList, list);
    }

    /**
     * Returns true only when a search was active, so onBackPressed uses up that press. Clearing
     * the text fires the watcher, which resets the filter.
     */
    protected boolean cancelSearchMode() {
        if (isSearchMode) {
            isSearchMode = false;
            isSearchModeSideBar = false;
            isSearchModeEditText = false;
            closeInputMethod();
            mSearchEdt.setText("");
            mSearchSideLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    protected void setSearchMode() {
        isSearchMode = isSearchModeEditText || isSearchModeSideBar;
    }

    private void getCityData() {
        HttpHelper.getCityData(new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject resData) {
                JSONObject list = resData.optJSONObject("list");
                // A missing "list" becomes an empty object, so both array lookups below fall back
                // to empty arrays.
                if(list == null) {
                    list = new JSONObject();
                }
                JSONArray hotList = list.optJSONArray("hotList") != null ? list.optJSONArray("hotList") : new JSONArray();
                JSONArray cityList = list.optJSONArray("cityList") != null ? list.optJSONArray("cityList") : new JSONArray();
                // Example: {"list":{}} shows the no-data view and leaves both lists unchanged.
                if(hotList.length() == 0 && cityList.length() == 0) {
                    mLoadView.noData();
                    return;
                }
                for(int i = 0; i < hotList.length(); i++) {
                    City city = new City(hotList.optJSONObject(i), 0);
                    mHotCityList.add(city);
                }
                // Example: five hot cities add five entries to mHotCityList but only one 热门 row to
                // mDataList.
                if(mHotCityList.size() > 0) {
                    mDataList.add(mHotCity);
                }
                for(int j = 0; j < cityList.length(); j++) {
                    City city = new City(cityList.optJSONObject(j), 2);
                    mDataList.add(city);
                }

                // Sorts before the side bar and adapter are refreshed, so both get the final
                // order.
                getData();
                refreshAdapter(mDataList);
                initAdapter();
                mLoadView.close();
            }

            @Override
            public void onError(Object tag, String rootCause) {
                showToast(rootCause);
                // Shows the failure text plus a no-network view whose click retries the fetch.
                mLoadView.noNetWork(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The retry click re-sorts and rebinds the data already held, then
                        // calls getCityData() again.
                        getData();
                        refreshAdapter(mDataList);
                        initAdapter();
                        mLoadView.loading();
                        getCityData();
                    }
                });
            }
        });
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // A side-bar letter turns on side-bar search mode, shows the letter in the side label and
        // filters the adapter by that letter string.
        isSearchModeSideBar = true;
        setSearchMode();
        mSearchSideLayout.setVisibility(View.VISIBLE);
        mSearchSideEdt.setText(s);
        mAdapter.getFilter().filter(s);
    }

    @Override
    public boolean onSortData(ArrayList<City> srcDataList) {
        Collections.sort(srcDataList, mComparator);

        return true;
    }

    @Override
    public boolean onChangeData(City itemData, int pos) {
        // Tapping the location row before it has resolved, or after it failed, starts a new
        // location request instead of returning a result.
        if("定位失败".equals(itemData.getCityName()) || "定位中".equals(itemData.getCityName())) {
            initCity();
        } else {
            Intent data = new Intent();
            data.putExtra("city", itemData);
            // "type" carries the tapped row's position pos, not isType.
            data.putExtra("type", pos);
            setResult(RESULT_OK, data);
            finish();
        }

        return true;
    }

    @Override
    public boolean onFillingSection(int position, City itemData, City preItemData, TextView section) {
        // The 定位 and 热门 rows are always labelled with their own names.
        if(itemData.getFirstName().equals("定位")) {
            section.setText("定位");
            section.setVisibility(View.VISIBLE);
        } else if(itemData.getFirstName().equals("热门")){
            section.setText("热门");
            section.setVisibility(View.VISIBLE);
        } else if(position == 0 || preItemData.getTopChar() != itemData.getTopChar()
                || itemData.getFirstName().equals("定位") || itemData.getFirstName().equals("热门")) {
            // Reached for the first row or when the top character differs from the previous row.
            // position == 0 is tested first, so preItemData is not read for row 0.
            section.setText(itemData.getTopChar() + "");
            section.setVisibility(View.VISIBLE);
        } else {
            if(!("定位".equals(itemData.getFirstName())) && !("热门".equals(itemData.getFirstName())) && (preItemData.getTopChar() == itemData.getTopChar())) {
                // Example: 安山 with top char 'A' after 安庆 with 'A' hides its header, while a 'B'
                // city after it shows "B".
                section.setVisibility(View.GONE);
            }
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeInputMethod();
        // Passes this activity to OkHttpUtil's cancel and stops any location client that was
        // started.
        OkHttpUtil.getInstance().cancel(this);
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * 关闭键盘
     */
    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the search box's window token, since that box is the only text input here.
        imm.hideSoftInputFromWindow(mSearchEdt.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves search mode, and the next one closes the screen.
        if (!cancelSearchMode()) {
            super.onBackPressed();
        }
    }

    private void initCity() {
        // Each call replaces mLocationClient, and the stored client is what the callback and
        // onDestroy stop.
        mLocationClient = BDLocationUtil.getLocation(context, new BDLocationUtil.LocationSuccessListener() {
            @Override
            public void dealWithLocationData(BDLocation locateData) {
                // Stopping on the first fix makes each request a single update.
                mLocationClient.stop();
                String location = locateData.getCity();
                // An empty city sets the name to 定位失败, which makes the row retryable through
                // onChangeData. The coordinates are stored either way.
                if(!TextUtils.isEmpty(location)) {
                    mLocCity.setCityName(location);
                } else {
                    mLocCity.setCityName("定位失败");
                }
                mLocCity.setLongitude(locateData.getLongitude());
                mLocCity.setLatitude(locateData.getLatitude());
                // Redraws the list so the location row shows its new name.
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
