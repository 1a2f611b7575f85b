/*
 * Shows one tour's itinerary, fetched by the "id" extra, as a list sorted with ComparatorDay. Each
 * entry's comma-separated img field is split and gathered into one image list, which goes to the
 * adapter along with the entries. The LoadView covers the loading, empty and error states, and its
 * error state retries the same request. A floating button brings the list back to the top once the
 * user has scrolled down.
 */
package com.valleren.out.journey.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valleren.core.pulltorefresh.PullToRefreshBase;
import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.loadview.LoadView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.XCDetailAdapter;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.model.XCDetail;
import com.valleren.out.journey.util.ComparatorDay;
import com.valleren.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 旅游行程 --- 行程详细界面
 */

public class RouteXCDetailActivity extends AbsBaseFragmentActivity implements View.OnClickListener {

    // 返回
    private ImageView iv_back;
    // 行程信息列表
    private PullToRefreshListView mListView;
    // 行程回顶
    private LinearLayout ll_up;
    // 行程信息
    private List<XCDetail> mList;
    // 行程信息适配器
    private XCDetailAdapter mAdapter;
    // 行程ID
    private int id;
    // 预览集合
    private ArrayList<String> imgList;
    // 加载
    private LoadView loadView;

    @Override
    protected int getInflateLayout() {
        return R.layout.act_route_xcdetail;
    }

    @Override
    protected void setUpView(View view) {
        iv_back = (ImageView) $(R.id.iv_back);
        mListView = (PullToRefreshListView) $(R.id.list_view);
        ll_up = (LinearLayout) $(R.id.ll_up);
        loadView = (LoadView) $(R.id.loadView);

        initData();
    }

    private void initData() {
        id = getIntent().getIntExtra("id", -1);
        iv_back.setOnClickListener(this);
        ll_up.setOnClickListener(this);
        // Pull-to-refresh is off; the wrapper is used only for its inner list.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Treats each row passed as 300 pixels and compares the total with the screen
                // width: on a 1080-wide screen, first visible row 3 gives 1200 and shows the
                // button, while row 2 gives 900 and hides it.
                if ((firstVisibleItem + 1) * 300 > ScreenUtil.getDeviceWidth(context)) {
                    ll_up.setVisibility(View.VISIBLE);
                } else {
                    ll_up.setVisibility(View.INVISIBLE);
                }
            }
        });

        mList = new ArrayList<>();
        imgList = new ArrayList<>();
        mAdapter = new XCDetailAdapter(context);
        loadView.loading();
        getData(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_up:
                // Jumps the inner list to its first row and hides the button until onScroll shows
                // it again.
                mListView.getRefreshableView().setSelection(0);
                ll_up.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void getData(int ID) {
        HttpHelper.getTourtravel(ID, new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject o) {
                dismissProgressDialog();
                JSONArray jsonArray = o.optJSONArray("list");
                // An empty list shows the no-data state and leaves the adapter unset.
                if (jsonArray.length() == 0) {
                    loadView.noData();
                } else {
                    loadView.close();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        XCDetail detail = new XCDetail(jsonArray.optJSONObject(i));
                        mList.add(detail);
                        if (!TextUtils.isEmpty(detail.getImg())) {
                            // Images are gathered in response order, before the sort below, so
                            // imgList does not follow the sorted day order.
                            for (int j = 0; j < detail.getImg().split(",").length; j++) {
                                imgList.add(detail.getImg().split(",")[j]);
                            }
                        }
                    }
                    // Sorting runs after parsing, so entries are ordered by ComparatorDay whatever
                    // order the server sent them in.
                    ComparatorDay comparatorDay = new ComparatorDay();
                    Collections.sort(mList, comparatorDay);
                    mAdapter.setImgList(imgList);
                    mAdapter.setData(mList);
                    mListView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onError(Object tag, String reason) {
                showToast(reason);
                // Retry shows the loading state again and repeats the request with the same id.
                // Each successful call appends to mList and imgList rather than clearing them.
                loadView.noNetWork(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadView.loading();
                        getData(id);
                    }
                });
            }
        });
    }
}
