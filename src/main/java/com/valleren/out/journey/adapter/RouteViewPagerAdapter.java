/*
 * Pager adapter whose pages each hold a pull-to-refresh list of tours loaded through
 * HttpHelper.getRouteList. Every page gets its own RouteListAdapter, but all pages share mList,
 * the cursor lastID and the query fields, so each load writes into the one shared list. Pulling
 * down reloads from the start, and pulling up fetches the tours after the last loaded one. Each
 * successful response hands mList to the page's adapter and sets that adapter on the list again.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valleren.core.pulltorefresh.PullToRefreshBase;
import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.activity.RouteDetailActivity;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.helper.InterfaceURL;
import com.valleren.out.journey.model.Tour;
import com.valleren.util.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Fixed at construction, so the pager shows exactly this many pages.
     */
    private int count;
    private List<Tour> mList = new ArrayList<>();
    /**
     * Paging cursor: 0 asks for the start of the list, and any other value is the id of the last
     * tour in mList.
     */
    private long lastID = 0;
    private int num = InterfaceURL.DEFAULT_PAGE_NUM;

    /**
     * name, destination and type keep these defaults here and are passed unchanged with every
     * request.
     */
    private String name = "";
    private String destination = "";
    private int type = -1;

    public RouteViewPagerAdapter(Context context, int count) {
        mContext = context;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);//删除页卡
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {  //这个方法用来实例化页卡
        View view = View.inflate(mContext, R.layout.route_viewpager_item, null);
        final PullToRefreshListView listView = (PullToRefreshListView) view.findViewById(R.id.list_item);
        final RouteListAdapter adapter = new RouteListAdapter(mContext);

        // The first load is a refresh (direct -1) and starts as soon as the page is created.
        getData(listView, adapter, -1);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any tapped row opens RouteDetailActivity with a plain intent.
                mContext.startActivity(new Intent(mContext, RouteDetailActivity.class));
            }
        });
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mList.clear();
                getData(listView, adapter, -1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(listView, adapter, 1);
            }
        });

        container.addView(view);//添加页卡
        return view;
    }

    /**
     * direct is -1 for a fresh load and 1 for loading more. Example: if the last tour in mList has
     * id 57, a pull up sends lastID 57 with num DEFAULT_PAGE_NUM. If mList is empty, lastID keeps
     * its previous value.
     */
    private void getData(final PullToRefreshListView listView, final RouteListAdapter adapter, final int direct) {
        if (direct == -1) {
            //下拉刷新，last从开始
            lastID = 0;
        } else if (direct == 1) {
            //上拉刷新
            if (mList != null && mList.size() > 0) {
                lastID = mList.get(mList.size() - 1).getId();
            }
        }
        HttpHelper.getRouteList(direct, lastID, num, name, destination, type, "", new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject data) {
                // The refresh indicator is stopped first on both the success and error paths, so
                // it ends whatever the response.
                listView.onRefreshComplete();
                // A refresh drops the tours already held so the response replaces them. A
                // load-more appends to them.
                if (direct == -1) {
                    mList.clear();
                }

                JSONArray jsonList = data.optJSONArray("list");
                // An empty list only shows a toast. The adapter is still given mList and set on
                // the list again.
                if (jsonList.length() == 0) {
                    T.shortT(mContext, "无数据");
                } else {
                    for (int i = 0; i < jsonList.length(); i++) {
                        Tour tour = new Tour(jsonList.optJSONObject(i));
                        mList.add(tour);
                    }
                }
                adapter.setData(mList);
                listView.setAdapter(adapter);
            }

            @Override
            public void onError(Object tag, String reason) {
                listView.onRefreshComplete();
                T.shortT(mContext, reason);
            }
        });
    }
}
