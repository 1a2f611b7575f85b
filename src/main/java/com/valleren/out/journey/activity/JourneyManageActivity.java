/*
 * Shows the signed-in member's travel notes in a pull-to-refresh list that is loaded page by page
 * from the server and held in myData, and lets the user open or delete an entry. getData takes a
 * direction: -1 is the first load with cursor 0, 0 is a pull-up keyed on the last shown id, and 1
 * is a pull-down keyed on the first shown id. Results are merged into myData and pushed through
 * initAdapter, which also connects each delete click to deleteMemberTravelsList and then
 * parseDelResult. A LoadView overlay covers the list while loading, when the list is empty, or
 * after a failed request.
 */
package com.valleren.out.journey.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valleren.core.http.HTTPException;
import com.valleren.core.http.IHttpResponseListener;
import com.valleren.core.pulltorefresh.PullToRefreshBase;
import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.view.Topbar;
import com.valleren.core.widget.view.TouchBlockableRelativeLayout;
import com.valleren.core.widget.view.loadview.LoadView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.JourneyManageAdapter;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.helper.MemberCenterHandler;
import com.valleren.out.journey.model.Travels;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游记管理
 *
 */
public class JourneyManageActivity extends AbsBaseFragmentActivity {

    private TouchBlockableRelativeLayout container;
    private Topbar topbar;
    private LoadView mLoadView;
    private PullToRefreshListView listView;
    private JourneyManageAdapter adapter;
    private ArrayList<Travels> myData = new ArrayList<Travels>();
    private int direct = -1;
    private long lastID = 0;
    /**
     * Page size sent with every list request.
     */
    private int num = 20;

