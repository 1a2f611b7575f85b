/*
 * Shows a pull-to-refresh list of Travels for one list type, loading pages through
 * HttpHelper.getToursList. setUpView makes the first load (direct -1). A pull-down (direct 1)
 * sends the first item's id and puts the results at the head. A pull-up (direct 0) sends the last
 * item's id and appends the results. mArrayList is the one list that every load changes and that
 * the adapter is given; a tap opens the detail screen for the tapped item's id.
 */
package com.valleren.out.journey.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valleren.core.pulltorefresh.PullToRefreshBase;
import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.core.widget.fragment.AbsBaseFragment;
import com.valleren.core.widget.view.loadview.LoadView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.JourneyStrategyAdapter;
import com.valleren.out.journey.config.RequestCode;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.model.Travels;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JourneyStrategyFragment extends AbsBaseFragment implements
        AdapterView.OnItemClickListener, JourneyStrategyAdapter.OnPraiseClickListener {

    /**
     * Tag string; TYPE is the argument key under which newInstance stores the list type.
     */
    public static final String TAG = "JourneyStrategyFrag";
    public static final int TYPE_NEW = 0;
    public static final int TYPE_RECOMMEND = 1;
    public static final String TYPE = "type";
    private PullToRefreshListView mListView;
    private JourneyStrategyAdapter mAdapter;
    private LoadView mLoadView;
    private List<Travels> mArrayList;
    /**
     * Stays TYPE_RECOMMEND only when there is no arguments bundle; a bundle without the TYPE key
     * gives getInt's default of 0, which is TYPE_NEW.
     */
    private int type = TYPE_RECOMMEND;

    /**
     * Puts the type into the arguments bundle so that getBundle can read it back into the type
     * field.
     */
    public static JourneyStrategyFragment newInstance(int type) {
        JourneyStrategyFragment mFragment = new JourneyStrategyFragment();
        Bundle bundl = new Bundle();
        bundl.putInt(TYPE, type);
        mFragment.setArguments(bundl);
        return mFragment;
    }

    @Override
    protected void setUpView(View view) {
        // The list must exist before loadData runs, because the anchor ids and the success
        // callback both use it.
        mArrayList = new ArrayList<Travels>();
        initView(view);
        mLoadView.loading();
        loadData(-1);
    }

    /**
     * Connects the adapter, tap listener and pull listeners; pull-down and pull-up map to
     * directions 1 and 0 of loadData.
     */
    private void initView(View view) {
        mListView = (PullToRefreshListView) $(R.id.list);
        mLoadView = (LoadView) view.findViewById(R.id.loadView);
        mAdapter = new JourneyStrategyAdapter(context);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadData(1);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadData(0);
                    }

                });
        mAdapter.setOnPraiseListener(this);
        mLoadView.loading();
        mLoadView.setLoadingBackgroundColor(context.getResources()
                .getColor(R.color.home_bg));
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.fra_strategy_list;
    }

    @Override
    protected void getBundle(Bundle budle) {
        if (budle != null) {
            type = budle.getInt(TYPE);
        }
    }

    /**
     * Picks the anchor id from the direction: -1 sends 0, 0 sends the last item's id, and 1 sends
     * the first item's id. An empty list, or any other direction value, sends 0. Example: with ids
     * [30, 20, 10], a pull-up sends 10 and a pull-down sends 30.
     */
    public void loadData(final int direct) {
        long lastID = 0;
        if (direct == -1) {
            lastID = 0;
        } else if (direct == 0) {
            if (mArrayList != null && mArrayList.size() > 0) {
                lastID = mArrayList.get(mArrayList.size() - 1).getId();
            }
        } else if (direct == 1) {
            if (mArrayList != null && mArrayList.size() > 0) {
                lastID = mArrayList.get(0).getId();
            }
        }
        HttpHelper.getToursList(direct, lastID, type,
                new HttpHelper.JourneyHttpResponseListener() {

                    @Override
                    public void onSucceed(Object tag, JSONObject json) {
                        // Ends the pull indicator on every reply, including an empty one.
                        mListView.onRefreshComplete();
                        JSONArray arry = json.optJSONArray("list");
                        if (null != arry && arry.length() > 0) {
                            ArrayList<Travels> listThemeContent = new ArrayList<Travels>();
                            for (int i = 0; i < arry.length(); i++) {
                                Travels lth = new Travels(
                                        arry.optJSONObject(i));
                                listThemeContent.add(lth);
                            }
                            // A head load inserts the whole batch at index 0, so the batch keeps
                            // its own order ahead of the existing items.
                            if (direct==1) {
                                mArrayList.addAll(0,listThemeContent);
                            } else {
                                mArrayList.addAll(listThemeContent);
                            }
                            // The adapter gets the same list object that later loads keep
                            // changing.
                            mAdapter.setData(mArrayList);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty or missing "list" on a pull shows a toast. On the first
                            // load no toast is shown, and the check below switches to the no-data
                            // view.
                            if (direct != -1
                                    && (null == arry || arry.length() == 0)) {
                                showToast("无数据");
                            }
                        }
                        // An empty list after any load shows the no-data view. close runs only
                        // after the first load, because only that load starts with the loading
                        // view shown.
                        if (mArrayList.size() == 0) {
                            mLoadView.noData();
                        } else if (mArrayList.size() > 0 && direct == -1) {
                            mLoadView.close();
                        }
                    }

                    @Override
                    public void onError(Object tag, String msg) {
                        mListView.onRefreshComplete();
                        // If the first load fails, the no-network view offers a retry. If a pull
                        // fails, the view is already closed, so the message appears as a toast.
                        if (direct == -1) {
                            mLoadView.noNetWork(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    mLoadView.loading();
                                    // Clearing before the reload lets the retry start from an
                                    // empty list with anchor 0.
                                    mArrayList.clear();
                                    loadData(-1);
                                }
                            });
                        }else {
                            showToast(msg);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        try {
            // The list position includes header rows, so the header count is subtracted to get the
            // adapter index. Example: with one header, position 3 gives index 2. A bad index
            // throws, and the catch block only prints the stack trace.
            int offSet = mListView.getRefreshableView().getHeaderViewsCount();
            int index = position - offSet;
            IntentHelper.gotoJourneyStrategyDetailAct(context,
                    mAdapter.getItem(index).getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPraise(View v, int index) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code ADD_POST pulls newer items, as a pull-down does.
        if (requestCode == RequestCode.ADD_POST) {
            loadData(1);
        }
    }

}
