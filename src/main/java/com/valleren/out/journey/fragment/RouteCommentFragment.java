/*
 * Shows the comments for one tour, filtered by the "best" value, in a pull-to-refresh list.
 * getData sends the direction, a lastID, tourid and best to HttpHelper.getTourComment. On success
 * it stores the allNum, bestNum and middleNum counts, appends the parsed RouteComment rows to
 * mArrayList, refreshes the adapter and posts an EventMsg with those counts on eventBus. Pulling
 * down clears the list and reloads from the start; pulling up loads the page after the last
 * comment.
 */
package com.valleren.out.journey.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valleren.core.pulltorefresh.PullToRefreshBase;
import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.core.widget.fragment.AbsBaseFragment;
import com.valleren.core.widget.view.loadview.LoadView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.RouteCommentListAdapter;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.model.EventMsg;
import com.valleren.out.journey.model.RouteComment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteCommentFragment extends AbsBaseFragment {
    /**
     * Read from the arguments and sent unchanged with every comment request.
     */
    private int best;
    private int tourid;
    private LoadView loadView;
    private ArrayList<RouteComment> mArrayList;
    private PullToRefreshListView mListView;
    private RouteCommentListAdapter mAdapter;
    /**
     * Totals from the latest reply, overwritten on every success and posted together in the
     * EventMsg.
     */
    private int mAll;
    private int mGood;
    private int mSecondary;

    /**
     * Stores best and the tour id under "best" and "tourid", the keys getBundle reads back.
     */
    public static RouteCommentFragment getInstance(int best, int id) {
        RouteCommentFragment mFragment = new RouteCommentFragment();
        Bundle args = new Bundle();
        args.putInt("best", best);
        args.putInt("tourid", id);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.fragment_hotel_grade;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (bundle != null) {
            // A missing key reads as 0.
            this.best = bundle.getInt("best");
            this.tourid = bundle.getInt("tourid");
        }
    }

    @Override
    protected void setUpView(View view) {
        // Created before the listeners and the first getData, which clear and read this list.
        mArrayList = new ArrayList<>();
        mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        loadView = (LoadView) view.findViewById(R.id.loadView);
        // 加载的对话框

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // getData(-1) clears the list again, so a pull down always starts from an empty
                // list.
                mArrayList.clear();
                getData(-1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(1);
            }
        });

        // Item taps are accepted but trigger nothing.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // The adapter starts empty; its first data arrives through setData in the success
        // callback.
        mAdapter = new RouteCommentListAdapter(context);
        mListView.setAdapter(mAdapter);
        getData(-1);
    }

    /**
     * 网络获取数据
     */
    private void getData(final int direct) {
        // -1 clears the list and loads with lastID 0. 1 loads the page after the last item's id.
        // In both cases parsed comments are appended.
        long lastID = 0;
        if (direct == -1) {
            lastID = 0;
            mArrayList.clear();
        } else if (direct == 1) {
            // With an empty list lastID stays 0; with a last comment whose id is 350, the next
            // page is requested after 350.
            if (mArrayList != null && mArrayList.size() > 0)
                lastID = mArrayList.get(mArrayList.size() - 1).getId();
        }
        HttpHelper.getTourComment(direct, lastID, tourid, best, new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject data) {
                mListView.onRefreshComplete();
                mAll = data.optInt("allNum");
                mGood = data.optInt("bestNum");
                mSecondary = data.optInt("middleNum");
                JSONArray list = data.optJSONArray("list");
                ArrayList<RouteComment> arrayList = new ArrayList<>();
                // An empty page with comments already shown means the end was reached: a toast,
                // then the LoadView closes. With nothing shown at all, the no-data view is shown.
                if (list.length() == 0) {
                    if (mArrayList.size() > 0) {
                        showToast("没有更多数据了");
                        loadView.close();
                    } else {
                        loadView.noData();
                        // 本页已经到头，没有更多数据
                    }
                } else {
                    loadView.close();
                    for (int i = 0; i < list.length(); i++) {
                        RouteComment comment = new RouteComment(list.optJSONObject(i));
                        arrayList.add(comment);
                    }
                }
                // Runs on empty pages too, so the adapter is always refreshed with the full list.
                mArrayList.addAll(arrayList);
                mAdapter.setData(mArrayList);
                mAdapter.notifyDataSetChanged();
                // Posted after every success, paging included, carrying the three counts with tag
                // "updateReport" and index 102.
                EventMsg eventMsg = new EventMsg(mAll, mGood, mSecondary);
                eventMsg.setTag("updateReport");
                eventMsg.setIndex(102);
                eventBus.post(eventMsg);
            }

            @Override
            public void onError(Object tag, String reason) {
                // Failures only stop the refresh indicator and show the reason; the list and the
                // LoadView are left unchanged.
                mListView.onRefreshComplete();
                showToast(reason);
            }
        });
    }


}