    @Override
    protected int getInflateLayout() {
        return R.layout.activity_manage;
    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected void setUpView(View contentView) {

        // container is given to the adapter as its touch-blockable view.
        container = (TouchBlockableRelativeLayout) $(R.id.lay_belowTop);
        topbar = (Topbar) $(R.id.topbar);
        topbar.setTitle("游记管理");
        mLoadView = (LoadView) contentView.findViewById(R.id.loadView);
        topbar.showButtonImage(0, 0, 0);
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

        listView = (PullToRefreshListView) $(R.id.listView);

        // The code takes the list position as one above the adapter index, so tapping position 1
        // opens the detail of adapter item 0 by its id.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                IntentHelper.gotoJourneyStrategyDetailAct(context, adapter
                        .getItem(position - 1).getId());
            }
        });

        // Pulling down fetches with direction 1, and those results are put in front; pulling up
        // fetches with direction 0, and those results are appended.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getData(1);

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getData(0);
            }

        });

        // The adapter is bound before the first request so results have a list to land in. The
        // loading overlay stays until a first load that returns data closes it.
        initAdapter();
        mLoadView.loading();
        getData(-1);
    }

    /**
     * The first call creates an empty myData and the adapter and binds them. Later calls reuse the
     * adapter with the same list and only notify it. The delete listener is set again on every
     * call.
     */
    private void initAdapter() {

        if (adapter == null) {
            myData = new ArrayList<Travels>();
            adapter = new JourneyManageAdapter(context);
            adapter.setTouchBlockableView(container);
            adapter.setData(myData);
            listView.setAdapter(adapter);

        } else {
            adapter.setData(myData);
            adapter.notifyDataSetChanged();
        }

        adapter.setListener(new JourneyManageAdapter.OnDelClickListener() {

            @Override
            public void onDelClick(long id) {
                deleteMemberTravelsList(id);
            }
        });

    }

    /**
     * The local direct and lastID shadow the fields of the same name, so each call computes its
     * own cursor. The cursor is 0 for -1, the last item's id for 0, and the first item's id for 1,
     * and it is 0 whenever myData is empty. For example, ids [9, 8] give lastID 8 when pulling up
     * and 9 when pulling down.
     */
    private void getData(final int direct) {
        long lastID = 0;

        if (direct == -1) {
            lastID = 0;

        } else if (direct == 0) {

            if (myData != null && myData.size() > 0) {
                lastID = myData.get(myData.size() - 1).getId();
            }


        } else if (direct == 1) {

            if (myData != null && myData.size() > 0) {
                lastID = myData.get(0).getId();
            }

        }

        MemberCenterHandler.getMemberTravelsList(Application.getInstance()
                .getAccountId(), this.num, lastID, direct,
                new HttpHelper.JourneyHttpResponseListener() {

                    @Override
                    public void onSucceed(Object tag, JSONObject json) {
                        // Runs before parsing, so the refresh indicator stops even when the page
                        // comes back empty.
                        listView.onRefreshComplete();
                        JSONArray jsonArray = json.optJSONArray("list");
                        ArrayList<Travels> tempList = new ArrayList<Travels>();

                        if (jsonArray != null && jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {

                                Travels travels = new Travels(
                                        jsonArray.optJSONObject(i));
                                tempList.add(travels);
                            }

                            // Pulled-down pages go in front and all others at the end. For
                            // example, myData [9, 8] plus a pulled-down [11, 10] becomes [11, 10,
                            // 9, 8].
                            if (direct == 1) {
                                myData.addAll(0, tempList);
                            } else {
                                myData.addAll(tempList);
                            }
                            initAdapter();

                        } else {
                            // Only pulls report an empty page with a toast; an empty first load is
                            // left to the no-data overlay below.
                            if (direct != -1
                                    && (jsonArray == null || jsonArray.length() == 0)) {
                                showToast("无数据");
                            }
                        }

                        // An empty list after any load shows no data. The overlay is closed here
                        // only for a first load that returned entries.
                        if (myData.size() == 0) {

                            mLoadView.noData();

                        } else {

                            if (myData.size() > 0 && direct == -1) {
                                mLoadView.close();
                            }

                        }

                    }

                    @Override
                    public void onError(Object tag, String reason) {
                        listView.onRefreshComplete();

                        // The retry clears myData before reloading from cursor 0, so the fresh
                        // first page is not appended to the old entries.
                        mLoadView.noNetWork(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mLoadView.loading();
                                myData.clear();
                                getData(-1);
                            }
                        });
                    }
                });

    }

    /**
     * Treats any ok value other than 1 as no data, and any parse failure as a network error with
     * the same retry as onError.
     */
    public void parseResult(String result) {

        try {
            JSONObject json = new JSONObject(result);
            final long code = json.optLong("code");
            final int ok = json.optInt("ok");
            String msg = json.optString("msg");
            JSONObject data = json.optJSONObject("data");

            if (ok == 1) {

            } else {
                mLoadView.noData();
            }

        } catch (Exception e) {

            mLoadView.noNetWork(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLoadView.loading();
                    myData.clear();
                    getData(-1);
                }
            });
        }

    }

    /**
     * When ok is 1, removes the first travel with the matching id, if there is one, and refreshes
     * the list; otherwise shows the server's msg. Text that cannot be parsed shows a network
     * toast.
     */
    public void parseDelResult(final long id, String result) {

        try {
            JSONObject json = new JSONObject(result);
            final long code = json.optLong("code");
            final int ok = json.optInt("ok");
            String msg = json.optString("msg");

            if (ok == 1) {

                if (myData != null && myData.size() > 0) {
                    for (int i = 0; i < myData.size(); i++) {
                        if (myData.get(i).getId() == id) {
                            myData.remove(i);
                            break;
                        }
                    }
                }
                initAdapter();

            } else {
                showToast(msg);
            }

        } catch (Exception e) {
            showToast("网络异常");
        }

    }

    /**
     * The progress dialog is dismissed in both callbacks before the result is handled. A transport
     * error skips parsing and only shows a toast.
     */
    private void deleteMemberTravelsList(final long id) {
        showProgressDialog();
        MemberCenterHandler.deleteMemberTravelsList(id,
                new IHttpResponseListener() {
                    @Override
                    public void onComplete(Object tag, String result) {
                        dismissProgressDialog();
                        parseDelResult(id, result);
                    }

                    @Override
                    public void onError(Object tag, HTTPException e) {
                        dismissProgressDialog();
                        showToast("网络异常");
                    }
                });

    }

}
