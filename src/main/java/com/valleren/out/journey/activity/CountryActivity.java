/*
 * Shows a country picker loaded from the "country.json" asset and sorted by initial letter. It has
 * a search box and an alphabet side bar, and both filter the list through the adapter's filter.
 * setUpView builds the comparator, reads the asset into dataList and binds CountryAdapter. The
 * adapter calls back into this activity to sort, to fill section headers and to report the chosen
 * item. Three flags record whether the text box, the side bar or either one is filtering, and a
 * back press clears an active search before leaving. Choosing a country returns it with its type
 * as RESULT_OK.
 */
package com.valleren.out.journey.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.CountryAdapter;
import com.valleren.out.journey.model.City;
import com.valleren.out.journey.util.PinyinUtil;
import com.valleren.out.journey.widget.SideBarCountry;
import com.valleren.util.JsonUtil;
import com.valleren.util.StrUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;

public class CountryActivity extends AbsBaseFragmentActivity implements CountryAdapter.OnAdapterDataFillingListener<City>,
        SideBarCountry.OnTouchingLetterChangedListener {

    private CountryAdapter mAdapter;
    private ListView mList;
    private SideBarCountry mSideBar;
    private Topbar mTopbar;

    /**
     * Filled once from the asset; getData and onSortData sort it in place.
     */
    private ArrayList<City> dataList = new ArrayList<City>();

    /**
     * 排序规则
     */
    private Comparator<City> comparator;

    private EditText mSearchEdt;
    private ImageView mCancelImg;

    /**
     * Overlay that shows the side-bar letter currently used as the filter.
     */
    private LinearLayout ll_search_side; // 搜索状态的层
    private TextView et_search_side; // 搜索状态的显示
    private ImageView btn_del_search_side; // 取消搜索状态的删除键

    /**
     * 是否处于搜索状态（输入框或侧边栏任一处于搜索状态）
     */
    protected boolean isSearchMode = false;

    /**
     * 搜索输入框是否处于搜索状态，即已经输入了文字开始，直到文字清空为止
     */
    protected boolean isSearchModeEditText = false;

    /**
     * 侧边栏是否处于搜索状态，即侧边栏点击了字母，直到取消侧边栏搜索为止
     */
    protected boolean isSearchModeSideBar = false;

    @Override
    protected int getInflateLayout() {
        return R.layout.activity_country;
    }

    /**
     * 排序：首字母为A-Z的排在前面，同类之间按首字母排序
     */
    private void init() {
        // Top chars from A to Z sort before every other top char, and within a group by char
        // value. For example, 'B' against '#' gives -1, so B comes first, and 'C' against 'A'
        // gives 1. Equal top chars compare as 0, and the stable Collections.sort keeps their asset
        // order.
        comparator = new Comparator<City>() {
            @Override
            public int compare(City lhs, City rhs) {
                if ((lhs.getTopChar() >= 'A' && lhs.getTopChar() <= 'Z')
                        && !(rhs.getTopChar() >= 'A' && rhs.getTopChar() <= 'Z')) {
                    return -1;
                } else if ((rhs.getTopChar() >= 'A' && rhs.getTopChar() <= 'Z')
                        && !(lhs.getTopChar() >= 'A' && lhs.getTopChar() <= 'Z')) {
                    return 1;
                } else {
                    if (lhs.getTopChar() > rhs.getTopChar()) {
                        return 1;
                    } else if (lhs.getTopChar() < rhs.getTopChar()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        };
    }

    @Override
    protected void setUpView(View parentView) {
        // Must run before any sort, because onSortData uses the comparator this creates.
        init();
        mTopbar = (Topbar) parentView.findViewById(R.id.topbar);

        mSearchEdt = (EditText) parentView.findViewById(R.id.searchEdt);
        mCancelImg = (ImageView) parentView.findViewById(R.id.btn_del_search);

        ll_search_side = (LinearLayout) parentView.findViewById(R.id.ll_search_side);
        et_search_side = (TextView) parentView.findViewById(R.id.et_search_side);
        btn_del_search_side = (ImageView) parentView.findViewById(R.id.btn_del_search_side);

        mList = (ListView) parentView.findViewById(R.id.list);
        mSideBar = (SideBarCountry) parentView.findViewById(R.id.sideBar);

        mTopbar.setTitle("选择国家");
        mTopbar.showConfig(true, false, false);

        // 实时过滤数据
        mSearchEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // getData() also re-sorts dataList in place each time the text changes.
                if (mList != null && mAdapter != null && getData() != null) {
                    mAdapter.getFilter().filter(s);
                }
                // An empty box ends the text-box search and hides its clear icon; any text turns
                // it on.
                if (StrUtil.isEmpty(mSearchEdt.getText().toString())) {
                    isSearchModeEditText = false;
                    mCancelImg.setVisibility(View.INVISIBLE);
                } else {
                    isSearchModeEditText = true;
                    mCancelImg.setVisibility(View.VISIBLE);
                }
                // Recomputes the combined flag after the text-box flag changes.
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

        // 触摸侧边栏时关闭软键盘
        mSideBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch still reach the side bar's own handling.
                closeInputMethod();
                return false;
            }
        });

        // 触摸列表时关闭软键盘
        mList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeInputMethod();
                // Returning false keeps list scrolling and item taps working.
                return false;
            }
        });

        // 点击侧边栏搜索的关闭按钮
        btn_del_search_side.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-applies the text box's current text, so only the box's filter remains once
                // the letter filter is dropped.
                mAdapter.getFilter().filter(mSearchEdt.getText()); // 恢复输入框的过滤并隐藏侧边栏搜索层
                ll_search_side.setVisibility(View.GONE);
                isSearchModeSideBar = false;
                setSearchMode();
            }
        });

        mCancelImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which resets the text-box flag and hides
                // this icon.
                mSearchEdt.setText("");
            }
        });

        // The countries are loaded first, so the adapter keeps a copy of them to search.
        getCityData();
        // The first call creates the adapter with this activity as its data-filling listener;
        // later calls push dataList and redraw.
        initAdapter();
    }

    private void initAdapter() {
        if (mAdapter == null) {
            mAdapter = new CountryAdapter(context, dataList);
            mAdapter.setOnAdapterDataFillingListener(this);
            mList.setAdapter(mAdapter);
        } else {
            mAdapter.setData(dataList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 排序并返回数据
     */
    protected ArrayList<City> getData() {
        // Sorts in place, so the returned list is the same object the adapter was given.
        onSortData(dataList);
        return dataList;
    }

    /**
     * 更新侧边栏的索引
     *
     * @param dataList
     */
    protected void refreshAdapter(ArrayList<City> dataList) {
        // Builds the side-bar letters from each city's first letter and attaches them to the list.
        ArrayList<String> list = PinyinUtil.getAllFirstAlpha(dataList);
        mSideBar.setListView(mList, list);
    }

    /**
     * 如果当前处于搜索状态，取消所有搜索状态
     *
     * @return 是否取消了搜索状态
     */
    protected boolean cancelSearchMode() {
        // Returns true only when a search was active, which lets onBackPressed consume the back
        // press. Clearing the text also fires the watcher, which resets the text-box flag a second
        // time.
        boolean ret = false;
        if (isSearchMode) {
            isSearchMode = false;
            isSearchModeSideBar = false;
            isSearchModeEditText = false;

            closeInputMethod();

            // 取消所有的搜索状态
            mSearchEdt.setText("");
            ll_search_side.setVisibility(View.GONE);
            ret = true;
        }
        return ret;
    }

    /**
     * 根据输入框和侧边栏的搜索状态更新isSearchMode
     */
    protected void setSearchMode() {
        // The combined flag is on while either the text box or the side bar is filtering.
        isSearchMode = isSearchModeEditText || isSearchModeSideBar;
    }

    /**
     * 从asset里取得数据
     *
     */
    private void getCityData() {
        // Sizes the buffer from available() and reads the asset in one call, then decodes it as
        // UTF-8. Each element of the "country" array becomes a City built with 100. On an
        // IOException the trace is printed, and the list keeps whatever was added so far.
        InputStream is = null;
        try {
            is = getResources().getAssets().open("country.json");

            int available = is.available();
            byte[] b = new byte[available];
            is.read(b);
            String json = new String(b, "utf-8");

            JSONArray array = JsonUtil.opt(json, "country", JSONArray.class);
            for (int i = 0; i < array.length(); i++) {
                City country = new City(array.optJSONObject(i), 100);
                dataList.add(country);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // A tapped letter becomes the filter in place of the box text, and the overlay shows the
        // letter until its delete button is pressed.
        isSearchModeSideBar = true;
        setSearchMode();
        ll_search_side.setVisibility(View.VISIBLE);
        et_search_side.setText(s);
        mAdapter.getFilter().filter(s);
    }

    @Override
    public boolean onSortData(ArrayList<City> srcDataList) {
        // Sorts the given list in place and always reports true.
        Collections.sort(srcDataList, comparator);
        return true;
    }

    @Override
    public boolean onChangeData(City city, int type) {
        // Returns the chosen city and its type to the caller and closes the picker.
        Intent intent = new Intent();
        intent.putExtra("city", city);
        intent.putExtra("type", type);
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }

    @Override
    public boolean onFillingSection(int pos, City itemData,
            City preItemData, TextView sectionView) {
        // The three named groups always show their own name as a header. Otherwise a header shows
        // the top char on row 0 or when it differs from the previous row's, and is hidden when it
        // matches. For example, top chars A, A, B give a header A, then none, then a header B.
        // Checking pos == 0 first means preItemData is not read for the first row.
        if (itemData.getFirstName().equals("定位")) {
            sectionView.setText("定位");
            sectionView.setVisibility(View.VISIBLE);
        } else if (itemData.getFirstName().equals("热门")) {
            sectionView.setText("热门");
            sectionView.setVisibility(View.VISIBLE);
        } else if (itemData.getFirstName().equals("港澳台")) {
            sectionView.setText("港澳台");
            sectionView.setVisibility(View.VISIBLE);
        } else if (pos == 0
                || !(preItemData.getTopChar() == itemData.getTopChar()
                || itemData.getFirstName().equals("定位")
                || itemData.getFirstName().equals("热门") || itemData
                .getFirstName().equals("港澳台"))) {
            sectionView.setText(itemData.getTopChar() + "");
            sectionView.setVisibility(View.VISIBLE);
        } else if (!(itemData.getFirstName().equals("定位")
                || itemData.getFirstName().equals("热门") || itemData
                .getFirstName().equals("港澳台"))
                && preItemData.getTopChar() == itemData.getTopChar()) {
            sectionView.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard once more as the screen goes away.
        closeInputMethod();
    }

    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search box's window token, which is the window the keyboard belongs to.
        imm.hideSoftInputFromWindow(mSearchEdt.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // The first back press ends any active search, and only a back press with no search active
        // leaves the screen.
        if (!cancelSearchMode()) {
            super.onBackPressed();
        }
    }
}
